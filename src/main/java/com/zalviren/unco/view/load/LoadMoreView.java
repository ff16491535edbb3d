/*
 * Footer with one text view whose label and click listener follow the load state. The listener
 * passed to init triggers loading and is attached only in the normal and failed states.
 */
package com.zalviren.unco.view.load;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.mvc.ILoadViewFactory;
import com.zalviren.unco.R;

/**
 * 列表底部的加载更多：正常和失败时可以点击加载
 */
public class LoadMoreView extends BaseLoadMoreView {
    private TextView textView;
    private View.OnClickListener onClickLoadMoreListener;

    @Override
    public void init(ILoadViewFactory.FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener) {
        this.onClickLoadMoreListener = onClickLoadMoreListener;
        View footView = footViewAdder.addFootView(R.layout.load_more);
        textView = (TextView) footView.findViewById(R.id.loadmore_textView);
        showNormal();
    }

    @Override
    public void showNormal() {
        textView.setText(R.string.loadmore_normal);
        textView.setOnClickListener(onClickLoadMoreListener);
    }

    @Override
    public void showNomore() {
        textView.setText(R.string.loadmore_nomore);
        // The listener is removed here and while loading, so taps in these states start no extra
        // load.
        textView.setOnClickListener(null);
    }

    @Override
    public void showLoading() {
        textView.setText(R.string.loadmore_loading);
        textView.setOnClickListener(null);
    }

    @Override
    public void showFail(Exception e) {
        // The base class handling runs first, then the text switches to the failure label and taps
        // are re-enabled for a retry.
        super.showFail(e);
        textView.setText(R.string.loadmore_fail);
        textView.setOnClickListener(onClickLoadMoreListener);
    }
}
