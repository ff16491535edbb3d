/*
 * Supplies MonthView with day cells: each cell shows its day number and is checked when its date
 * equals myDate. Cells whose monthType is 0 use the normal text colors, and all others are gray. A
 * red dot appears when the record map loaded for that month, fetched from taskHelper under
 * MonthRecordTask.dateToKey, holds an entry for the day; a month with no loaded map shows no dots.
 */
package com.zalviren.unco.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.zalviren.unco.R;
import com.zalviren.unco.modle.etries.RecordDay;
import com.zalviren.unco.modle.task.MonthRecordTask;
import com.zalviren.unco.utils.MoreTaskHelper;
import com.zalviren.unco.view.calendar.DateUtils;
import com.zalviren.unco.view.calendar.MonthView;

import java.util.Map;

@SuppressLint("DefaultLocale")
public class CalendarAdapter extends MonthView.Adapter {

	private LayoutInflater inflater;
	private MoreTaskHelper<String, Map<String, RecordDay>> taskHelper;
	private ColorStateList textNormal;
	private Context context;
	private int[] myDate;
	private int textGray;
	/**
	 * Holds the last bound cell that matched myDate with monthType 0; it stays null until such a
	 * cell is bound.
	 */
	private View today;

	public CalendarAdapter(
			MoreTaskHelper<String, Map<String, RecordDay>> taskHelper,
			LayoutInflater inflater, int[] myDate) {
		this.taskHelper = taskHelper;
		this.inflater = inflater;
		this.myDate = myDate;
		// Colors are resolved once here, because bindViewHolder runs for every cell.
		this.context = inflater.getContext();
		textNormal = ContextCompat.getColorStateList(context,
				R.color.text_black_white_button);
		textGray = ContextCompat.getColor(context, R.color.text_secondary);
	}

	@Override
	public MonthView.ViewHolder createViewHolder(int type, ViewGroup parant) {
		View view = inflater.inflate(R.layout.item_date, parant, false);
		return new MonthView.ViewHolder(view);
	}

	@Override
	public void bindViewHolder(MonthView.ViewHolder holder, int monthType, int year,
			int month, int day) {
		CheckedTextView textView = (CheckedTextView) holder.getItemView()
				.findViewById(R.id.item_date_textView);
		View redView = holder.getItemView().findViewById(R.id.item_date_red_view);
		// Checked state is set in both branches because holders are reused for other days.
		if (DateUtils.equals(myDate, new int[] { year, month, day })) {
			if (monthType == 0) {
				today = holder.getItemView();
			}
			textView.setChecked(true);
		} else {
			textView.setChecked(false);
		}
		// Normal text uses a color state list from resources, and other cells get a single gray
		// color.
		if (monthType == 0) {
			textView.setTextColor(textNormal);
		} else {
			textView.setTextColor(textGray);
		}
		textView.setText(String.valueOf(day));
		// Mark days that have a record in the loaded month data
		Map<String, RecordDay> map = taskHelper.getData(MonthRecordTask
				.dateToKey(year, month));
		if (map == null) {
			redView.setVisibility(View.GONE);
		} else {
			// The key is the year zero-padded to four digits and the month and day padded to two,
			// joined by hyphens, and it must match the keys in the record map.
			String key = String.format("%04d-%02d-%02d", year, month, day);
			RecordDay data = map.get(key);
			if (data == null) {
				redView.setVisibility(View.GONE);
			} else {
				redView.setVisibility(View.VISIBLE);
			}
		}
	}

	public View getTodayView() {
		return today;
	}
}
