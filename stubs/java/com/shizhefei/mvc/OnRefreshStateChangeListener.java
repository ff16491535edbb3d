// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

/**
 * 刷新开始和结束的回调，都在主线程。result 为 null 表示刷新失败。
 */
public interface OnRefreshStateChangeListener<DATA> {
    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);
}
