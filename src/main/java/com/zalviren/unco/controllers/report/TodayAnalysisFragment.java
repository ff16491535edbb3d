/*
 * Shows a day's pee and poo summary, with two tabs that switch between them, and opens
 * TodayDetailFragment for the selected kind. An MVCHelper loads a TodayAnalysis for the date
 * argument from TodayAnalysisDataSource and passes it to dataAdapter, which caches it in
 * todayAnalysis and renders the checked tab. Tab clicks change the checked state and re-render
 * from that cache without reloading. A click on the detail area passes the cached count, the kind
 * and the date on. The helper is destroyed together with the view.
 */
package com.zalviren.unco.controllers.report;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.datasource.TodayAnalysisDataSource;
import com.zalviren.unco.modle.etries.TodayAnalysis;
import com.zalviren.unco.utils.FormartUtils;

public class TodayAnalysisFragment extends BaseFragment {
    public static final String INTENT_STRING_DATE = "intent_String_date";
    private MVCHelper<TodayAnalysis> mvcHelper;

    //headview
    private View headTabLayout;
    private CheckedTextView peeCheckedTextView;
    private CheckedTextView pooCheckedTextView;

    //content
    private View detailLayout;
    private TextView detailTextView;
    private TextView titleTextView;
    private TextView contentTextView;

    private TodayAnalysis todayAnalysis;
    private String date;
    /**
     * Render path for loaded data; tab clicks also call it directly with the cached value, so it
     * reads the current tab state rather than assuming a fresh load.
     */
    private IDataAdapter<TodayAnalysis> dataAdapter = new IDataAdapter<TodayAnalysis>() {
        @Override
        public void notifyDataChanged(TodayAnalysis data, boolean isRefresh) {
            todayAnalysis = data;
            // With neither part present the tab row is hidden, and isEmpty reports this case as
            // empty.
            if (data.pee == null && data.poo == null) {
                headTabLayout.setVisibility(View.GONE);
            } else {
                // When only one part exists, that tab is forced checked and the tab row hidden, so
                // the rendering below always uses the part that is present.
                if (data.pee == null) {
                    pooCheckedTextView.setChecked(true);
                    peeCheckedTextView.setChecked(false);
                    headTabLayout.setVisibility(View.GONE);
                } else if (data.poo == null) {
                    peeCheckedTextView.setChecked(true);
                    pooCheckedTextView.setChecked(false);
                    headTabLayout.setVisibility(View.GONE);
                }
                // Builds the count and average-duration line for the checked kind;
                // FormartUtils.formartChineseTime turns the duration into display text, and
                // contentTextView shows that part's content string.
                if (peeCheckedTextView.isChecked()) {
                    if (data.pee == null) {
                        detailTextView.setText("今日共便便0次");
                    } else {
                        StringBuilder builder = new StringBuilder("今日共尿尿").append(data.pee.counts).append("次,");
                        builder.append("平均用时").append(FormartUtils.formartChineseTime(data.pee.duration));
                        detailTextView.setText(builder);
                        if (todayAnalysis.pee == null) {
                            contentTextView.setText("");
                        } else {
                            contentTextView.setText(todayAnalysis.pee.content);
                        }
                    }
                } else {
                    if (data.poo == null) {
                        detailTextView.setText("今日共便便0次");
                    } else {
                        StringBuilder builder = new StringBuilder("今日共便便").append(data.poo.counts).append("次,");
                        builder.append("平均用时").append(FormartUtils.formartChineseTime(data.poo.duration));
                        detailTextView.setText(builder);
                        if (todayAnalysis.poo == null) {
                            contentTextView.setText("");
                        } else {
                            contentTextView.setText(todayAnalysis.poo.content);
                        }
                    }
                }
            }
        }

        @Override
        public boolean isEmpty() {
            // MVCHelper consults this; it is true before the first load and when both parts are
            // null.
            return todayAnalysis == null || (todayAnalysis.pee == null && todayAnalysis.poo == null);
        }

        @Override
        public TodayAnalysis getData() {
            return todayAnalysis;
        }
    };

    /**
     * One listener serves both tabs and the detail area, which are told apart by view identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == peeCheckedTextView) {
                titleTextView.setText("尿尿分析");
                peeCheckedTextView.setChecked(true);
                pooCheckedTextView.setChecked(false);
                // Passing the cached analysis back re-renders the text for the newly checked tab.
                dataAdapter.notifyDataChanged(todayAnalysis, true);
            } else if (v == pooCheckedTextView) {
                titleTextView.setText("便便分析");
                peeCheckedTextView.setChecked(false);
                pooCheckedTextView.setChecked(true);
                dataAdapter.notifyDataChanged(todayAnalysis, true);
            } else if (v == detailLayout) {
                // Details open only for the checked kind and only if that part exists; its counts
                // becomes the times figure on the detail page.
                if (peeCheckedTextView.isChecked()) {
                    if (todayAnalysis.pee != null) {
                        Bundle param = new Bundle();
                        param.putInt(TodayDetailFragment.INTENT_INT_TIMES, todayAnalysis.pee.counts);
                        param.putString(TodayDetailFragment.INTENT_STRING_TYPE, TodayDetailFragment.TYPE_PEE);
                        param.putString(TodayDetailFragment.INTENT_STRING_DATE, date);
                        ProxyActivity.startActivity(getApplicationContext(), TodayDetailFragment.class, param);

                    }
                } else {
                    if (todayAnalysis.poo != null) {
                        Bundle param = new Bundle();
                        param.putInt(TodayDetailFragment.INTENT_INT_TIMES, todayAnalysis.poo.counts);
                        param.putString(TodayDetailFragment.INTENT_STRING_DATE, date);
                        param.putString(TodayDetailFragment.INTENT_STRING_TYPE, TodayDetailFragment.TYPE_POO);
                        ProxyActivity.startActivity(getApplicationContext(), TodayDetailFragment.class, param);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_todayanalysis);
        Bundle bundle = getArguments();
        // The date goes both to the data source and to the detail page opened from here.
        date = bundle.getString(INTENT_STRING_DATE);
        detailTextView = (TextView) findViewById(R.id.todayanalysis_detail_textView);
        detailLayout = findViewById(R.id.todayanalysis_detail_layout);
        titleTextView = (TextView) findViewById(R.id.todayanalysis_title_textView);
        contentTextView = (TextView) findViewById(R.id.todayanalysis_content_textView);
        peeCheckedTextView = (CheckedTextView) findViewById(R.id.todayanalysis_pee_checkedTextView);
        pooCheckedTextView = (CheckedTextView) findViewById(R.id.todayanalysis_poo_checkedTextView);
        headTabLayout = findViewById(R.id.todayanalysis_headTab_layout);
        peeCheckedTextView.setOnClickListener(onClickListener);
        pooCheckedTextView.setOnClickListener(onClickListener);
        detailLayout.setOnClickListener(onClickListener);
        // The factory builds the helper over the whole analysis layout; the data source and
        // adapter are set before refresh starts the first load.
        mvcHelper = MVCHelperFactory.madeNormal(findViewById(R.id.todayanalysis_layout));
        mvcHelper.setDataSource(new TodayAnalysisDataSource(date));
        mvcHelper.setAdapter(dataAdapter);
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Stops the helper's work when the view goes away.
        mvcHelper.destory();
    }
}
