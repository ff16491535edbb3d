/*
 * Shows the notice inbox: a sectioned PinnedHeaderListView of Notice items, filled through an
 * MVCHelper from MessageDataSource into MessageAdapter, with a back control and a link to the
 * consultation messages list. Tapping a notice marks it read through NoticeDao and on the
 * in-memory object, redraws that row, then routes by notice.type to an article, a dated analysis
 * or a web page. The helper is created in onCreateViewLazy and released in onDestroyViewLazy.
 */
package com.zalviren.unco.controllers.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.shizhefei.mvc.MVCHelper;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.report.TodayAnalysisFragment;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.datasource.MessageDataSource;
import com.zalviren.unco.modle.table.Notice;
import com.zalviren.unco.view.adapter.MessageAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MessageFragment extends BaseFragment {

    private MessageAdapter messageAdapter;
    private MVCHelper<List<Notice>> mvcHelper;
    private View backView;
    private View attentionView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_message);
        
        attentionView = findViewById(R.id.message_attention_textView);
        backView = findViewById(R.id.message_back_view);
        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        PinnedHeaderListView pinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.pinnedHeaderListView);
        // The list is passed as parent so the view's layout params resolve, but the view is not
        // attached, because addHeaderView attaches it as the list's first row.
        View line = inflater.inflate(R.layout.item_message_line, pinnedHeaderListView, false);
        pinnedHeaderListView.addHeaderView(line);

        // Both calls are made so the list draws no divider between rows.
        pinnedHeaderListView.setDividerHeight(0);
        pinnedHeaderListView.setDivider(null);

        backView.setOnClickListener(onClickListener);
        attentionView.setOnClickListener(onClickListener);

        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout);
        // Unlike the other lists in this package, this helper is told not to check the network
        // before it loads.
        mvcHelper.setNeedCheckNetwork(false);
        mvcHelper.setDataSource(new MessageDataSource());
        mvcHelper.setAdapter(messageAdapter = new MessageAdapter(inflater));
        mvcHelper.refresh();

        pinnedHeaderListView.setOnItemClickListener(onItemClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both views and tells them apart by identity. Back closes the
            // host with finish(), and the attention text opens AttentionMessageFragment in
            // ProxyActivity.
            if (v == backView) {
                finish();
            } else if (v == attentionView) {
                ProxyActivity.startActivity(getContext(), AttentionMessageFragment.class, "咨询消息");
            }
        }
    };

    private PinnedHeaderListView.OnItemClickListener onItemClickListener = new PinnedHeaderListView.OnItemClickListener() {
        @Override
        public void onSectionClick(AdapterView<?> adapterView, SectionedBaseAdapter sectionedBaseAdapter, View view, int section, long id) {

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, SectionedBaseAdapter sectionedBaseAdapter, View view, int section, int position, long id) {

            // The section and position come from the list's sectioned click, so they index the
            // adapter's sections directly.
            Notice notice = messageAdapter.getItem(section, position);
            // The NoticeDao call records the read state by nid. The in-memory flag is set before
            // the row is redrawn, so the redraw shows the notice as read.
            NoticeDao.setIsRead(notice.nid);
            notice.isRead = true;
            // 刷新
            sectionedBaseAdapter.getItemView(section, position, view, adapterView);
            // TYPE_INFO opens the "url" param in DetailActivity. TYPE_REPORT opens the analysis for
            // the "date" param. Any other type opens "url" in WebFragment. If params or the key is
            // missing, nothing opens, but the notice stays marked read.
            switch (notice.type) {
                case Notice.TYPE_INFO:
                    if (notice.params != null) {
                        String url = notice.params.get("url");
                        if (url != null) {
                            // Articles go straight to DetailActivity by Intent rather than through
                            // ProxyActivity.
                            startActivity(new Intent(getApplicationContext(), DetailActivity.class).putExtra(DetailActivity.INTENT_STRING_ARTICLEURL, url));
                        }
                    }
                    break;
                case Notice.TYPE_REPORT:
                    if (notice.params != null) {
                        String date = notice.params.get("date");
                        if (date != null) {
                            Bundle data = new Bundle();
                            data.putString(TodayAnalysisFragment.INTENT_STRING_DATE, date);
                            // TodayAnalysisFragment receives the date in the Bundle under its
                            // INTENT_STRING_DATE key, and ProxyActivity hosts it with the given
                            // title.
                            ProxyActivity.startActivity(getApplicationContext(), TodayAnalysisFragment.class, "今日分析建议", data);
                        }
                    }
                    break;
                default:
                    if (notice.params != null) {
                        String url = notice.params.get("url");
                        if (url != null) {
                            Bundle data = new Bundle();
                            data.putString(WebFragment.INTENT_STRING_URL, url);
                            ProxyActivity.startActivity(getApplicationContext(), WebFragment.class, "网页", data);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // This pairs with the helper created in onCreateViewLazy, so both follow the lazy view's
        // lifetime.
        mvcHelper.destory();
    }
}
