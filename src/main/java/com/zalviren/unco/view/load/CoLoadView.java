/*
 * Swaps a target view for loading, error or empty layouts through VaryViewHelper, and wraps each
 * layout in a NestedScrollView that fills the viewport. init() must run before any other call,
 * because it sets the context, the refresh listener and the helper that every state method uses.
 * Failures first run the base class's BizException handling, then show a network-error toast or
 * layout. Tapping the error or empty layout calls the refresh listener supplied in init().
 */
package com.zalviren.unco.view.load;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.vary.VaryViewHelper;
import com.zalviren.unco.R;

public class CoLoadView extends BaseLoadView {
    private Context context;
    private VaryViewHelper helper;
    private View.OnClickListener onClickRefreshListener;
    private ViewGroup.LayoutParams layoutParams;

    public CoLoadView() {
    }

    /**
     * These layout params are handed to VaryViewHelper in init(); with the no-argument constructor
     * they stay null.
     */
    public CoLoadView(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public void init(View switchView, View.OnClickListener onClickRefreshListener) {
        context = switchView.getContext();
        this.onClickRefreshListener = onClickRefreshListener;
        helper = new VaryViewHelper(switchView, layoutParams);
    }

    @Override
    public void restore() {
        helper.restoreView();
    }


    @Override
    public void showLoading() {
        showLoading(context.getResources().getString(R.string.hint_load_ing));
    }

    public void showLoading(CharSequence text) {
        final View layout = helper.inflate(R.layout.load_ing);
        ((TextView) layout.findViewById(R.id.load_ing_textView)).setText(text);
        showLayout(layout);
    }

    @Override
    public void tipFail(Exception e) {
        super.tipFail(e);
        Toast.makeText(context, R.string.hint_network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFail(Exception e) {
        super.showFail(e);
        final View layout = helper.inflate(R.layout.load_error);
        ((TextView) layout.findViewById(R.id.load_fail_textView)).setText(R.string.hint_network_error);
        layout.setOnClickListener(onClickRefreshListener);
        showLayout(layout);
    }

    @Override
    public void showEmpty() {
        final View layout = helper.inflate(R.layout.load_empty);
        ((TextView) layout.findViewById(R.id.load_empty_textView)).setText(R.string.empty);
        layout.setOnClickListener(onClickRefreshListener);
        showLayout(layout);
    }

    /**
     * Creates a new scroll container on every call. Because fillViewport is set, short state
     * layouts stretch to the full height, and tall ones can scroll.
     */
    private void showLayout(View layout) {
        NestedScrollView nestedScrollView = new NestedScrollView(context);
        nestedScrollView.setFillViewport(true);
        nestedScrollView.addView(layout);
        helper.showLayout(nestedScrollView);
    }
}
