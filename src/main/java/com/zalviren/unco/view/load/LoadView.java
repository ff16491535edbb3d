/*
 * Swaps a target view for loading, error, empty or caller-supplied layouts through VaryViewHelper.
 * Each layout is shown directly, without a scroll wrapper. init() must run first, because it
 * captures the context, the refresh listener and the helper. The empty state can show custom text
 * given at construction, and the error and empty layouts call the refresh listener when tapped.
 * Failures run the base class's BizException handling before the toast or error layout.
 */
package com.zalviren.unco.view.load;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.vary.VaryViewHelper;
import com.zalviren.unco.R;

public class LoadView extends BaseLoadView {
    private Context context;
    private String emptyText;
    protected VaryViewHelper helper;
    protected View.OnClickListener onClickRefreshListener;
    private ViewGroup.LayoutParams layoutParams;

    public LoadView() {
    }

    /**
     * Text for the empty state; when it is null or empty, showEmpty falls back to the
     * R.string.empty resource.
     */
    public LoadView(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * Passed to VaryViewHelper in init(); the other constructors leave it null.
     */
    public LoadView(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Must be called before any show or restore method, since each one dereferences helper or
     * context.
     */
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

    /**
     * Public so callers can show a custom loading message instead of the default string.
     */
    public void showLoading(CharSequence text) {
        final View layout = helper.inflate(R.layout.load_ing);
        ((TextView) layout.findViewById(R.id.load_ing_textView)).setText(text);
        helper.showLayout(layout);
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
        helper.showLayout(layout);
    }

    @Override
    public void showEmpty() {
        final View layout = helper.inflate(R.layout.load_empty);
        TextView load_empty_textView = (TextView) layout.findViewById(R.id.load_empty_textView);
        // TextUtils.isEmpty treats both null and "" as missing, so either falls back to the
        // resource string.
        if (TextUtils.isEmpty(emptyText)) {
            load_empty_textView.setText(R.string.empty);
        } else {
            load_empty_textView.setText(emptyText);
        }
        layout.setOnClickListener(onClickRefreshListener);
        helper.showLayout(layout);
    }

    /**
     * Lets callers put an arbitrary view in place of the target view, using the same helper.
     */
    public void show(View view) {
        helper.showLayout(view);
    }
}
