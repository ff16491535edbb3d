/*
 * Shows one pee or poo record. The fragment reads the record id and type from its arguments, lets
 * an MVCHelper load the record over the scroll view through RecordDetailDataSource, and
 * DetailAdapter writes the result into the views found earlier in onCreateViewLazy. The loaded
 * pair holds the record fields and a JSON string. The fields give the duration row and the hour
 * and minute, and RecordViewFactory turns the JSON into views appended to the content layout. The
 * helper is torn down when the lazy view is destroyed.
 */
package com.zalviren.unco.controllers.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.data.Data2;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.datasource.RecordDetailDataSource;
import com.zalviren.unco.modle.etries.RecordData;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordSource;
import com.zalviren.unco.record.RecordViewFactory;
import com.zalviren.unco.record.show.ShowView;

import java.util.LinkedHashMap;

public class RecordDetailFragment extends BaseFragment {

	/**
	 * Argument keys; the type argument is expected to hold TYPE_POO or TYPE_PEE.
	 */
	public static final String INTENT_STRING_RECORDID = "intent_string_recordId";
	public static final String INTENT_STRING_TYPE = "intent_String_type";
	public static final String TYPE_POO = "poo";
	public static final String TYPE_PEE = "pee";

	private String type;

	private View backView;
	private LinearLayout contentLinearLayout;
	private ScrollView scrollView;
	private TextView timeCostTextView;
	private TextView hourMinuteTextView;
	private MVCHelper<Data2<RecordData, String>> mvcHelper;
	private View timeCostLayout;
	private View timeCostSplitView;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backView) {
				finish();
			}
		}
	};

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setStatusBarBg(R.drawable.bg_record_1);
		setContentView(R.layout.fragment_recorddetail);
		contentLinearLayout = (LinearLayout) findViewById(R.id.recorddetail_content_linearLayout);
		backView = findViewById(R.id.recorddetail_back_view);
		scrollView = (ScrollView) findViewById(R.id.recorddetail_scrollView);
		timeCostTextView = (TextView) findViewById(R.id.recorddetail_timeCost_textView);
		hourMinuteTextView = (TextView) findViewById(R.id.recorddetail_hourMinute_textView);
		timeCostLayout = findViewById(R.id.recorddetail_timeCost_layout);
		timeCostSplitView = findViewById(R.id.recorddetail_timeCostSplit_view);

		// The caller must set arguments, since a null Bundle would throw here; the record id is
		// passed to the data source as it is.
		Bundle bundle = getArguments();
		this.type = bundle.getString(INTENT_STRING_TYPE);
		String recordId = bundle.getString(INTENT_STRING_RECORDID);

		backView.setOnClickListener(onClickListener);
		mvcHelper = MVCHelperFactory.madeNormal(scrollView,
				MVCHelper.loadViewFactory.madeLoadView(), null);
		mvcHelper.setDataSource(new RecordDetailDataSource(recordId, type));
		mvcHelper.setAdapter(new DetailAdapter());
		// Views and the back listener are in place before refresh, because the loaded data is
		// written straight into them.
		mvcHelper.refresh();

	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		mvcHelper.destory();
	}

	private class DetailAdapter implements IDataAdapter<Data2<RecordData, String>> {

		/**
		 * Last data received; isEmpty reports true until the first load arrives.
		 */
		private Data2<RecordData, String> data2;

		@Override
		public void notifyDataChanged(Data2<RecordData, String> newData, boolean isRefresh) {
			this.data2 = newData;
			RecordData data = newData.getValue1();
			String json = newData.getValue2();
			int recordType;
			// Any type other than TYPE_PEE, null included, is read as poo.
			if (TYPE_PEE.equals(type)) {
				recordType = RecordSource.RECORDTYPE_RECORD_PEE;
			} else {
				recordType = RecordSource.RECORDTYPE_RECORD_POO;
			}
			UserData userData = UserManager.getUserData();
			Item item = RecordViewFactory.toDurationLocalItem(recordType, data.duration);
			// A null item means the duration has nothing to show, so the row and its divider are
			// hidden together.
			if (item == null) {
				timeCostLayout.setVisibility(View.GONE);
				timeCostSplitView.setVisibility(View.GONE);
			} else {
				timeCostLayout.setVisibility(View.VISIBLE);
				timeCostSplitView.setVisibility(View.VISIBLE);
				timeCostTextView.setText(item.content);
			}
			// The literal only supplies lengths: 16 for date plus hour and minute, and 11 for the
			// date and a space. A time of at least 16 characters is cut to characters 11 to 16,
			// the HH:mm part; shorter or empty text is shown unchanged.
			if (!TextUtils.isEmpty(data.time) && data.time.length() >= "2016-01-13 10:31".length()) {
				hourMinuteTextView.setText(data.time.substring("2016-01-13 ".length(), "2016-01-13 10:31".length()));
			} else {
				hourMinuteTextView.setText(data.time);
			}
			// Gender and mode come from the current user. Views come back in the map's insertion
			// order and are appended after any children the layout already has.
			LinkedHashMap<String, ShowView> map = RecordViewFactory.madeShow(recordType, userData.gender, userData.mode, contentLinearLayout, inflater, json);
			for (ShowView view : map.values()) {
				contentLinearLayout.addView(view.getView());
			}
		}

		@Override
		public Data2<RecordData, String> getData() {
			return data2;
		}

		@Override
		public boolean isEmpty() {
			return data2 == null;
		}

	}
}
