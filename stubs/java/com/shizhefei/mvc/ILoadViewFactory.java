// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

import android.view.View;

/**
 * 生成整页的加载状态视图和列表底部的加载更多视图。
 */
public interface ILoadViewFactory {
    ILoadView madeLoadView();

    ILoadMoreView madeLoadMoreView();

    /**
     * 整页状态：加载中、失败、空。init 由 MVCHelper 在构造时立即调用。
     */
    interface ILoadView {
        /**
         * @param switchView             被状态视图替换的视图
         * @param onClickRefreshListener 点击后重新刷新
         */
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        void restore();

        void showLoading();

        void showFail(Exception e);

        /** 已有数据时的刷新失败，只做提示 */
        void tipFail(Exception e);

        void showEmpty();
    }

    /**
     * 列表底部的加载更多状态。init 由 MVCHelper 在构造时立即调用。
     */
    interface ILoadMoreView {
        /**
         * @param footViewAdder    用来把底部视图加到列表上
         * @param onClickLoadMore  点击后加载更多（失败重试）
         */
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMore);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);
    }

    interface FootViewAdder {
        View addFootView(View view);

        View addFootView(int layoutId);

        View getContentView();
    }
}
