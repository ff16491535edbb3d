/*
 * Leaves its view alone: each of the four overrides here (init, restore, showLoading, showEmpty)
 * has an empty body, so nothing is shown or replaced.
 */
package com.zalviren.unco.view.load;

import android.view.View;

/**
 * 什么都不显示的LoadView（内容里有头部，不能被替换掉），
 * 状态只由加载更多的footer显示；失败时只保留token失效的处理
 */
public class NoneLoadView extends BaseLoadView {

    @Override
    public void init(View switchView, View.OnClickListener onClickRefreshListener) {
    }

    @Override
    public void restore() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showEmpty() {
    }
}
