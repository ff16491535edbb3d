/*
 * Pull-to-refresh header that shows only a centered spinner. The PtrFrameLayout calls its
 * PtrUIHandler methods, which show the spinner from prepare through begin and hide it on complete
 * and on reset.
 */
package com.zalviren.unco.view.load;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalviren.unco.utils.DisplayUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 聊天界面下拉加载更早消息时的小菊花
 */
public class ChatHeader extends FrameLayout implements PtrUIHandler {
    private ProgressBar progressBar;

    public ChatHeader(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        int size = DisplayUtils.dipToPix(context, 24);
        // A fixed 24 dp square; INVISIBLE rather than GONE keeps the header's size while the
        // spinner is hidden.
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
