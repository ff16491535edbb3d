/*
 * Shows weekly analysis reports one week per page, ending at the week of the date passed in the
 * arguments. onCreateViewLazy anchors mCalendar to that date and installs LoopAdapter. LoopAdapter
 * maps each page index to a week offset from that anchor and builds a WeekFragment for the
 * resulting year and week number. Swiping is disabled, so the previous and next buttons are the
 * only way to move. The page-change listener keeps the title and the next button in step with the
 * current page, and the last page is the anchor week with nothing after it.
 */
package com.zalviren.unco.controllers.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.viewpager.SViewPager;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.view.FragmentListPageAdapter;
import com.zalviren.unco.view.calendar.DateUtils;

import java.util.Calendar;

@SuppressLint("SetJavaScriptEnabled")
public class WeekAnalysisFragment extends BaseFragment {
	// 获取到的日期
	public static final String INTENT_INTARRAY_DATE = "intent_intArray_date";
	private Calendar mCalendar;
	// 上一个view
	private View preView;
	// 下一个view
	private View nextView;
	// 页
	private SViewPager viewPager;
	// 标题view
	private TextView titleTextView;
	// 返回按钮
	private View backView;
	// adapter
	private LoopAdapter adapter;

	/**
	 * Only page changes made after onCreateViewLazy registers this listener reach it, which is why
	 * the first page's title and button state are set there by hand.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The last index is the anchor week, so hiding the next button there stops navigation
			// past it.
			if (position == adapter.getCount() - 1) {
				nextView.setVisibility(View.GONE);
			} else {
				nextView.setVisibility(View.VISIBLE);
			}
			if (position == adapter.getCount() - 1) {
				titleTextView.setText("上周分析报告");
			} else {
				// Earlier pages get a year-and-week title taken from the same calendar LoopAdapter
				// uses to build the page, so title and content always agree.
				Calendar calendar = adapter.getYearAndWeekOfYear(position);
				StringBuilder builder = new StringBuilder();
				builder.append(calendar.get(Calendar.YEAR)).append("年第");
				builder.append(calendar.get(Calendar.WEEK_OF_YEAR)).append("周");
				titleTextView.setText(builder);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == preView) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			} else if (v == nextView) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else if (v == backView) {
				finish();
			}
		}
	};

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_weekanalysis);

		// The array is read as year, 1-based month and day, in that order.
		int date[] = getArguments().getIntArray(INTENT_INTARRAY_DATE);
		titleTextView = (TextView) findViewById(R.id.weekanalysis_title_textView);
		preView = findViewById(R.id.weekanalysis_pre_view);
		nextView = findViewById(R.id.weekanalysis_next_view);
		viewPager = (SViewPager) findViewById(R.id.weekanalysis_viewPager);
		backView = findViewById(R.id.weekanalysis_back_view);
		preView.setOnClickListener(onClickListener);
		nextView.setOnClickListener(onClickListener);
		backView.setOnClickListener(onClickListener);

		mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.WEEK_OF_YEAR, -1);
		// Calendar months are 0-based, hence date[1] - 1; this set replaces the year, month and
		// day while the time of day from getInstance stays.
		mCalendar.set(date[0], date[1] - 1, date[2]);
		// 把日期设置为这周的最后一天（礼拜天）
		int week = DateUtils.getWeekDayMonth(mCalendar);
		mCalendar.add(Calendar.DATE, 6 - week);
		viewPager.setCanScroll(false);
		// The adapter field is assigned inside this call, before setCurrentItem and the listener
		// read adapter.getCount().
		viewPager.setAdapter(adapter = new LoopAdapter(getChildFragmentManager()));
		// Opens on the last page, which getYearAndWeekOfYear maps to offset 0, the anchor week
		// itself.
		viewPager.setCurrentItem(adapter.getCount() - 1);
		viewPager.addOnPageChangeListener(onPageChangeListener);
		// Keeps up to two neighbouring week pages on each side alive, so stepping back and forth
		// does not rebuild them each time.
		viewPager.setOffscreenPageLimit(2);
		titleTextView.setText("上周分析报告");
		nextView.setVisibility(View.GONE);
	}

	private class LoopAdapter extends FragmentListPageAdapter {
		/**
		 * Integer.MAX_VALUE / 2 is 1073741823 pages, and stepping back one week per click starts
		 * from the top of that range.
		 */
		private final static int COUNT = Integer.MAX_VALUE / 2;

		public LoopAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			Calendar calendar = getYearAndWeekOfYear(position);
			return getFragment(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.WEEK_OF_YEAR));
		}

		private Calendar getYearAndWeekOfYear(int position) {
			// Turns the page index into a week offset from the anchor: position COUNT - 1 gives 0,
			// and COUNT - 3 gives -2, two weeks earlier.
			int offset = position - (getCount() - 1);
			Calendar calendar = Calendar.getInstance();
			// Copies the anchor's time into a fresh instance so that mCalendar itself is never
			// shifted by the offset.
			calendar.setTimeInMillis(mCalendar.getTimeInMillis());
			// Sunday-first weeks with week 1 holding 1 January, whatever the device's locale, so
			// the week's Saturday always lies in the year its week number belongs to.
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);
			calendar.setMinimalDaysInFirstWeek(1);
			calendar.add(Calendar.WEEK_OF_YEAR, offset);
			return calendar;
		}

		private Fragment getFragment(int year, int weekOfYear) {
			WeekFragment weekFragment = new WeekFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(WeekFragment.INTENT_INT_YEAR, year);
			bundle.putInt(WeekFragment.INTENT_INT_WEEKOFYEAR, weekOfYear);
			weekFragment.setArguments(bundle);
			return weekFragment;
		}
	};
}
