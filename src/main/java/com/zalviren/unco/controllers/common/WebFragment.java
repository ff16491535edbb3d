/*
 * Shows one web page inside the app, taking its URL from the fragment's arguments and loading it
 * into a WebView with JavaScript on and an app-tagged user agent. The page-load callbacks drive a
 * progress bar: shown when a page starts, filled by progress updates, hidden when it finishes.
 * Through OnKeyDownHolder the back key walks the WebView's history before the host handles it. The
 * WebView is set up in onCreateViewLazy and handed to UIHelper.destroyWebView in
 * onDestroyViewLazy.
 */
package com.zalviren.unco.controllers.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.shizhefei.filemanager.ui.controllers.OnKeyDownHolder;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.utils.ApkUtils;
import com.zalviren.unco.utils.UIHelper;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends BaseFragment implements OnKeyDownHolder {
    /**
     * Argument key for the page URL; the fragment must be created with an arguments Bundle, since
     * getArguments() is dereferenced without a check.
     */
    public static final String INTENT_STRING_URL = "intent_String_url";

    private String url;

    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_web);

        url = getArguments().getString(INTENT_STRING_URL);

        progressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        webView = (WebView) findViewById(R.id.web_webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Prefixes the WebView's default user agent with "UNCO/" plus the app's version name and a
        // space, so pages can tell requests come from this app.
        webSettings.setUserAgentString("UNCO/" + ApkUtils.getVersionName(getContext()) + " " + webSettings.getUserAgentString());
        // 设置WebViewClient
        webView.setWebViewClient(webViewClient);
        // 设置WebChromeClient
        webView.setWebChromeClient(webChromeClient);

        // 加载并显示页面
        webView.loadUrl(url);


        // Returning true consumes every long press, so the WebView's own long-press handling never
        // starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        UIHelper.destroyWebView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is page history; returning false leaves it to
        // the host. The null check covers a key event arriving before the lazy view has created
        // the WebView.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 处理页面加载开始和完成的消息
     **/
    private WebViewClient webViewClient = new WebViewClient() {
        /**
         * 不是用系统浏览器打开网页
         **/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded into the same WebView, and returning true tells the WebView it
            // was handled here.
            view.loadUrl(url);
            return true;
        }

        /**
         * Web页面加载完成
         **/
        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with onPageStarted, so the bar is visible only while a page is loading.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Web页面开始加载
         **/
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };
    /**
     * 处理页面加载中的消息
     **/
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and fills the bar between onPageStarted and
            // onPageFinished.
            progressBar.setProgress(newProgress);
        }
    };
}
