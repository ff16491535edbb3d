// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

import android.view.View;

/**
 * 普通内容视图（RecyclerView、ListView、ScrollView、布局）用的 helper，状态视图替换内容视图本身。
 */
public class MVCNormalHelper<DATA> extends MVCHelper<DATA> {

    public MVCNormalHelper(View contentView) {
        this(contentView, loadViewFactory.madeLoadView(), loadViewFactory.madeLoadMoreView());
    }

    public MVCNormalHelper(View contentView, ILoadViewFactory.ILoadView loadView,
                           ILoadViewFactory.ILoadMoreView loadMoreView) {
        super(contentView, contentView, loadView, loadMoreView);
    }
}
