/*
 * Full-screen page for one article, loaded into a WebView from either a serialized Article's url
 * or a plain URL string in the launching Intent. A header sits over the page, padded below the
 * status bar on KitKat and later, and its background fades from transparent toward the primary
 * color as the WebView scrolls. Tapping the back view finishes the activity, while the back key
 * first walks the WebView's history. The WebView is handed to UIHelper.destroyWebView once the
 * activity is destroyed.
 */
package com.zalviren.unco.controllers.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shizhefei.view.utils.ColorGradient;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.utils.ApkUtils;
import com.zalviren.unco.utils.DisplayUtils;
import com.zalviren.unco.utils.UIHelper;

@SuppressLint("SetJavaScriptEnabled")
public class DetailActivity extends BaseActivity {
    /**
     * Extra holding a Serializable Article; when present it takes precedence over the URL string
     * extra.
     */
    public static final String INTENT_ARTICLE_ARTICLE = "intent_Article_Article";
    public static final String INTENT_STRING_ARTICLEURL = "intent_string_articleUrl";

    private View headLayout;
    private View rootLayout;
    private View backView;

    private WebView webView;

    private ColorGradient colorGradient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarVisiable(false);
        setContentView(R.layout.activity_detail);

        // url stays null when neither extra is present.
        String url = null;
        final Intent intent = getIntent();
        if (intent.hasExtra(INTENT_ARTICLE_ARTICLE)) {
            // The extra must actually be an Article, or the cast throws.
            final Article article = (Article) getIntent().getSerializableExtra(INTENT_ARTICLE_ARTICLE);
            url = article.url;
        } else {
            url = intent.getStringExtra(INTENT_STRING_ARTICLEURL);
        }

        backView = findViewById(R.id.detail_back_view);
        rootLayout = findViewById(R.id.detail_root_layout);
        headLayout = findViewById(R.id.detail_head_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height keeps the header's content below the
            // status bar.
            int paddingTop = DisplayUtils.getStatusBarHeight(getContext());
            headLayout.setPadding(0, paddingTop, 0, 0);
        }

        // The scroll handler feeds this gradient a value from 0 to 100; 0 gives the transparent
        // end and 100 the primary color end.
        colorGradient = new ColorGradient(Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.primary), 100);
        backView.setOnClickListener(onClickListener);
        // The root layout's ViewTreeObserver reports scrolls of any view in its tree, which
        // includes the WebView.
        rootLayout.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        // This first call runs before webView is assigned below, so it takes the null branch and
        // starts the header at gradient position 0.
        onScrollChangedListener.onScrollChanged();

        webView = (WebView) findViewById(R.id.detail_webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("UNCO/" + ApkUtils.getVersionName(getContext()) + " " + webSettings.getUserAgentString());
        // 设置WebViewClient
        webView.setWebViewClient(webViewClient);
        // 设置WebChromeClient
        webView.setWebChromeClient(webChromeClient);

        // 加载并显示页面
        webView.loadUrl(url);

        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (webView != null) {
                int scrollY = webView.getScrollY();
                // The fade spans three header heights of scrolling. For example, with a 60px
                // header, total is 180, so scrollY 90 gives p = 9000 / 180 = 50, and scrollY 400
                // gives 222, which is clamped to 100.
                int total = headLayout.getHeight() * 3;
                int p = (scrollY * 100) / total;
                if (p > 100) {
                    p = 100;
                }
                int color = colorGradient.getColor(p);
                headLayout.setBackgroundColor(color);
            } else {
                headLayout.setBackgroundColor(colorGradient.getColor(0));
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back view uses this listener, and tapping it closes the activity.
            if (v == backView) {
                finish();
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has no history, the default handling runs, so back closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the activity is already being torn down.
        UIHelper.destroyWebView(webView);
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
            // Each link loads in this WebView, and returning true tells the WebView it was handled
            // here.
            view.loadUrl(url);
            return true;
        }

        /**
         * Web页面加载完成
         **/
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Web页面开始加载
         **/
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }
    };
    /**
     * 处理页面加载中的消息
     **/
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };
}
