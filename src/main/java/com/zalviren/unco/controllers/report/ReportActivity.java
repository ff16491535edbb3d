/*
 * Runs the report screen: a month calendar, a week strip and a day pager all follow one selected
 * date, held in myDate as year, 1-based month and day. A change from any of them updates myDate
 * and the title, moves the others with their listeners detached so they don't call back into one
 * another, and re-evaluates the analysis button. Month records load through the shared
 * MoreTaskHelper, whose callback redraws the loaded month. Touch and app bar listeners snap the
 * collapsing month calendar and show the week strip once today's cell scrolls above it.
 */
package com.zalviren.unco.controllers.report;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.etries.RecordDay;
import com.zalviren.unco.modle.task.MonthRecordTask;
import com.zalviren.unco.utils.FormartUtils;
import com.zalviren.unco.utils.MoreTaskHelper;
import com.zalviren.unco.view.MyCoordinatorLayout;
import com.zalviren.unco.view.adapter.CalendarAdapter;
import com.zalviren.unco.view.calendar.CalendarView;
import com.zalviren.unco.view.calendar.CalendarWeekView;
import com.zalviren.unco.view.calendar.DateUtils;
import com.zalviren.unco.view.calendar.ICalendarView;

import java.util.Calendar;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class ReportActivity extends BaseActivity {

	private View backView;
	private TextView dateTextView;
	private CalendarView calendarMonthView;
	private CalendarWeekView calendarWeekView;
	private CalendarAdapter calendarMonthAdapter;
	private CalendarAdapter calendarWeekAdapter;
	private ViewPager dataViewPager;
	private AppBarLayout appBarLayout;
	private View weekReportView;// 周报告按钮
	private CheckedTextView pooCheckedTextView;// 大便按钮
	private CheckedTextView peeCheckedTextView;// 小便按钮
	private View todayAnalysisView;// 今日分析按钮
	private View preView, nextView;

	private MyCoordinatorLayout coordinatorLayout;

	private DayAdapter dataAdapter;
	/**
	 * Changed element by element and never replaced, so the reference given to both
	 * CalendarAdapters in onCreate always refers to the current selection.
	 */
	private int[] myDate = new int[3];// 代表选中的日期
	/**
	 * One helper is shared by both calendar adapters and exposed through getTaskHelper; onDone
	 * reads a year and month back from its string keys.
	 */
	private MoreTaskHelper<String, Map<String, RecordDay>> taskHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_report);
		dateTextView = (TextView) findViewById(R.id.report_title_textView);
		calendarMonthView = (CalendarView) findViewById(R.id.report_calendarView);
		backView = findViewById(R.id.report_back_view);
		dataViewPager = (ViewPager) findViewById(R.id.report_data_viewPager);
		appBarLayout = (AppBarLayout) findViewById(R.id.report_appBarLayout);
		calendarWeekView = (CalendarWeekView) findViewById(R.id.report_calendarWeekView);
		weekReportView = findViewById(R.id.report_weekReport_view);
		coordinatorLayout = (MyCoordinatorLayout) findViewById(R.id.report_content_layout);
		pooCheckedTextView = (CheckedTextView) findViewById(R.id.report_poo_checkedTextView);
		peeCheckedTextView = (CheckedTextView) findViewById(R.id.report_pee_checkedTextView);
		todayAnalysisView = findViewById(R.id.report_todayAnalysis_textView);
		preView = findViewById(R.id.report_pre_view);
		nextView = findViewById(R.id.report_next_view);

		taskHelper = new MoreTaskHelper<String, Map<String, RecordDay>>();
		Calendar c = Calendar.getInstance();
		myDate[0] = c.get(Calendar.YEAR);
		// Calendar months are 0-based; myDate keeps them 1-based throughout.
		myDate[1] = c.get(Calendar.MONTH) + 1;
		myDate[2] = c.get(Calendar.DAY_OF_MONTH);
		// Both calendar adapters share the helper and the myDate array.
		calendarMonthView.setAdapter(calendarMonthAdapter = new CalendarAdapter(taskHelper, getLayoutInflater(), myDate));
		calendarMonthView.setDate(myDate[0], myDate[1], myDate[2]);
		calendarWeekView.setAdapter(calendarWeekAdapter = new CalendarAdapter(taskHelper, getLayoutInflater(), myDate));
		calendarWeekView.setDate(myDate[0], myDate[1], myDate[2]);
		dataViewPager.setOffscreenPageLimit(2);
		dataViewPager.setAdapter(dataAdapter = new DayAdapter(getSupportFragmentManager(), dataViewPager));
		// The pager is still on item 0, below MID/2, so setDate works from MID, finds today there
		// and re-anchors, which leaves the pager on MID showing today.
		dataAdapter.setDate(myDate[0], myDate[1], myDate[2]);

		// Listeners are attached only after that setDate, so it raises no selection callback; the
		// button stays hidden until the selection first changes.
		todayAnalysisView.setVisibility(View.GONE);

		calendarMonthView.setOnCalendarChangeListenner(onCalendarChangeListenner);
		calendarWeekView.setOnCalendarChangeListenner(onCalendarChangeListenner);
		dateTextView.setOnClickListener(onClickListener);
		appBarLayout.addOnOffsetChangedListener(onAppBarLayoutOffsetChangedListener);
		dataViewPager.addOnPageChangeListener(onDataPageChangeListener);

		weekReportView.setOnClickListener(onClickListener);
		coordinatorLayout.setOnTouchListener(onCoordinatorLayoutTouchListener);

		pooCheckedTextView.setOnClickListener(onClickListener);
		peeCheckedTextView.setOnClickListener(onClickListener);
		todayAnalysisView.setOnClickListener(onClickListener);
		backView.setOnClickListener(onClickListener);
		preView.setOnClickListener(onClickListener);
		nextView.setOnClickListener(onClickListener);
		addWeekTexts();

		taskHelper.registCallBack(moreDataCallBack);
		dateTextView.setText(String.format("%04d年%02d月", myDate[0], myDate[1]));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskHelper.destroy();
		taskHelper.unrigestCallBack(moreDataCallBack);
	}

	private MoreTaskHelper.OnMoreDataCallBack<String, Map<String, RecordDay>> moreDataCallBack = new MoreTaskHelper.OnMoreDataCallBack<String, Map<String, RecordDay>>() {

		@Override
		public void onPreExecute(String key) {

		}

		@Override
		public void onDone(Code code, String key, Map<String, RecordDay> data) {
			// Only successful loads redraw. Day 1 to 31 is passed for every month, so the range
			// spans the whole month whatever its length. Both calendars are told, since either may
			// be showing it.
			if (code == Code.SUCESS) {
				int[] date = MonthRecordTask.keyToDate(key);
				int[] start = new int[] { date[0], date[1], 1 };
				int[] end = new int[] { date[0], date[1], 31 };
				calendarMonthView.updateRange(start, end);
				calendarWeekView.updateRange(start, end);
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == dateTextView) {// 点击了日历
			} else if (v == backView) {// 点击了返回
				finish();
			} else if (v == weekReportView) {// 点击了周报告
				Bundle bundle=new Bundle();
				// The week analysis gets the selected date as year, 1-based month and day.
				bundle.putIntArray(WeekAnalysisFragment.INTENT_INTARRAY_DATE, myDate);
				ProxyActivity.startActivity(getApplicationContext(),WeekAnalysisFragment.class,bundle);
			} else if (v == pooCheckedTextView) {// 大便选中
				// The two toggles are exclusive. Only the visible day page is switched here; other
				// pages pick up the toggle when they are created or selected.
				peeCheckedTextView.setChecked(false);
				pooCheckedTextView.setChecked(true);
				Fragment fragment = dataAdapter.getCurrentFragment();
				if (fragment instanceof ReportDayFragment) {
					ReportDayFragment f = (ReportDayFragment) fragment;
					f.setRecordType(ReportDayFragment.RECORDTYPE_POO);
				}
			} else if (v == peeCheckedTextView) {// 小便选中
				peeCheckedTextView.setChecked(true);
				pooCheckedTextView.setChecked(false);
				Fragment fragment = dataAdapter.getCurrentFragment();
				if (fragment instanceof ReportDayFragment) {
					ReportDayFragment f = (ReportDayFragment) fragment;
					f.setRecordType(ReportDayFragment.RECORDTYPE_PEE);
				}
			} else if (v == todayAnalysisView) {// 今日分析
				Bundle param = new Bundle();
				Calendar c = Calendar.getInstance();
				// Converts back to Calendar's 0-based month before formatting.
				c.set(myDate[0], myDate[1] - 1, myDate[2]);
				param.putString(TodayAnalysisFragment.INTENT_STRING_DATE, FormartUtils.formatDate(c));
				ProxyActivity.startActivity(getApplicationContext(), TodayAnalysisFragment.class, "今日分析建议", param);
			} else if (v == preView) {// 上一月
				// The app bar is expanded first so the month calendar being paged is in view.
				appBarLayout.setExpanded(true, true);
				calendarMonthView.pre();
			} else if (v == nextView) {// 下一月
				appBarLayout.setExpanded(true, true);
				calendarMonthView.next();
			}
		}
	};

	private ViewPager.OnPageChangeListener onDataPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Within update this listener is removed, so selection changes that reach here come
			// from the pager itself, such as a swipe.
			int[] date = dataAdapter.getDate(position);
			myDate[0] = date[0];
			myDate[1] = date[1];
			myDate[2] = date[2];
			dateTextView.setText(String.format("%04d年%02d月", myDate[0], myDate[1]));
			// Each calendar's listener is detached while its date is set, so any change callback
			// it raises cannot reach update and move the pager again.
			calendarWeekView.setOnCalendarChangeListenner(null);
			calendarWeekView.setDate(myDate[0], myDate[1], myDate[2]);
			calendarWeekView.setOnCalendarChangeListenner(onCalendarChangeListenner);
			calendarMonthView.setOnCalendarChangeListenner(null);
			calendarMonthView.setDate(myDate[0], myDate[1], myDate[2]);
			calendarMonthView.setOnCalendarChangeListenner(onCalendarChangeListenner);
			// Pages kept offscreen were built with the toggle state at their creation, so the
			// newly selected one is brought in line with the current toggle.
			Fragment fragment = dataAdapter.getExitFragment(position);
			if (fragment instanceof ReportDayFragment) {
				ReportDayFragment f = (ReportDayFragment) fragment;
				f.setRecordType(peeCheckedTextView.isChecked() ? ReportDayFragment.RECORDTYPE_PEE : ReportDayFragment.RECORDTYPE_POO);
			}
			onUpdateSelectDay();
		}
	};

	private View.OnTouchListener onCoordinatorLayoutTouchListener = new View.OnTouchListener() {

		private float lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int threshold;
				// Example with a month view 600 px high: after a downward drag the bar collapses
				// only once it has scrolled 400 px, and after an upward drag once it has scrolled
				// 200 px; otherwise it expands again.
				if (event.getY() > lastY) {
					threshold = calendarMonthView.getHeight() / 3 * 2;
				} else {
					threshold = calendarMonthView.getHeight() / 3;
				}
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
				AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
				// The behavior's offset is zero when the bar is fully expanded and negative as it
				// scrolls up, so -offset is the distance scrolled.
				int offset = behavior.getTopAndBottomOffset();
				if (-offset >= threshold) {
					appBarLayout.setExpanded(false, true);
				} else {
					appBarLayout.setExpanded(true, true);
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to the layout's normal handling, so scrolling still
			// works.
			return false;
		}
	};

	private AppBarLayout.OnOffsetChangedListener onAppBarLayoutOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			// Each scroll step of the app bar rechecks whether the week strip should show.
			updateFloatCalendarView();
		}
	};

	private ICalendarView.OnCalendarChangeListenner onCalendarChangeListenner = new ICalendarView.OnCalendarChangeListenner() {

		@Override
		public void onClickDate(ICalendarView calendarView, int position, int dateType, int year, int month, int date) {
			update(calendarView, year, month, date);
		}

		@Override
		public void onPageChange(ICalendarView calendarView, int year, int month, int date) {
			update(calendarView, year, month, date);
		}

		// Order: myDate and the title change first, then the calendars and the pager with their
		// own listeners detached, then the week strip and the analysis button, which read the new
		// state.
		private void update(ICalendarView c, int year, int month, int date) {
			myDate[0] = year;
			myDate[1] = month;
			myDate[2] = date;
			dateTextView.setText(String.format("%04d年%02d月", myDate[0], myDate[1]));
			calendarMonthView.setOnCalendarChangeListenner(null);
			calendarMonthView.setDate(year, month, date);
			calendarMonthView.setOnCalendarChangeListenner(onCalendarChangeListenner);
			calendarWeekView.setOnCalendarChangeListenner(null);
			calendarWeekView.setDate(year, month, date);
			calendarWeekView.setOnCalendarChangeListenner(onCalendarChangeListenner);
			// Removed around setDate so the pager's jump does not come back through onPageSelected
			// and set the calendars again.
			dataViewPager.removeOnPageChangeListener(onDataPageChangeListener);
			dataAdapter.setDate(year, month, date);
			dataViewPager.addOnPageChangeListener(onDataPageChangeListener);
			updateFloatCalendarView();
			onUpdateSelectDay();
		}
	};

	/**
	 * The analysis button is shown only when DateUtils.compare(myDate, today) is negative, and
	 * today uses a 1-based month to match myDate.
	 */
	private void onUpdateSelectDay() {
		Calendar c = Calendar.getInstance();
		int[] today = new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
		if (DateUtils.compare(myDate, today) >= 0) {
			todayAnalysisView.setVisibility(View.GONE);
		} else {
			todayAnalysisView.setVisibility(View.VISIBLE);
		}
	}

	public MoreTaskHelper<String, Map<String, RecordDay>> getTaskHelper() {
		return taskHelper;
	}

	private void updateFloatCalendarView() {
		// A null today cell leaves the week strip as it is.
		if (calendarMonthAdapter.getTodayView() != null) {
			int[] today = new int[2];
			calendarMonthAdapter.getTodayView().getLocationInWindow(today);
			int[] week = new int[2];
			calendarWeekView.getLocationInWindow(week);
			// Both positions are window coordinates. The strip shows once today's cell top is
			// above the strip's top: with the strip at y=200, today at y=120 shows it and today at
			// y=260 hides it.
			if (today[1] < week[1]) {
				calendarWeekView.setVisibility(View.VISIBLE);
			} else {
				calendarWeekView.setVisibility(View.GONE);
			}
		}
	}

	private void addWeekTexts() {
		LinearLayout weekView = (LinearLayout) findViewById(R.id.report_weekLayout);
		String[] weeks = new String[] { "日", "一", "二", "三", "四", "五", "六" };
		// Seven headers start on Sunday; zero width with weight 1 gives each an equal share of the
		// row.
		for (int i = 0; i < 7; i++) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.GRAY);
			textView.setText(weeks[i]);
			weekView.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * Supplies one ReportDayFragment per day, using the date from LoopAdapter.getDate with a
	 * 1-based month.
	 */
	private class DayAdapter extends LoopAdapter {

		public DayAdapter(FragmentManager fm, ViewPager viewPager) {
			super(fm, viewPager);
		}

		@Override
		public Fragment getItem(int year, int month, int date) {
			Fragment fragment = new ReportDayFragment();
			Bundle data = new Bundle();
			// Each new page takes the toggle state at creation time.
			data.putInt(ReportDayFragment.INTENT_INT_TYPE, peeCheckedTextView.isChecked() ? ReportDayFragment.RECORDTYPE_PEE : ReportDayFragment.RECORDTYPE_POO);
			data.putIntArray(ReportDayFragment.INTENT_INTARRAY_DATES, new int[] { year, month, date });
			fragment.setArguments(data);
			return fragment;
		}
	}
}
