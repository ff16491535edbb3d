/*
 * Home screen: a pull-to-refresh list of recommended articles topped by a header with shortcuts
 * for back-filling records, reports, consultation, notices, and recording poo or pee. An
 * unread-notice badge is refreshed each time the fragment starts and whenever a notice arrives.
 * Recording poo either opens RecordFragment at once or, when the record data has a duration and
 * the mode is not baby, starts a timed session: a floating ball, a running timer and a wave
 * animation. That session ends through the ball's onDone or the header's done view, and each path
 * stops the timer and animation and opens RecordFragment with the elapsed seconds. Listeners and
 * animations started here are released in onDestroyViewLazy.
 */
package com.zalviren.unco.controllers.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.OnRefreshStateChangeListener;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.message.MessageFragment;
import com.zalviren.unco.controllers.message.QueryFragment;
import com.zalviren.unco.controllers.record.RecordFragment;
import com.zalviren.unco.controllers.report.ReportActivity;
import com.zalviren.unco.modle.MyOnMessageListener;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.datasource.RecommendArticlesDataSource;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.modle.table.Notice;
import com.zalviren.unco.record.RecordData;
import com.zalviren.unco.record.RecordSource;
import com.zalviren.unco.utils.TimeHelper;
import com.zalviren.unco.view.DividerFactory;
import com.zalviren.unco.view.adapter.ArticleAdapter;
import com.zalviren.unco.view.floatball.FloatBall;
import com.zalviren.unco.view.load.NoneLoadView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Binds the pull-to-refresh layout, the RecommendArticlesDataSource and the article adapter,
     * and runs refresh and load-more.
     */
    private MVCHelper<List<Article>> mvcHelper;

    private TextView pooTimeTextView;
    private WaveView waveView;

    private View writeView;
    private View dataView;
    private View queryView;
    private View messageView;
    private View pooView;
    private View peeView;

    private View poopreLayout;
    private View pooingLayout;
    private View pooDoneView;

    private TextView messageCount;

    /**
     * waveHelper and timeHelper stay null until the first timed poo session, which is why they are
     * null-checked before being stopped.
     */
    private WaveHelper waveHelper;
    private TimeHelper timeHelper;
    /**
     * Kept as a field because the header and the item-click handler reach the adapter directly.
     */
    private ArticleAdapter articleAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home);

        writeView = findViewById(R.id.home_write_view);//补记
        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(DividerFactory.madeArticle(getContext()));//设置间隔

        // NoneLoadView fills the main load-view slot, and the load-more footer's state is set by
        // onStateChangeListener.
        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout, new NoneLoadView(), MVCHelper.loadViewFactory.madeLoadMoreView());
        mvcHelper.setDataSource(new RecommendArticlesDataSource());
        mvcHelper.setAdapter(articleAdapter = new ArticleAdapter(inflater));
        mvcHelper.setOnStateChangeListener(onStateChangeListener);


        // Inflated against the RecyclerView for its layout params but not attached (false),
        // because the adapter adds it as a header below.
        View view = inflater.inflate(R.layout.fragment_home_head, recyclerView, false);
        dataView = view.findViewById(R.id.home_data_view);//报表
        queryView = view.findViewById(R.id.home_query_view);//咨询
        messageView = view.findViewById(R.id.home_message_view);//通知
        pooView = view.findViewById(R.id.home_bianbian_view);//记便便
        peeView = view.findViewById(R.id.home_niaoniao_view);//记尿尿

        pooingLayout = view.findViewById(R.id.home_pooing_layout);
        poopreLayout = view.findViewById(R.id.home_poopre_layout);

        pooTimeTextView = (TextView) view.findViewById(R.id.home_pooing_time_textView);
        pooDoneView = view.findViewById(R.id.home_pooing_done_view);

        waveView = (WaveView) view.findViewById(R.id.home_pooing_waveView);

        messageCount = (TextView) view.findViewById(R.id.home_messageCount_textView);

        // The header is added before the first refresh, so it is in place when articles arrive.
        articleAdapter.addHeader(view);
        articleAdapter.setOnItemClickListener(onItemClickListener);

        mvcHelper.refresh();

        writeView.setOnClickListener(onClickListener);
        dataView.setOnClickListener(onClickListener);
        messageView.setOnClickListener(onClickListener);
        queryView.setOnClickListener(onClickListener);
        pooView.setOnClickListener(onClickListener);
        peeView.setOnClickListener(onClickListener);
        pooDoneView.setOnClickListener(onClickListener);

        // Paired with the unregister call in onDestroyViewLazy.
        MyOnMessageListener.registOnNoticeonReceiveListener(onNoticeonReceiveListener);
    }

    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder vh, int position) {
            // The whole Article is passed as a Serializable extra, and DetailActivity reads its
            // url from it.
            Article article = articleAdapter.getData().get(position);
            Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
            intent.putExtra(DetailActivity.INTENT_ARTICLE_ARTICLE, article);
            startActivity(intent);
        }
    };

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // A count of 0 hides the badge; any other count is shown as text.
        int n = NoticeDao.getUnReadNotice();
        if (n == 0) {
            messageCount.setVisibility(View.GONE);
        } else {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(String.valueOf(NoticeDao.getUnReadNotice()));
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        // Unregistering stops notice pushes from reaching the badge after the view is gone; the
        // timer and wave exist only if a timed session ran, hence the null checks.
        MyOnMessageListener.unregistOnNoticeonReceiveListener(onNoticeonReceiveListener);
        mvcHelper.destory();
        if (timeHelper != null)
            timeHelper.stop();
        if (waveHelper != null)
            waveHelper.cancel();
    }

    private OnRefreshStateChangeListener<List<Article>> onStateChangeListener = new OnRefreshStateChangeListener<List<Article>>() {
        @Override
        public void onStartRefresh(IDataAdapter<List<Article>> adapter) {
            // The load-more footer shows loading for the whole duration of a refresh.
            mvcHelper.getLoadMoreView().showLoading();
        }

        @Override
        public void onEndRefresh(IDataAdapter<List<Article>> adapter, List<Article> result) {
            // A null result counts as a failed refresh; otherwise the data source's hasMore picks
            // the footer between normal (more to load) and no-more.
            if (result == null) {
                mvcHelper.getLoadMoreView().showFail(null);
            } else {
                if (mvcHelper.getDataSource().hasMore())
                    mvcHelper.getLoadMoreView().showNormal();
                else
                    mvcHelper.getLoadMoreView().showNomore();
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == writeView) {
                // The first item ("补记便便") passes RECORDTYPE_SUPPLEMENT_POO and the second
                // RECORDTYPE_SUPPLEMENT_PEE, the same types RecordPopWindow uses for poo and pee.
                new AlertDialog.Builder(getContext()).setItems(new String[]{"补记便便", "补记尿尿"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current user's mode and gender go to RecordFragment in every branch
                        // of this handler.
                        UserData userData = UserManager.getUserData();
                        Bundle bundle = new Bundle();
                        bundle.putString(RecordFragment.INTENT_STRING_MODE, userData.mode);
                        bundle.putString(RecordFragment.INTENT_STRING_GENDER, userData.gender);
                        // which is the tapped item's index, so 0 is the first entry and any other
                        // index the second.
                        if (which == 0) {
                            bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_SUPPLEMENT_POO);
                            ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
                        } else {
                            bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_SUPPLEMENT_PEE);
                            ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
                        }
                    }
                }).create().show();
            } else if (v == dataView) {
                startActivity(new Intent(getApplicationContext(), ReportActivity.class));
            } else if (v == messageView) {
                ProxyActivity.startActivity(getApplicationContext(), MessageFragment.class);
            } else if (v == queryView) {
                ProxyActivity.startActivity(getApplicationContext(), QueryFragment.class, "咨询");
            } else if (v == pooView) {
                UserData userData = UserManager.getUserData();
                // The poo record data for the user's gender and mode decides whether the tap
                // records at once or starts a timed session.
                RecordData recordData = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, userData.gender, userData.mode);

                if (recordData.duration == null || UserData.MODE_BABY.equals(userData.mode)) {//未录入时长或宝宝模式时直接记录
                    // No INTENT_INT_COSTTIME is passed here, since nothing was timed.
                    Bundle bundle = new Bundle();
                    bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_RECORD_POO);
                    bundle.putString(RecordFragment.INTENT_STRING_MODE, userData.mode);
                    bundle.putString(RecordFragment.INTENT_STRING_GENDER, userData.gender);
                    ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
                } else {
                    // Stored in a field so the done view can hide it later.
                    ball = new FloatBall(getApplicationContext());
                    ball.setOnCloseListener(new FloatBall.OnCloseListener() {

                        @Override
                        public void onDone(int cost) {
                            if (timeHelper != null)
                                timeHelper.stop();
                            if (waveHelper != null)
                                waveHelper.cancel();
                            pooingLayout.setVisibility(View.GONE);
                            poopreLayout.setVisibility(View.VISIBLE);
                            UserData userData = UserManager.getUserData();
                            Bundle bundle = new Bundle();
                            bundle.putInt(RecordFragment.INTENT_INT_COSTTIME, cost);
                            bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_RECORD_POO);
                            bundle.putString(RecordFragment.INTENT_STRING_MODE, userData.mode);
                            bundle.putString(RecordFragment.INTENT_STRING_GENDER, userData.gender);
                            ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
                        }

                    });
                    ball.show();
                    // Swaps the header from its pre-session layout to the session layout, then
                    // starts a timer shown in pooTimeTextView and the wave animation.
                    pooingLayout.setVisibility(View.VISIBLE);
                    poopreLayout.setVisibility(View.GONE);
                    timeHelper = new TimeHelper(pooTimeTextView);
                    timeHelper.start();
                    waveHelper = new WaveHelper(waveView);
                    waveHelper.start();
                }
            } else if (v == peeView) {
                UserData userData = UserManager.getUserData();
                Bundle bundle = new Bundle();
                bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_RECORD_PEE);
                bundle.putString(RecordFragment.INTENT_STRING_MODE, userData.mode);
                bundle.putString(RecordFragment.INTENT_STRING_GENDER, userData.gender);
                ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
            } else if (v == pooDoneView) {
                // Ends a session from the header; it relies on timeHelper and ball having been
                // created by the timed branch of pooView.
                pooingLayout.setVisibility(View.GONE);
                poopreLayout.setVisibility(View.VISIBLE);
                if (waveHelper != null)
                    waveHelper.cancel();
                timeHelper.stop();
                ball.hidePopupWindow();
                // Read after the timer is stopped, so cost is the final elapsed seconds sent as
                // INTENT_INT_COSTTIME.
                int cost = timeHelper.getCurrentSeconds();
                UserData userData = UserManager.getUserData();
                Bundle bundle = new Bundle();
                bundle.putInt(RecordFragment.INTENT_INT_COSTTIME, cost);
                bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_RECORD_POO);
                bundle.putString(RecordFragment.INTENT_STRING_MODE, userData.mode);
                bundle.putString(RecordFragment.INTENT_STRING_GENDER, userData.gender);
                ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
            }
        }
    };

    /**
     * The floating ball of the current timed session; set when a session starts and hidden by the
     * done view.
     */
    private FloatBall ball;

    private MyOnMessageListener.OnNoticeonReceiveListener onNoticeonReceiveListener = new MyOnMessageListener.OnNoticeonReceiveListener() {
        @Override
        public void onReceived(final Notice notice) {
            // The badge uses the count re-read from NoticeDao, not the received notice, with the
            // same 0-hides rule as onFragmentStartLazy.
            int n = NoticeDao.getUnReadNotice();
            if (n == 0) {
                messageCount.setVisibility(View.GONE);
            } else {
                messageCount.setVisibility(View.VISIBLE);
                messageCount.setText(String.valueOf(NoticeDao.getUnReadNotice()));
            }
        }
    };

}
