/*
 * Pages through weeks the same way the month calendar pages through months: each position maps to
 * a whole number of weeks from a centre date, and each page is a WeekView filled through a wrapper
 * around the adapter given by setAdapter. setDate always re-centres on the Sunday that starts the
 * date's week and then rebuilds every page. Unlike the month calendar, the wrapper and its click
 * handler keep the adapter and listener that were current when a WeekView first got them.
 */
package com.zalviren.unco.view.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.viewpager.RecyclingPagerAdapter;

import java.util.Calendar;

/**
 * 日历类
 *
 */
public class CalendarWeekView extends LinearLayout implements ICalendarView {

	private int mYear;
	private int mMonth;
	private int mDate;

	private ViewPager viewPager;
	private OnCalendarChangeListenner onCalendarChangeListenner;
	/**
	 * Must be set before the first WeekView is built, since the wrapper keeps the value it sees
	 * then.
	 */
	private MonthView.Adapter mAdapter;
	private WeekAdapter weekAdapter;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position,
				float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Reports getDate's day (the week's Sunday once setDate has run) and this view,
			// unlike the month view's day 1 and null.
			int[] calendar = weekAdapter.getDate(position);

			if (onCalendarChangeListenner != null) {
				onCalendarChangeListenner.onPageChange(
						CalendarWeekView.this,
						calendar[0],
						calendar[1],
						calendar[2]);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalendarWeekView(Context context, AttributeSet attrs, int defStyleAttr,
					   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CalendarWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CalendarWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarWeekView(Context context) {
		super(context);
		// Made in code, so no inflater calls onFinishInflate to build the pager.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(VERTICAL);
		viewPager = new FixViewPager(getContext());
		viewPager.setAdapter(weekAdapter = new WeekAdapter());
		// The jump to MID happens before the page listener is registered, so it is not reported as
		// a page change.
		viewPager.setCurrentItem(weekAdapter.MID);
		viewPager.addOnPageChangeListener(onPageChangeListener);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void update(int[]... dates) {
		SparseArray<View> viewList = weekAdapter.getActiveViews();
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			WeekView weekView = (WeekView) viewList.valueAt(i);
			weekView.update(dates);
		}
	}

	@Override
	public void updateRange(int[] beginDays, int[] endDays) {
		SparseArray<View> viewList = weekAdapter.getActiveViews();
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			WeekView weekView = (WeekView) viewList.valueAt(i);
			weekView.updateRange(beginDays, endDays);
		}
	}

	@Override
	public void update() {
		SparseArray<View> viewList = weekAdapter.getActiveViews();
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			WeekView weekView = (WeekView) viewList.valueAt(i);
			weekView.update();
		}
	}

	@Override
	public void setDate(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date);
		// Move back to the first day of the week containing the date
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK counts from Sunday as 1, so a Wednesday (4) moves back 3 days and a Sunday
		// stays put; Calendar.add handles crossing into the previous month or year.
		calendar.add(Calendar.DATE, -dayOfWeek + 1);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDate = calendar.get(Calendar.DATE);
		// The week's Sunday becomes the date shown at the current position.
		weekAdapter.setMidCalendar(mYear, mMonth, mDate);
		// Belongs to this view's adapter alone.
		weekAdapter.MID = viewPager.getCurrentItem();
		// getItemPosition returns POSITION_NONE, so every page is destroyed and rebuilt for the
		// new week.
		weekAdapter.notifyDataSetChanged();
	}

	@Override
	public OnCalendarChangeListenner getOnCalendarChangeListenner() {
		return onCalendarChangeListenner;
	}

	@Override
	public void setOnCalendarChangeListenner(
			OnCalendarChangeListenner onCalendarChangeListenner) {
		this.onCalendarChangeListenner = onCalendarChangeListenner;
	}


	@Override
	public MonthView.Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(MonthView.Adapter calendarAdapter) {
		this.mAdapter = calendarAdapter;

	}

	private abstract static class LoopAdapter extends RecyclingPagerAdapter {
		private Calendar midCalendar = Calendar.getInstance();
		private Calendar temp = Calendar.getInstance();

		/**
		 * Starts halfway through getCount's range; setDate moves it to the pager's current
		 * position.
		 */
		public int MID = Integer.MAX_VALUE / 2;

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			int[] date = getDate(position);
			return getView(date[0], date[1], date[2], convertView, container);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		/**
		 * Adds position - MID weeks of 7 days each to the centre date; from a Sunday the 28th of a
		 * 30-day month, MID + 3 gives the 19th of the next month. Before setDate runs, the centre
		 * is the current day, not a Sunday.
		 */
		public int[] getDate(int position) {
			int dis = position - MID;
			temp.set(midCalendar.get(Calendar.YEAR),
					midCalendar.get(Calendar.MONTH),
					midCalendar.get(Calendar.DAY_OF_MONTH));
			temp.add(Calendar.WEEK_OF_MONTH, dis);
			return new int[]{temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DAY_OF_MONTH)};
		}

		public void setMidCalendar(int year, int month, int date) {
			midCalendar.set(year, month - 1, date);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}


		public abstract View getView(int year, int month, int date, View convertView, ViewGroup container);

		@Override
		public SparseArray<View> getActiveViews() {
			return super.getActiveViews();
		}
	}

	private class WeekAdapter extends LoopAdapter {
		@Override
		public View getView(int year, int month, int date, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = new WeekView(getContext());
			}
			WeekView weekView = (WeekView) convertView;


			MonthView.Adapter adapter = weekView.getAdapter();
			if (adapter == null) {
				// A recycled WeekView keeps its first wrapper, so later setAdapter or
				// setOnCalendarChangeListenner calls do not reach views built before them.
				weekView.setAdapter(new MyAdapter(mAdapter, onCalendarChangeListenner));
			}
			weekView.setDate(year, month, date);
			return convertView;
		}
	}

	private static class MyAdapter extends MonthView.Adapter {
		private MonthView.Adapter adapter;
		private OnCalendarChangeListenner listenner;

		public MyAdapter(MonthView.Adapter mCalendarAdapter, OnCalendarChangeListenner onCalendarChangeListenner) {
			this.adapter = mCalendarAdapter;
			this.listenner = onCalendarChangeListenner;
		}

		@Override
		public MonthView.ViewHolder createViewHolder(int viewType, ViewGroup parant) {
			return adapter.createViewHolder(viewType, parant);
		}

		@Override
		public void bindViewHolder(MonthView.ViewHolder holder, int monthType, int year, int month, int day) {
			// A fresh click handler on each bind reports this holder's date through the listener
			// copied into the wrapper.
			holder.itemView.setOnClickListener(new OnItemClick(holder, listenner));
			adapter.bindViewHolder(holder, monthType, year, month, day);
		}

		@Override
		public int getType(int monthType, int year, int month, int day) {
			return adapter.getType(monthType, year, month, day);
		}
	}

	private static class OnItemClick implements OnClickListener {
		private OnCalendarChangeListenner listenner;
		private MonthView.ViewHolder holder;

		public OnItemClick(MonthView.ViewHolder holder, OnCalendarChangeListenner listenner) {
			this.listenner = listenner;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (listenner != null) {
				// Reports a null view and 0, with the holder's type, year, month and day as last
				// bound.
				listenner.onClickDate(null, 0, holder.monthType, holder.year, holder.month, holder.day);
			}
		}
	}
}
