/*
 * Drives a content view between a loading state, a failure state, any caller-supplied view and its
 * original content, all through one VaryViewHelper wrapped around that view. The loading layout is
 * inflated once in the constructor and reused, while each text-setting failure call inflates a
 * fresh layout; restore hands control back to the wrapped view.
 */
package com.shizhefei.filemanager.ui.views.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.shizhefei.filemanager.R;
import com.shizhefei.view.vary.VaryViewHelper;

public class LoadViewHelper {

    private VaryViewHelper helper;
    private TextView loadingTextView;
    private View loadingLayout;

    /**
     * The loading layout and its text view are looked up here once, so showLoading only has to set
     * the text before showing it.
     */
    public LoadViewHelper(View view) {
        helper = new VaryViewHelper(view);
        loadingLayout = helper.inflate(R.layout.load_file_ing);
        loadingTextView = (TextView) loadingLayout.findViewById(R.id.load_ing_textView);
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String text) {
        loadingTextView.setText(text);
        helper.showLayout(loadingLayout);
    }

    /**
     * Shows the failure layout by resource id, leaving its hint text and retry button as the
     * layout declares them.
     */
    public void showFail() {
        helper.showLayout(R.layout.load_file_fail);
    }

    public void showFail(String errorMsg) {
        showFail(errorMsg, null, null);
    }

    public void showFail(int errorMsgId, int buttonTextId, View.OnClickListener retryLoadListener) {
        Context context = helper.getContext();
        String errorMsg = context.getString(errorMsgId);
        String buttonText = context.getString(buttonTextId);
        showFail(errorMsg, buttonText, retryLoadListener);
    }

    /**
     * A null or empty buttonText hides the retry button, so showFail(String) shows a message with
     * no button; the listener is still set on the hidden button.
     */
    public void showFail(String errorMsg, String buttonText, View.OnClickListener retryLoadListener) {
        View failLoadLayout = helper.inflate(R.layout.load_file_fail);
        TextView errorMsgTextView = (TextView) failLoadLayout.findViewById(R.id.load_fail_hint_textView);
        Button retryButton = (Button) failLoadLayout.findViewById(R.id.load_fail_retry_button);
        if (TextUtils.isEmpty(buttonText)) {
            retryButton.setVisibility(View.GONE);
        } else {
            retryButton.setText(buttonText);
        }
        retryButton.setOnClickListener(retryLoadListener);
        errorMsgTextView.setText(errorMsg);
        helper.showLayout(failLoadLayout);
    }

    public void showLayout(View view) {
        helper.showLayout(view);
    }

    public void restore() {
        helper.restoreView();
    }
}
