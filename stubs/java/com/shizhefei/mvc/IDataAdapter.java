// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

/**
 * 数据适配器：notifyDataChanged 在主线程调用。
 */
public interface IDataAdapter<DATA> {
    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
