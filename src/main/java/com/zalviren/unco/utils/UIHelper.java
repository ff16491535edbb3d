/*
 * Hides the soft keyboard for a view's window and tears down a WebView; both methods accept null
 * and then do nothing.
 */
package com.zalviren.unco.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class UIHelper {

	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void destroyWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		// Detach before destroying: a WebView must be out of the view hierarchy when destroy is
		// called, and stopLoading first ends any load in progress.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}
}
