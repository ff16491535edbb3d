/*
 * Shows months as an effectively endless horizontal pager. The loop adapter maps each page
 * position to a month offset from a centre position and a centre date, and the month adapter fills
 * one MonthView per page. A wrapper hands cell creation, binding and type lookup to the adapter
 * given through setAdapter and routes each cell click to the change listener. The update methods
 * refresh only the pages the recycling adapter holds at the moment. setDate either steps to a
 * neighbouring month or re-centres the adapter on the current position.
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
public class CalendarView extends LinearLayout implements ICalendarView {

	private int mYear;
	private int mMonth;

	private ViewPager viewPager;
	private OnCalendarChangeListenner onCalendarChangeListenner;
	private MonthAdapter monthAdapter;

	/**
	 * Must be set before any page is bound, since the wrapper calls it with no null check.
	 */
	private MonthView.Adapter mCalendarAdapter;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position,
				float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// getDate returns year, 1-based month and day; the listener gets day 1 and a null
			// view, not that day.
			int[] calendar = monthAdapter.getDate(position);

			if (onCalendarChangeListenner != null) {
				onCalendarChangeListenner.onPageChange(null, calendar[0],
						calendar[1], 1);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr,
					   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarView(Context context) {
		super(context);
		// Made in code, so no inflater calls onFinishInflate to build the pager.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(VERTICAL);
		viewPager = new FixViewPager(getContext());
		// monthAdapter and viewPager exist only after this runs, so setDate, update, next and pre
		// depend on it.
		viewPager.setAdapter(monthAdapter = new MonthAdapter());
		viewPager.addOnPageChangeListener(onPageChangeListener);
		viewPager.setCurrentItem(monthAdapter.MID);

		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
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
		return mCalendarAdapter;
	}

	@Override
	public void setAdapter(MonthView.Adapter calendarAdapter) {
		this.mCalendarAdapter = calendarAdapter;

	}

	@Override
	public void update(int[]... dates) {
		// Only views the recycling adapter has active are refreshed; pages built later are set up
		// through getView instead.
		SparseArray<View> viewList = monthAdapter.getActiveViews();
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			MonthView monthView = (MonthView) viewList.valueAt(i);
			monthView.update(dates);
		}
	}

	@Override
	public void updateRange(int[] beginDays, int[] endDays) {
		SparseArray<View> viewList = monthAdapter.getActiveViews();
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			MonthView monthView = (MonthView) viewList.valueAt(i);
			monthView.updateRange(beginDays, endDays);
		}
	}

	@Override
	public void update() {

		SparseArray<View> viewList = monthAdapter.getActiveViews();
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			MonthView monthView = (MonthView) viewList.valueAt(i);
			monthView.update();
		}
	}

	@Override
	public void setDate(int year, int month, int date) {
		// The distance is measured from the month the pager shows now, which a swipe or next/pre
		// may have moved away from the previously set month.
		int[] shown = monthAdapter.getDate(viewPager.getCurrentItem());
		int dis = DateUtils.countMonth(year, month, shown[0], shown[1]);
		mYear = year;
		mMonth = month;
		// Same month: refresh the current page if it is built, otherwise re-centre so that
		// position is rebuilt for the date.
		if (dis == 0) {
			SparseArray<View> viewList = monthAdapter.getActiveViews();
			MonthView monthView = (MonthView) viewList.get(viewPager.getCurrentItem());
			if (monthView != null) {
				monthView.update();
			} else {
				monthAdapter.setMidCalendar(year, month, date);
				monthAdapter.MID = viewPager.getCurrentItem();
				monthAdapter.notifyDataSetChanged();
			}
		} else if (dis == -1) {
			// One month away: the neighbouring page's month is checked against the target first,
			// so the pager steps only when that neighbour really is the target, and active pages
			// are refreshed either way.
			int[] cuDate = monthAdapter.getDate(viewPager.getCurrentItem() - 1);
			if (cuDate[0] == year && cuDate[1] == month) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			update();
		} else if (dis == 1) {
			int[] cuDate = monthAdapter.getDate(viewPager.getCurrentItem() + 1);
			if (cuDate[0] == year && cuDate[1] == month) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			update();
		} else {
			// Far away from the shown month: re-center the pager on the new date
			monthAdapter.setMidCalendar(year, month, date);
			// The current position now maps to the new mid month; MID belongs to this view's
			// adapter alone.
			monthAdapter.MID = viewPager.getCurrentItem();
			// getItemPosition returns POSITION_NONE, so this rebuilds every page and each re-reads
			// its month from getDate.
			monthAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Changing the current item fires onPageSelected, so the listener hears of the new month
	 * before the refresh.
	 */
	public void next() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		update();
	}

	public void pre() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		update();
	}

	private abstract static class LoopAdapter extends RecyclingPagerAdapter {
		private Calendar midCalendar = Calendar.getInstance();
		private Calendar temp = Calendar.getInstance();

		/**
		 * Integer.MAX_VALUE / 2 leaves about a billion pages on each side within getCount; setDate
		 * reassigns it to the current item when it re-centres.
		 */
		public int MID = Integer.MAX_VALUE / 2;

		@Override
		public SparseArray<View> getActiveViews() {
			return super.getActiveViews();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			int[] date = getDate(position);
			return getView(date[0], date[1], convertView, container);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		/**
		 * Adds position - MID months to the centre date on a reused Calendar and returns a 1-based
		 * month; with a November centre, MID + 3 gives February of the next year. Calendar clamps
		 * the day, so a 31st becomes the last day of a shorter month.
		 */
		public int[] getDate(int position) {
			int dis = position - MID;
			temp.set(midCalendar.get(Calendar.YEAR),
					midCalendar.get(Calendar.MONTH),
					midCalendar.get(Calendar.DAY_OF_MONTH));
			temp.add(Calendar.MONTH, dis);
			return new int[]{temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DAY_OF_MONTH)};
		}

		/**
		 * Takes a 1-based month and stores Calendar's 0-based one; until this is called the centre
		 * is the current date.
		 */
		public void setMidCalendar(int year, int month, int date) {
			midCalendar.set(year, month - 1, date);
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells the pager every page is stale, so notifyDataSetChanged drops and rebuilds all
			// pages instead of keeping old months.
			return POSITION_NONE;
		}

		public abstract View getView(int year, int month, View convertView, ViewGroup container);

	}

	/**
	 * Reuses a recycled MonthView, gives it the wrapper adapter only once, then points it at this
	 * page's month.
	 */
	private class MonthAdapter extends LoopAdapter {
		@Override
		public View getView(int year, int month, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = new MonthView(getContext());
			}
			MonthView monthView = (MonthView) convertView;
			MonthView.Adapter adapter = monthView.getAdapter();
			if (adapter == null) {
				monthView.setAdapter(new MyAdapter());
			}
			monthView.setDate(year, month);
			return convertView;
		}
	}

	private class MyAdapter extends MonthView.Adapter {

		@Override
		public MonthView.ViewHolder createViewHolder(int type, ViewGroup parant) {
			return mCalendarAdapter.createViewHolder(type, parant);
		}

		@Override
		public void bindViewHolder(MonthView.ViewHolder holder, int monthType, int year, int month, int day) {
			// A new click listener on each bind ties the cell to the holder whose year, month and
			// day are reported.
			holder.itemView.setOnClickListener(new OnItemClick(holder));
			mCalendarAdapter.bindViewHolder(holder, monthType, year, month, day);
		}

		private class OnItemClick implements OnClickListener {
			private MonthView.ViewHolder holder;

			public OnItemClick(MonthView.ViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				if (onCalendarChangeListenner != null) {
					// The listener field is read at click time, so a listener set later still
					// reaches cells that were already bound.
					onCalendarChangeListenner.onClickDate(CalendarView.this, 0, holder.monthType, holder.year, holder.month, holder.day);
				}
			}
		}

		@Override
		public int getType(int monthType, int year, int month, int day) {
			return mCalendarAdapter.getType(monthType, year, month, day);
		}
	}
}
