/*
 * Shows detailed statistics for one kind on one day as an HTML page in a WebView. onCreateViewLazy
 * reads a template from the app's assets, then an MVCHelper loads a JSON string from
 * TodayStatisticsDataSource. dataAdapter escapes that string, puts it in place of the #json#
 * marker and loads the page with JavaScript enabled. The times count comes straight from the
 * arguments. The header starts in the primary colour, turns transparent once data is shown, and
 * after that follows the scroll position.
 */
package com.zalviren.unco.controllers.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.datasource.TodayStatisticsDataSource;
import com.zalviren.unco.utils.StreamUtils;
import com.zalviren.unco.utils.UIHelper;
import com.zalviren.unco.view.CircleLoadingView;

@SuppressLint("SetJavaScriptEnabled")
public class TodayDetailFragment extends BaseFragment {
    /**
     * Type values; the type argument selects the template branch and is also passed to the data
     * source.
     */
    public static final String TYPE_PEE = "pee";
    public static final String TYPE_POO = "poo";
    public static final String INTENT_INT_TIMES = "intent_int_times";
    public static final String INTENT_STRING_TYPE = "intent_String_type";
    public static final String INTENT_STRING_DATE = "intent_String_date";

    private MVCHelper<String> mvcHelper;
    private CircleLoadingView circleLoadingView;
    private TextView timesTextView;
    private NestedScrollView nestedScrollView;
    private WebView webView;
    private View contentHeadLayout;
    private View headLayout;
    private View backView;

    /**
     * Template text read in onCreateViewLazy; notifyDataChanged needs it, and refresh is only
     * called after the read.
     */
    private String html;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backView) {
                finish();
            }
        }
    };
    private NestedScrollView.OnScrollChangeListener onScrollChangeListener
            = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Colours the header once the scroll would bring it over the end of the content head;
            // for example, a 600px content head and a 150px header switch at scrollY 450.
            if (scrollY >= contentHeadLayout.getHeight() - headLayout.getHeight()) {
                headLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
            } else {
                headLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            }
        }


    };

    private IDataAdapter<String> dataAdapter = new IDataAdapter<String>() {
        private String data;

        @Override
        public void notifyDataChanged(String data, boolean isRefresh) {
            this.data = data;
            circleLoadingView.start();
            // Escaping keeps characters that HTML parsing or older JavaScript treat specially out
            // of the text inlined into the page.
            String result = html.replace("#json#", escapeJsonForScript(data));
            // Uses the report asset folder as the base URL, so relative references in the template
            // resolve against bundled files.
            webView.loadDataWithBaseURL("file:///android_asset/report/", result, "text/html", "utf-8", null);
            headLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }

        @Override
        public boolean isEmpty() {
            return data == null;
        }

        @Override
        public String getData() {
            return data;
        }
    };


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_todaydetail);
        Bundle bundle = getArguments();
        String date = bundle.getString(INTENT_STRING_DATE);
        String type = bundle.getString(INTENT_STRING_TYPE);
        int times = bundle.getInt(INTENT_INT_TIMES);
        timesTextView = (TextView) findViewById(R.id.todaydetail_times_textView);
        circleLoadingView = (CircleLoadingView) findViewById(R.id.todaydetail_circleLoadingView);
        nestedScrollView = (NestedScrollView) findViewById(R.id.todaydetail_nestedScrollView);
        webView = (WebView) findViewById(R.id.todaydetail);
        contentHeadLayout = findViewById(R.id.todaydetail_contentHead_layout);
        headLayout = findViewById(R.id.todaydetail_head_layout);
        backView = findViewById(R.id.todaydetail_back_view);
        backView.setOnClickListener(onClickListener);
        // The header starts opaque while loading; notifyDataChanged makes it transparent and
        // onScrollChangeListener takes over after that.
        headLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        timesTextView.setText(String.valueOf(times));
        webView.getSettings().setJavaScriptEnabled(true);
        // Read failures are only printed; the rest of the setup still runs.
        try {
            if (TYPE_PEE.equals(type)) {
                html = StreamUtils.getText(getContext().getAssets().open("report/peeinfo.html"), "utf-8");
            } else {
                html = StreamUtils.getText(getContext().getAssets().open("report/peeinfo.html"), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mvcHelper = MVCHelperFactory.madeNormal(nestedScrollView);
        mvcHelper.setAdapter(dataAdapter);
        mvcHelper.setDataSource(new TodayStatisticsDataSource(type, date));
        mvcHelper.refresh();
        nestedScrollView.setOnScrollChangeListener(onScrollChangeListener);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // The WebView is cleaned up through UIHelper before the helper is destroyed.
        UIHelper.destroyWebView(webView);
        mvcHelper.destory();
    }

    static String escapeJsonForScript(String json) {
        StringBuilder builder = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                case '<':
                    builder.append("\\u003c");
                    break;
                case '>':
                    builder.append("\\u003e");
                    break;
                case '&':
                    builder.append("\\u0026");
                    break;
                case 0x2028:
                    builder.append("\\u2028");
                    break;
                case 0x2029:
                    builder.append("\\u2029");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        return builder.toString();
    }


}
