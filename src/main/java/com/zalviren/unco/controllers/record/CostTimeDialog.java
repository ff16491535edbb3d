/*
 * A bottom dialog with wheel pickers for weekday, hour, minute and a duration bucket, all set up
 * in the constructor from values the caller passes in. The caller reads the chosen positions back
 * through the getters, for example from a dismiss listener. The week wheel is hidden unless the
 * type is TYPE_SHOW_THREE, and the duration wheel is hidden when the list is null. Each wheel maps
 * its position to a value by index: hour and minute positions are the numbers themselves, the week
 * position is a slot in the weekday array, and the duration position is an index into the list
 * passed in.
 */
package com.zalviren.unco.controllers.record;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseDialog;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.view.adapter.wheel.ArrayWheelAdapter;
import com.zalviren.unco.view.adapter.wheel.NumberWheelAdapter;
import com.zalviren.unco.view.adapter.wheel.TextsWheelAdapter;
import com.zalviren.unco.view.calendar.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class CostTimeDialog extends BaseDialog {

	/**
	 * Values for the type argument: TYPE_SHOW_THREE adds the week wheel, and any other value hides
	 * it.
	 */
	public static final int TYPE_SHOW_TWO = 1;
	public static final int TYPE_SHOW_THREE = 2;

	private LayoutInflater inflater;
	private View timeCostLayout;
	private View weekLayout;
	private WheelView weekWheelView;
	private WheelView hourWheelView;
	private WheelView minuteWheelView;
	private WheelView timeCostWheelView;

	/**
	 * Kept so getTimeCost can turn the wheel position back into an Item. Null means the dialog has
	 * no duration wheel.
	 */
	private List<Item> timeCosts;

	public CostTimeDialog(Activity context, int type, int maxWeek,
			Calendar calendar, List<Item> timeCosts, int timeCost) {
		// Delegates after splitting the Calendar into the DateUtils weekday index and its 24-hour
		// hour and minute.
		this(context, type, maxWeek, DateUtils.getWeekDayMonth(calendar),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), timeCosts, timeCost);
	}

	public CostTimeDialog(Activity context, int type, int maxWeek, int week,
			int hour, int minute, List<Item> timeCosts, int timeCost) {
		super(context, R.style.bottom_dialog);
		setContentView(R.layout.pop_urinetime);
		this.timeCosts = timeCosts;
		inflater = context.getLayoutInflater();
		timeCostLayout = findViewById(R.id.pop_urineTime_timecost_layout);
		weekLayout = findViewById(R.id.pop_urineTime_week_layout);
		weekWheelView = (WheelView) findViewById(R.id.pop_urineTime_wheelView);
		hourWheelView = (WheelView) findViewById(R.id.pop_urineTime_hour_wheelView);
		minuteWheelView = (WheelView) findViewById(R.id.pop_urineTime_minute_wheelView);
		timeCostWheelView = (WheelView) findViewById(R.id.pop_urineTime_timeCost_wheelView);

		int shadows_1 = ContextCompat.getColor(getContext(),
				R.color.wheel_shadow_1);
		int shadows_2 = ContextCompat.getColor(getContext(),
				R.color.wheel_shadow_2);
		int shadows_3 = ContextCompat.getColor(getContext(),
				R.color.wheel_shadow_3);

		String[] weeks = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		// Keeps the first maxWeek + 1 names, starting from Sunday, so only days up to maxWeek can
		// be picked; maxWeek 3 gives Sunday to Wednesday. maxWeek must lie in 0..6: a negative
		// value throws, and a larger one pads the array with nulls.
		String[] pickableWeeks = Arrays.copyOf(weeks, maxWeek + 1);
		if (type == TYPE_SHOW_THREE) {
			weekWheelView.setCyclic(false);
			weekWheelView.setVisibleItems(5);
			weekWheelView.setWheelBackground(R.color.white);
			weekWheelView.setWheelForeground(R.drawable.wheel_foreground);
			weekWheelView.setShadowColor(shadows_1, shadows_2, shadows_3);
			weekWheelView.setViewAdapter(new TextsWheelAdapter(inflater, pickableWeeks));
			// week must be below maxWeek + 1 to land on one of the listed names.
			weekWheelView.setCurrentItem(week);
		} else {
			weekLayout.setVisibility(View.GONE);
		}

		hourWheelView.setCyclic(true);
		hourWheelView.setVisibleItems(5);
		hourWheelView.setWheelBackground(R.color.white);
		hourWheelView.setWheelForeground(R.drawable.wheel_foreground);
		hourWheelView.setShadowColor(shadows_1, shadows_2, shadows_3);
		// The hour is passed in and read back as the wheel index itself over this 0..23 range. The
		// minute wheel does the same over 0..59.
		hourWheelView.setViewAdapter(new NumberWheelAdapter(inflater, 0, 23));
		hourWheelView.setCurrentItem(hour);

		minuteWheelView.setCyclic(true);
		minuteWheelView.setVisibleItems(5);
		minuteWheelView.setWheelBackground(R.color.white);
		minuteWheelView.setWheelForeground(R.drawable.wheel_foreground);
		minuteWheelView.setShadowColor(shadows_1, shadows_2, shadows_3);
		minuteWheelView.setViewAdapter(new NumberWheelAdapter(inflater, 0, 59));
		minuteWheelView.setCurrentItem(minute);

		if (timeCosts != null) {
			int index = 0;
			Item timeCostItem = null;
			// Selects the first entry in list order whose key, parsed as an int, is at least
			// timeCost. With keys 60, 300, 600 and timeCost 200 it stops at index 1. Every key it
			// checks must parse, or NumberFormatException is thrown.
			for (int i = 0; i < timeCosts.size(); i++) {
				Item item = timeCosts.get(i);
				int time = Integer.parseInt(item.key);
				if (time >= timeCost) {
					timeCostItem = item;
					index = i;
					break;
				}
			}

			if (timeCostItem == null) {
				// If no key is as large, the last entry is used. A non-null but empty list throws
				// here.
				index = timeCosts.size() - 1;
				timeCostItem = timeCosts.get(index);
			}

			timeCostWheelView.setCyclic(true);
			timeCostWheelView.setVisibleItems(5);
			timeCostWheelView.setWheelBackground(R.color.white);
			timeCostWheelView.setWheelForeground(R.drawable.wheel_foreground);
			// Fixed ARGB shadow colours here, unlike the resource colours used by the other
			// wheels.
			timeCostWheelView.setShadowColor(0xeff2f2f2, 0x88f2f2f2,
					0x33f2f2f2);
			timeCostWheelView
			.setViewAdapter(new ArrayWheelAdapter<Item>(inflater,
					timeCosts) {
				@Override
				public String getText(int index, Item t) {
					return t.content;
				}
			});
			timeCostWheelView.setCurrentItem(index);
		} else {
			timeCostLayout.setVisibility(View.GONE);
		}
	}

	public int getWeek() {
		// Reads the week wheel even when it is hidden, so the value only has meaning for
		// TYPE_SHOW_THREE.
		return weekWheelView.getCurrentItem();
	}

	public int getHour() {
		return hourWheelView.getCurrentItem();
	}

	public int getMinute() {
		return minuteWheelView.getCurrentItem();
	}

	public Item getTimeCost() {
		// Returns the list entry at the current wheel position, or null when the dialog was built
		// without a list.
		return timeCosts == null ? null : timeCosts.get(timeCostWheelView
				.getCurrentItem());
	}

	private OnDateSetListener onDateSetListener;

	public OnDateSetListener getOnDateSetListener() {
		return onDateSetListener;
	}

	public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}

	public interface OnDateSetListener {
		public void onDateSet(Calendar calendar);
	}

}
