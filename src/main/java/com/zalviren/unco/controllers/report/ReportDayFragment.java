/*
 * Shows one day's pee or poo records in a list, using a month-wide record map loaded by a task
 * helper that the hosting ReportActivity shares. onCreateViewLazy reads year, month and day from
 * the arguments, builds a month key for the task and a day key for the map, then registers a month
 * task with dataCallBack. onDone takes that day's RecordDay out of the result and hands it to the
 * adapter. Other fragments can use the same helper, so every callback event is filtered by the
 * month key, and the callback is unregistered in onDestroyViewLazy.
 */
package com.zalviren.unco.controllers.report;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shizhefei.recyclerview.HFAdapter;
import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.etries.RecordData;
import com.zalviren.unco.modle.etries.RecordDay;
import com.zalviren.unco.modle.task.MonthRecordTask;
import com.zalviren.unco.utils.MoreTaskHelper;
import com.zalviren.unco.view.adapter.RecordDataAdapter;
import com.zalviren.unco.view.load.CoLoadView;

import java.util.Map;

public class ReportDayFragment extends BaseFragment {
    /**
     * Argument key for the record type; a missing value falls back to RECORDTYPE_PEE.
     */
    public static final String INTENT_INT_TYPE = "intent_int_type";
    /**
     * Argument key for an int array read as year, month and day at indexes 0, 1 and 2.
     */
    public static final String INTENT_INTARRAY_DATES = "intent_intArray_dates";
    public static final int RECORDTYPE_PEE = 0;
    public static final int RECORDTYPE_POO = 1;

    private CoLoadView loadView;
    private RecordDataAdapter dataAdapter;
    private String yearMonthKey;
    private String yearMonthDayKey;
    private MoreTaskHelper<String, Map<String, RecordDay>> moreTaskHelper;
    private int[] dates;
    private int recordType;

    /**
     * Opens RecordDetailFragment for the tapped row: the position indexes the pees or poos list of
     * the adapter's RecordDay, chosen by the same recordType the adapter was built with.
     */
    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter hfAdapter, RecyclerView.ViewHolder viewHolder, int position) {
            RecordDay recordDay = dataAdapter.getData();
            String type;
            RecordData recordData;
            if (recordType == RECORDTYPE_PEE) {
                recordData = recordDay.pees.get(position);
                type = RecordDetailFragment.TYPE_PEE;
            } else {
                recordData = recordDay.poos.get(position);
                type = RecordDetailFragment.TYPE_POO;
            }
            Bundle bundle = new Bundle();
            bundle.putString(RecordDetailFragment.INTENT_STRING_RECORDID, recordData.id);
            bundle.putString(RecordDetailFragment.INTENT_STRING_TYPE, type);
            ProxyActivity.startActivity(getApplicationContext(), RecordDetailFragment.class, bundle);
        }
    };

    /**
     * Retry from the load view queues a new month task under the same key, so dataCallBack's tag
     * checks still match its result.
     */
    private View.OnClickListener onClickRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moreTaskHelper.addRequst(yearMonthKey,
                    new MonthRecordTask(dates[0], dates[1]));
        }
    };

    private MoreTaskHelper.OnMoreDataCallBack<String, Map<String, RecordDay>> dataCallBack = new MoreTaskHelper.OnMoreDataCallBack<String, Map<String, RecordDay>>() {
        @Override
        public void onPreExecute(String tag) {
            if (yearMonthKey.equals(tag)) {
                loadView.showLoading();
            }
        }

        @Override
        public void onDone(Code code, String tag, Map<String, RecordDay> recordDayMap) {
            if (code == Code.SUCESS) {
                if (yearMonthKey.equals(tag)) {
                    // The task returns a whole month keyed by day strings, so yearMonthDayKey
                    // picks out this fragment's day; no entry means no records for it and the
                    // empty view is shown.
                    RecordDay recordDay = recordDayMap.get(yearMonthDayKey);
                    if (recordDay == null) {
                        loadView.showEmpty();
                    } else {
                        dataAdapter.notifyDataChanged(recordDay, true);
                        loadView.restore();
                    }
                }
            } else if (yearMonthKey.equals(tag)) {
                // Failures are filtered by tag too, so only a failed request for this fragment's
                // month shows the fail view.
                loadView.showFail(null);
            }
        }
    };


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        Bundle bundle = getArguments();
        dates = bundle.getIntArray(INTENT_INTARRAY_DATES);
        recordType = bundle.getInt(INTENT_INT_TYPE, RECORDTYPE_PEE);
        setContentView(R.layout.fragment_dayreport);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dayreport_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(dataAdapter = new RecordDataAdapter(recordType, inflater));
        dataAdapter.setOnItemClickListener(onItemClickListener);
        loadView = new CoLoadView();
        loadView.init(recyclerView, onClickRefreshListener);
        ReportActivity reportActivity = (ReportActivity) getActivity();
        // The task is registered under this key and dataCallBack compares every tag against it, so
        // both must come from the same value.
        yearMonthKey = MonthRecordTask.dateToKey(dates[0], dates[1]);
        // Four-digit year with two-digit month and day, so month 3 becomes "03" and year 987
        // becomes "0987"; onDone looks the day up by exactly this string.
        yearMonthDayKey = String.format("%04d-%02d-%02d", dates[0], dates[1], dates[2]);
        moreTaskHelper = reportActivity.getTaskHelper();
        // Callbacks for other tags still reach dataCallBack and are ignored there by the checks on
        // yearMonthKey.
        moreTaskHelper.addTaskRegistCallBack(yearMonthKey, new MonthRecordTask(dates[0], dates[1]), dataCallBack);

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Unregisters so the shared helper no longer calls into this fragment's destroyed views.
        moreTaskHelper.unrigestCallBack(dataCallBack);
    }


    /**
     * Stores the type in the arguments as well, creating the bundle if none exists, so a view
     * built later reads the new type in onCreateViewLazy; if the view already exists the adapter
     * is switched and redrawn in place.
     */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putInt(INTENT_INT_TYPE, recordType);
        if (dataAdapter != null) {
            dataAdapter.setRecordType(recordType);
            dataAdapter.notifyDataSetChanged();
        }
    }
}
