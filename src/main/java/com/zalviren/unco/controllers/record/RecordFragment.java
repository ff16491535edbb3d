/*
 * Builds a pee or poo record form, either live or back-filled, from the arguments bundle. It loads
 * the matching RecordData from RecordSource and shows the record time and duration. It adds one
 * RecordView per item, and special and discomfort choices are picked in bottom dialogs. The
 * calendar and timeCost fields are shared state: CostTimeDialog edits them through showTimeSelect,
 * and the commit click reads them. The commit gathers every non-null selection into a params map,
 * runs CommitRecordTask through taskHelper and finishes the screen when it succeeds.
 */
package com.zalviren.unco.controllers.record;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.modle.task.CommitRecordTask;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordData;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.record.RecordSource;
import com.zalviren.unco.record.RecordViewFactory;
import com.zalviren.unco.record.view.RecordView;
import com.zalviren.unco.utils.FormartUtils;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.calendar.DateUtils;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BaseFragment {

	/**
	 * Types 1 and 2 back-fill a past record, while 3 and 4 record one now. The pee or poo side
	 * decides the type string sent on commit.
	 */
	public static final int RECORDTYPE_SUPPLEMENT_PEE = 1;
	public static final int RECORDTYPE_SUPPLEMENT_POO = 2;
	public static final int RECORDTYPE_RECORD_PEE = 3;
	public static final int RECORDTYPE_RECORD_POO = 4;

	public static final String GENDER_MAN = "男";
	public static final String GENDER_WOMAN = "女";

	/**
	 * Argument keys; PooTimeDialog fills these when it opens this screen.
	 */
	public static final String INTENT_INT_RECORDTYPE = "intent_int_recordtype";
	public static final String INTENT_INT_COSTTIME = "intent_int_costTime";
	public static final String INTENT_STRING_GENDER = "intent_string_gender";
	public static final String INTENT_STRING_MODE = "intent_string_mode";

	private RecordData recordData;

	private TextView titleTextView;
	private TextView timeCostTextView;
	private LinearLayout linearLayout;
	private TextView hourMinuteTextView;
	private TextView weekTextView;
	private View commitButton;
	private View timeCostLayout;
	private View timeCostSplitView;
	private View specialButton;
	private View otherButton;
	private View timeView;
	private View backView;
	private View sevenSView;
	private View weekSplit;
	private View weekLayout;

	/**
	 * The DateUtils weekday value when the screen opens; it caps how far the week wheel lets the
	 * user pick.
	 */
	private int maxWeek;
	private int recordType;
	/**
	 * Sent as the duration parameter. For a live poo record it is the timer's seconds; otherwise
	 * it is the parsed key of the chosen duration Item.
	 */
	private int timeCost;

	/**
	 * Hold what the popup RecordView returned on confirm. Null means nothing is chosen, and the
	 * key is then left out of the params.
	 */
	private Object discomfort;
	private Object special;

	/**
	 * One view per recordData.list entry, in list order; commit reads them in the same order.
	 */
	private List<RecordView> recordViews = new ArrayList<RecordView>();

	/**
	 * The record time. It starts at now, the time dialog moves it, and it is formatted on commit.
	 */
	private Calendar calendar;

	private TaskHelper2<Void> taskHelper;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);

		setStatusBarBg(R.drawable.bg_record_1);

		setContentView(R.layout.fragment_record);
		backView = findViewById(R.id.record_back_view);
		titleTextView = (TextView) findViewById(R.id.record_title_textView);
		specialButton = findViewById(R.id.record_special_button);
		otherButton = findViewById(R.id.record_other_button);
		linearLayout = (LinearLayout) findViewById(R.id.recordshit_linearLayout);
		commitButton = findViewById(R.id.record_commit_button);
		timeView = findViewById(R.id.record_time_view);
		timeCostTextView = (TextView) findViewById(R.id.record_timeCost_textView);
		weekTextView = (TextView) findViewById(R.id.record_week_textView);
		hourMinuteTextView = (TextView) findViewById(R.id.record_hourMinute_textView);
		timeCostLayout = findViewById(R.id.record_timeCost_layout);
		timeCostSplitView = findViewById(R.id.record_timeCostSplit_view);
		sevenSView = findViewById(R.id.record_7s_view);
		weekSplit = findViewById(R.id.record_weekSplit_view);
		weekLayout = findViewById(R.id.record_week_layout);

		Bundle bundle = getArguments();
		// Missing type falls back to a live poo record. getArguments must be non-null here.
		recordType = bundle.getInt(INTENT_INT_RECORDTYPE,
				RECORDTYPE_RECORD_POO);
		String mode = bundle.getString(INTENT_STRING_MODE);
		String gender = bundle.getString(INTENT_STRING_GENDER);

		recordData = RecordSource.getRecordData(recordType, gender, mode);

		calendar = Calendar.getInstance();

		// The same getWeekDay + 1 form is used again when the time dialog closes.
		int week = DateUtils.getWeekDay(calendar) + 1;
		maxWeek = DateUtils.getWeekDayMonth(calendar);

		weekTextView.setText(FormartUtils.formatWeek(week));
		hourMinuteTextView.setText(DateFormat.format("HH:mm", calendar));

		if (recordData.duration != null
				&& recordData.duration.defaultIndex >= 0) {
			Item timeCostItem = recordData.duration.datas
					.get(recordData.duration.defaultIndex);
			timeCost = Integer.parseInt(timeCostItem.key);
			timeCostTextView.setText(timeCostItem.content);
		}

		// When the branch below assigns nothing, timeCost stays at this argument, which is 0 if
		// absent, and the label keeps this formatted text. That happens with no duration data, or
		// outside a live poo record when defaultIndex is negative.
		timeCost = bundle.getInt(INTENT_INT_COSTTIME);
		timeCostTextView.setText(FormartUtils.formartChineseTime(timeCost));

		// An unknown type leaves the layout's title text unchanged.
		switch (recordType) {
		case RECORDTYPE_SUPPLEMENT_PEE:
			titleTextView.setText("补记尿尿");
			break;
		case RECORDTYPE_SUPPLEMENT_POO:
			titleTextView.setText("补记便便");
			break;
		case RECORDTYPE_RECORD_PEE:
			titleTextView.setText("记录尿尿");
			break;
		case RECORDTYPE_RECORD_POO:
			titleTextView.setText("记录便便");
			break;
		}

		// A live poo record keeps the timer seconds as timeCost. The label shows the first bucket
		// whose key is at least it, otherwise the last one. For example, with keys 60/300/600, 200 s
		// and 300 s show the 300 bucket and 700 s shows the 600 bucket.
		if (recordType == RECORDTYPE_RECORD_POO) {
			timeCost = bundle.getInt(INTENT_INT_COSTTIME);
			if (recordData.duration != null) {
				Item timeCostItem = null;
				for (Item item : recordData.duration.datas) {
					int time = Integer.parseInt(item.key);
					if (time >= timeCost) {
						timeCostItem = item;
						break;
					}
				}

				if (timeCostItem == null) {
					// An empty duration list throws IndexOutOfBoundsException here.
					timeCostItem = recordData.duration.datas
							.get(recordData.duration.datas.size() - 1);
				}

				timeCostTextView.setText(timeCostItem.content);
			}

		} else {
			// Other types start from the preset defaultIndex, whose key must parse as an int.
			if (recordData.duration != null
					&& recordData.duration.defaultIndex >= 0) {
				Item timeCostItem = recordData.duration.datas
						.get(recordData.duration.defaultIndex);
				timeCost = Integer.parseInt(timeCostItem.key);
				timeCostTextView.setText(timeCostItem.content);
			}
		}

		if (recordData.duration == null) {
			timeCostLayout.setVisibility(View.GONE);
			timeCostSplitView.setVisibility(View.GONE);
		}

		// Only back-filled records show the week row and open the time dialog at once; live
		// records keep the current time.
		if (recordType != RECORDTYPE_SUPPLEMENT_PEE
				&& recordType != RECORDTYPE_SUPPLEMENT_POO) {
			weekSplit.setVisibility(View.GONE);
			weekLayout.setVisibility(View.GONE);
		} else {
			showTimeSelect();
		}

		List<RecordItem> items = recordData.list;
		// Each view is both added to the layout and kept in recordViews, so commit can read its
		// selection.
		for (RecordItem recordItem : items) {
			RecordView recordView = RecordViewFactory.made(recordItem,
					linearLayout, inflater);
			linearLayout.addView(recordView.getView());
			recordViews.add(recordView);
		}

		// Hiding these buttons keeps their click branches, which dereference recordData.special
		// and recordData.discomfort, reachable only when that data exists.
		if (recordData.special == null) {
			specialButton.setVisibility(View.GONE);
		}

		if (recordData.discomfort == null) {
			otherButton.setVisibility(View.GONE);
		}

		specialButton.setOnClickListener(onClickListener);
		otherButton.setOnClickListener(onClickListener);
		commitButton.setOnClickListener(onClickListener);
		timeView.setOnClickListener(onClickListener);
		backView.setOnClickListener(onClickListener);
		sevenSView.setOnClickListener(onClickListener);

		// Created last; onDestroyViewLazy relies on it being set.
		taskHelper = new TaskHelper2<Void>();
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();

		taskHelper.destory();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == specialButton) {

				BottomDialog bottomDialog = new BottomDialog(getActivity());
				bottomDialog.setTitle(recordData.special.fieldName);
				final RecordView recordView = RecordViewFactory.made(
						recordData.special,
						R.layout.view_record_list_pop, null, inflater);
				// Seeds the popup with the last confirmed value. Confirm replaces the value, and
				// cancel leaves it as it was.
				recordView.setSelectItems(special);
				bottomDialog.setView(recordView.getView());
				bottomDialog.setPositiveButton("确定",
						new BottomDialog.OnClickDialogListener() {
							@Override
							public void onClick(BottomDialog dialog) {
								special = recordView.getSelectItems();
								dialog.dismiss();
							}
						});
				bottomDialog.setNegativeButton("取消",
						new BottomDialog.OnClickDialogListener() {
							@Override
							public void onClick(BottomDialog dialog) {
								dialog.dismiss();
							}
						});
				bottomDialog.showAtBottom();
			} else if (v == otherButton) {

				BottomDialog bottomDialog = new BottomDialog(getActivity());
				final RecordView recordView = RecordViewFactory.made(
						recordData.discomfort,
						R.layout.view_record_list_pop, null, inflater);
				bottomDialog.setTitle(recordView.getRecordItem().fieldName);
				recordView.setSelectItems(discomfort);
				bottomDialog.setView(recordView.getView());
				bottomDialog.setPositiveButton("确定",
						new BottomDialog.OnClickDialogListener() {
							@Override
							public void onClick(BottomDialog dialog) {
								discomfort = recordView.getSelectItems();
								dialog.dismiss();
							}
						});
				bottomDialog.setNegativeButton("取消",
						new BottomDialog.OnClickDialogListener() {
							@Override
							public void onClick(BottomDialog dialog) {
								dialog.dismiss();
							}
						});
				bottomDialog.showAtBottom();

			} else if (v == commitButton) {
				// Parameter keys come from each item's paramName. A later put with the same key
				// replaces an earlier one, so special, discomfort and duration win over a list
				// item that shares their name.
				Map<String, Object> params = new HashMap<String, Object>();

				for (RecordView recordView : recordViews) {
					Object value = recordView.getSelectItems();

					if (value != null) {
						params.put(recordView.getRecordItem().paramName, value);
					}
				}

				if (special != null) {
					params.put(recordData.special.paramName, special);
				}

				if (discomfort != null) {
					params.put(recordData.discomfort.paramName, discomfort);
				}

				if (recordData.duration != null) {
					// Sent whenever duration data exists, even if no bucket was ever picked.
					params.put(recordData.duration.paramName, timeCost);
				}

				// Both pee types map to "pee", and every other type maps to "poo".
				String type = "poo";

				if (recordType == RECORDTYPE_RECORD_PEE
						|| recordType == RECORDTYPE_SUPPLEMENT_PEE) {
					type = "pee";
				}

				// The calendar as a 24-hour timestamp, including any shift made in the time
				// dialog.
				String time = String.valueOf(DateFormat.format(
						"yyyy-MM-dd HH:mm:ss", calendar));
				taskHelper.setTask(new CommitRecordTask(type, time, params));
				// The callback shows the submit dialog and finishes the screen only when the task
				// returns Code.SUCESS.
				taskHelper.setCallback(new CommitRecordCallBack(getActivity()));
				taskHelper.execute();
			} else if (v == timeView) {
				showTimeSelect();

			} else if (v == backView) {
				finish();
			} else if (v == sevenSView) {
				Bundle bundle = new Bundle();
				bundle.putString(WebFragment.INTENT_STRING_URL,
						"https://api.example/articles/standard");
				// Opens WebFragment with the given URL and a page title.
				ProxyActivity.startActivity(getApplicationContext(),
						WebFragment.class, "7s评定标准", bundle);
			}
		}
	};

	/**
	 * Adds closing the screen on success to what DialogCallBack does with the result.
	 */
	private class CommitRecordCallBack extends DialogCallBack<Void> {

		public CommitRecordCallBack(Activity activity) {
			super(activity, Texts.madeSubmit(activity));
		}

		@Override
		public void onPostExecuteDialog(Code code, Exception exception,
				ResultData<Void> success, Result fail) {
			super.onPostExecuteDialog(code, exception, success, fail);
			if (code == Code.SUCESS) {
				finish();
			}
		}

	}

	/**
	 * Opens CostTimeDialog on the current calendar and timeCost and writes the wheel values back
	 * when it closes. Because this runs in onDismiss, any way of closing the dialog applies the
	 * values shown.
	 */
	private void showTimeSelect() {
		List<Item> datas = recordData.duration == null ? null
				: recordData.duration.datas;
		// Live records get only hour and minute. Back-filled ones also get the week wheel.
		final int showType = recordType == RECORDTYPE_RECORD_PEE
				|| recordType == RECORDTYPE_RECORD_POO ? CostTimeDialog.TYPE_SHOW_TWO
						: CostTimeDialog.TYPE_SHOW_THREE;

		final CostTimeDialog costTimeDialog = new CostTimeDialog(getActivity(), showType,
				maxWeek, calendar, datas, timeCost);

		costTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Item timeCostItem = costTimeDialog.getTimeCost();
				int minute = costTimeDialog.getMinute();
				int hour = costTimeDialog.getHour();

				if (showType == CostTimeDialog.TYPE_SHOW_THREE) {
					int week = costTimeDialog.getWeek();
					// 日期差
					int currentWeek = DateUtils.getWeekDayMonth(calendar);
					// Moves the date by the difference in weekday values: current 3 and picked 1
					// adds -2 days. Hour and minute are set after this shift.
					calendar.add(Calendar.DATE, week - currentWeek);
				}

				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				hourMinuteTextView.setText(String.format("%02d:%02d", hour, minute));
				// Null when the dialog had no duration list, so timeCost and its label stay as
				// they were.
				if (timeCostItem != null) {
					timeCost = Integer.parseInt(timeCostItem.key);
					timeCostTextView.setText(timeCostItem.content);
				}
				// Refreshed after any day shift so the label matches the moved calendar.
				weekTextView.setText(FormartUtils.formatWeek(DateUtils
						.getWeekDay(calendar) + 1));
			}
		});
		costTimeDialog.showAtBottom();
	}
}
