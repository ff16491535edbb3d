// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新（ultra-ptr）用的 helper：下拉触发 refresh()，加载结束时收起头部。
 * 状态视图替换整个下拉刷新布局，加载更多挂在它包着的列表上。
 */
public class MVCUltraHelper<DATA> extends MVCHelper<DATA> {
    private final PtrClassicFrameLayout ptrLayout;

    public MVCUltraHelper(PtrClassicFrameLayout contentView) {
        this(contentView, loadViewFactory.madeLoadView(), loadViewFactory.madeLoadMoreView());
    }

    public MVCUltraHelper(PtrClassicFrameLayout contentView, ILoadViewFactory.ILoadView loadView,
                          ILoadViewFactory.ILoadMoreView loadMoreView) {
        super(contentView.getContentView(), contentView, loadView, loadMoreView);
        this.ptrLayout = contentView;
        contentView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void onLoadEnd() {
        if (ptrLayout != null && ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }
}
