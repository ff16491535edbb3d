/*
 * Tests ReportActivity and the pages it leads to, using records posted through CommitRecordTask.
 * openOnThe15th() logs in, stores two pees and a poo on the 15th of last month, opens the report,
 * pages the calendar back a month and opens that day. cell(), collect(), dayPage() and texts()
 * find that day's cell and its page through the shared day field. Further tests cover the analysis
 * and statistics pages, week reports opened by week() and read by pageOf(), and MoreTaskHelper
 * callbacks. The last tests use CalendarView, MonthView and WeekView built in code with the Cells
 * adapter.
 */
package com.zalviren.unco.controllers.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.etries.RecordDay;
import com.zalviren.unco.modle.task.CommitRecordTask;
import com.zalviren.unco.modle.task.MonthRecordTask;
import com.zalviren.unco.utils.FormartUtils;
import com.zalviren.unco.utils.MoreTaskHelper;
import com.zalviren.unco.view.calendar.CalendarView;
import com.zalviren.unco.view.calendar.DateUtils;
import com.zalviren.unco.view.calendar.ICalendarView;
import com.zalviren.unco.view.calendar.MonthView;
import com.zalviren.unco.view.calendar.WeekView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The report: month calendar, a day's records and their detail, the day's analysis and the week reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    static {
        // Screen.api() is called once when the class loads, before any test runs.
        Screen.api();
    }

    /** The 15th of last month, where the records go. */
    private final Calendar day = Calendar.getInstance();
    /**
     * The report is set by openOnThe15th() or by the callback test; cell() and dayPage() read it.
     */
    private ReportActivity report;

    /**
     * kv holds alternating String keys and values. For example, "duration", 35, "volume", "0.80"
     * becomes {duration=35, volume=0.80}, and an odd count fails on kv[i + 1].
     */
    private static void record(String type, String time, Object... kv) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        new CommitRecordTask(type, time, params).execute(null);
    }

    /** A user with two pees and a poo on the 15th of last month, the report open on that day. */
    private void openOnThe15th(String phone) throws Exception {
        Screen.login(phone, "Normal", "男");
        // day starts as now. Calendar.add clamps the date, so 31 March becomes the end of
        // February, and setting the 15th then gives 15 February.
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        String d = String.format("%tF", day);
        // The pees are posted later-first. The list shows 08:05 first, which shows it orders
        // records by time.
        record("pee", d + " 14:20:00", "duration", 35, "volume", "0.80");
        record("pee", d + " 08:05:00", "duration", 25, "volume", "0.50", "colors", new String[]{"1302"},
                "discomforts", new String[]{"1202"});
        record("poo", d + " 09:10:00", "duration", 300, "volume", "0.50", "shapes", new String[]{"2404"});
        // The report opens on today, which has no records.
        report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // today has no records: the day's list shows the empty view
        Screen.waitFor("today's empty list", () -> Screen.texts(report.findViewById(R.id.report_data_viewPager))
                .contains(report.getString(R.string.empty)));
        assertEquals(View.GONE, report.findViewById(R.id.report_todayAnalysis_textView).getVisibility());
        // pre pages the calendar back to last month, and the title shows that month as yyyy年MM月.
        report.findViewById(R.id.report_pre_view).performClick();
        assertEquals(String.format("%04d年%02d月", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1),
                ((TextView) report.findViewById(R.id.report_title_textView)).getText().toString());
        View cell = cell(15);
        // The dot appears only after the month's records load, so the wait looks the cell up again
        // each time.
        Screen.waitFor("the dot on the 15th", () -> cell(15).findViewById(R.id.item_date_red_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cell(16).findViewById(R.id.item_date_red_view).getVisibility());
        cell.performClick();
        // poo is the kind shown first
        Screen.waitFor("the day's poo", () -> texts().contains("第一次便便"));
        report.findViewById(R.id.report_pee_checkedTextView).performClick();
        Screen.waitFor("the day's pees", () -> texts().contains("第二次尿尿"));
    }

    /** The day cell of the month the month calendar shows. */
    private View cell(int d) {
        // This returns the first match in tree order and throws if none is found. In a six-week
        // grid, leading days of the previous month are at least 23 and trailing days at most 14,
        // so 15 and 16 match only the current month's cell.
        List<View> found = new ArrayList<>();
        collect(report.findViewById(R.id.report_calendarView), String.valueOf(d), found);
        return found.get(0);
    }

    private void collect(View v, String text, List<View> found) {
        // getMonth counts from 1 while Calendar.MONTH counts from 0. Whole MonthViews of other
        // months are skipped, because the calendar can hold neighbouring months with the same day
        // numbers.
        if (v instanceof MonthView && (((MonthView) v).getMonth() != day.get(Calendar.MONTH) + 1)) {
            return;
        }
        if (v.getId() == R.id.item_date_textView && text.equals(((TextView) v).getText().toString())) {
            // The parent is returned because it is the whole cell that gets clicked and that holds
            // the red dot.
            found.add((View) v.getParent());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /** The page of the 15th in the day pager. */
    private View dayPage() {
        for (Fragment f : report.getSupportFragmentManager().getFragments()) {
            // The args are [year, month, date] with the month counted from 1. Only the date and
            // month are compared, and only pages whose view exists can match.
            int[] d = f instanceof ReportDayFragment ? f.getArguments().getIntArray("intent_intArray_dates") : null;
            if (d != null && f.getView() != null && d[2] == 15 && d[1] == day.get(Calendar.MONTH) + 1) {
                return f.getView();
            }
        }
        // null means the page for the 15th has not been created yet, and texts() reads that as an
        // empty string.
        return null;
    }

    private String texts() {
        return dayPage() == null ? "" : Screen.texts(dayPage());
    }

    private static ProxyActivity next() {
        return Robolectric.buildActivity(ProxyActivity.class, Screen.next()).setup().get();
    }

    private static String data(ProxyActivity a, int webId) {
        // This reads the HTML last passed to loadDataWithBaseURL, so the web view must have loaded
        // some.
        return shadowOf((WebView) a.findViewById(webId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void monthDayListAndRecordDetail() throws Exception {
        openOnThe15th("13901030001");
        // The pee tab lists the 08:05 record first, then the 14:20 one.
        assertTrue(texts().startsWith("08:05\n第一次尿尿\n14:20"));
        // the count words past ten thousand keep 万 once
        assertEquals("二十三万四千五百六十七", FormartUtils.formartChineseNumber(234567));
        report.findViewById(R.id.report_poo_checkedTextView).performClick();
        // The poo tab holds exactly one record.
        Screen.waitFor("the poo again", () -> "09:10\n第一次便便\n".equals(texts()));
        report.findViewById(R.id.report_pee_checkedTextView).performClick();
        Screen.waitFor("the pees again", () -> texts().contains("第二次尿尿"));
        RecyclerView list = (RecyclerView) dayPage().findViewById(R.id.dayreport_recyclerView);
        // Row 0 is the 08:05 pee, which has a colour and a discomfort, and tapping it opens its
        // detail page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProxyActivity detail = next();
        Screen.waitFor("the record", () -> detail.findViewById(R.id.recorddetail_hourMinute_textView) != null
                && ((TextView) detail.findViewById(R.id.recorddetail_hourMinute_textView)).getText().length() > 0);
        assertEquals("08:05", ((TextView) detail.findViewById(R.id.recorddetail_hourMinute_textView)).getText().toString());
        // 25 s is a bucket's key and shows as that bucket
        assertEquals("25秒", ((TextView) detail.findViewById(R.id.recorddetail_timeCost_textView)).getText().toString());
        String shown = Screen.texts(detail.findViewById(R.id.recorddetail_content_linearLayout));
        assertTrue(shown, shown.contains("腰痛") && shown.contains("颜色") && shown.contains("尿量"));
        // two days back on the pager, then the 16th on the calendar: the pager shows the 16th
        ViewPager pager = (ViewPager) report.findViewById(R.id.report_data_viewPager);
        // false jumps two pages back without animation, so the pager no longer shows the 15th.
        pager.setCurrentItem(pager.getCurrentItem() - 2, false);
        cell(16).performClick();
        // Clicking the 16th on the calendar moves the pager there even though the pager had been
        // moved away; LoopAdapter.getDate gives [year, month, date] for a page.
        assertEquals(16, ((LoopAdapter) pager.getAdapter()).getDate(pager.getCurrentItem())[2]);
    }

    @Test
    public void dayAnalysisAndStatistics() throws Exception {
        openOnThe15th("13901030002");
        View analysis = report.findViewById(R.id.report_todayAnalysis_textView);
        // With records on the selected day, the analysis text is shown.
        assertEquals(View.VISIBLE, analysis.getVisibility());
        analysis.performClick();
        ProxyActivity a = next();
        Screen.waitFor("the analysis", () -> a.findViewById(R.id.todayanalysis_detail_textView) != null
                && ((TextView) a.findViewById(R.id.todayanalysis_detail_textView)).getText().length() > 0);
        TextView detail = (TextView) a.findViewById(R.id.todayanalysis_detail_textView);
        // The poo analysis comes first: one poo of 300 s averages 5 minutes. The pee analysis
        // follows: two pees of 35 s and 25 s average 30 s.
        assertEquals("今日共便便1次,平均用时5分钟", detail.getText().toString());
        a.findViewById(R.id.todayanalysis_pee_checkedTextView).performClick();
        assertEquals("尿尿分析", ((TextView) a.findViewById(R.id.todayanalysis_title_textView)).getText().toString());
        assertEquals("今日共尿尿2次,平均用时30秒", detail.getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.todayanalysis_content_textView)).getText().length() > 0);
        a.findViewById(R.id.todayanalysis_detail_layout).performClick();
        ProxyActivity stats = next();
        Screen.waitFor("the statistics page", () -> stats.findViewById(R.id.todaydetail) != null
                && shadowOf((WebView) stats.findViewById(R.id.todaydetail)).getLastLoadDataWithBaseURL() != null);
        // The statistics page counts the day's two pees.
        assertEquals("2", ((TextView) stats.findViewById(R.id.todaydetail_times_textView)).getText().toString());
        String page = data(stats, R.id.todaydetail);
        // The page holds the day's data as JSON, and no #json# mark is left in the page.
        assertTrue(page.contains("\"colors\":[\"1302\"]") && !page.contains("#json#"));
    }

    @Test
    public void weekReportsPageBackWeekByWeek() throws Exception {
        Screen.login("13901030003", "Normal", "女");
        // Thursday 31 Dec 2015: its week ends on Saturday 2 Jan 2016, week 1 of 2016
        record("pee", "2015-12-31 07:00:00", "duration", 25, "volume", "0.40");
        // This poo falls in the week before, and its feel carries markup, which is checked later.
        record("poo", "2015-12-24 07:00:00", "duration", 180, "volume", "0.40", "feels", new String[]{"<b>2501</b>"});
        ProxyActivity a = week(2015, 12, 31);
        TextView title = (TextView) a.findViewById(R.id.weekanalysis_title_textView);
        // The week opened comes first with the title 上周分析报告, and there is no later week to go to.
        assertEquals("上周分析报告", title.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.weekanalysis_next_view).getVisibility());
        Screen.waitFor("the week's pages", () -> pageOf(a, 1) != null);
        String pee = pageOf(a, 1);
        // Page 1 is the pee page. Its week starts on Sunday 27 December and holds the one pee.
        assertTrue(pee, pee.contains("\"start\":\"2015-12-27\"") && pee.contains("\"counts\":1"));
        a.findViewById(R.id.weekanalysis_pre_view).performClick();
        // Going back one week shows week 52 of 2015 and brings back the next button.
        assertEquals("2015年第52周", title.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.weekanalysis_next_view).getVisibility());
        // The previous week starts on 20 December, and its poo page holds the poo of the 24th.
        Screen.waitFor("the week before", () -> pageOf(a, 0) != null && pageOf(a, 0).contains("2015-12-20"));
        assertTrue(pageOf(a, 0).contains("\"counts\":1"));
        // markup in the data reaches the page's script escaped
        assertTrue(pageOf(a, 0), pageOf(a, 0).contains("\\u003cb\\u003e2501") && !pageOf(a, 0).contains("<b>"));
        a.findViewById(R.id.weekanalysis_next_view).performClick();
        assertEquals("上周分析报告", title.getText().toString());
    }

    @Test
    public void weekReportWhereWeeksStartOnSaturday() throws Exception {
        Locale locale = Locale.getDefault();
        // en-EG starts weeks on Saturday. The default is restored in finally so later tests keep
        // the old locale.
        Locale.setDefault(Locale.forLanguageTag("en-EG"));
        try {
            Screen.login("13901030004", "Normal", "女");
            // Saturday 31 Dec 2016 opens week 1 of 2017 in this locale, and ends week 53 of 2016 in the report's
            ProxyActivity a = week(2016, 12, 31);
            Screen.waitFor("the week's pages", () -> pageOf(a, 1) != null);
            // The report still starts the week on Sunday 25 December, whatever the locale.
            assertTrue(pageOf(a, 1).contains("\"start\":\"2016-12-25\""));
            a.findViewById(R.id.weekanalysis_pre_view).performClick();
            assertEquals("2016年第52周", ((TextView) a.findViewById(R.id.weekanalysis_title_textView)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The week reports opened on the week of the day. */
    private static ProxyActivity week(int year, int month, int date) {
        android.os.Bundle args = new android.os.Bundle();
        // The date is passed as [year, month, date] with the month as written, so 12 is December.
        args.putIntArray("intent_intArray_date", new int[]{year, month, date});
        return Robolectric.buildActivity(ProxyActivity.class,
                ProxyActivity.getIntent(RuntimeEnvironment.getApplication(), WeekAnalysisFragment.class, null, args)).setup().get();
    }

    @Test
    public void aMonthCallbackMayLeaveInItsOwnDone() throws Exception {
        Screen.login("13901030009", "Normal", "男");
        report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The task helper's callbacks are what the report uses to load months.
        MoreTaskHelper<String, Map<String, RecordDay>> helper = report.getTaskHelper();
        List<String> done = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two callbacks are registered, and each unregisters itself inside its own onDone;
            // both must still run, and the request must end in STATE_DONE.
            helper.registCallBack(new MoreTaskHelper.OnMoreDataCallBack<String, Map<String, RecordDay>>() {
                public void onPreExecute(String key) {
                }

                public void onDone(Code code, String key, Map<String, RecordDay> result) {
                    helper.unrigestCallBack(this);
                    done.add(key);
                }
            });
        }
        // One request for January 2001 under the key 2001-01 goes to both callbacks.
        helper.addRequst("2001-01", new MonthRecordTask(2001, 1));
        Screen.waitFor("both callbacks", () -> done.size() == 2);
        assertEquals(MoreTaskHelper.STATE_DONE, helper.getState("2001-01"));
    }

    /** The data loaded in a web view (0 poo, 1 pee) of the week page shown now, null before it loads. */
    private static String pageOf(ProxyActivity a, int which) {
        // The week pages are child fragments of the fragment placed in proxy_content_layout.
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.proxy_content_layout);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // Among the pager's week fragments, the one with the user-visible hint is the page on
            // screen.
            if (f instanceof WeekFragment && f.getUserVisibleHint() && f.getView() != null) {
                List<WebView> webs = new ArrayList<>();
                webs(f.getView(), webs);
                // This returns null until that web view has loaded data, which lets callers wait
                // on it.
                if (webs.size() > which && shadowOf(webs.get(which)).getLastLoadDataWithBaseURL() != null) {
                    return shadowOf(webs.get(which)).getLastLoadDataWithBaseURL().data;
                }
            }
        }
        return null;
    }

    private static void webs(View v, List<WebView> found) {
        // WebView is itself a ViewGroup, so testing for it first keeps the walk from descending
        // into it.
        if (v instanceof WebView) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webs(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** The months a calendar's page changes report, as "year-month". */
    private static List<String> pages(CalendarView calendar) {
        List<String> months = new ArrayList<>();
        // The listener records every page change as year-month, and the returned list fills as the
        // calendar pages.
        calendar.setOnCalendarChangeListenner(new ICalendarView.OnCalendarChangeListenner() {
            @Override
            public void onClickDate(ICalendarView c, int position, int dateType, int year, int month, int date) {
            }

            @Override
            public void onPageChange(ICalendarView c, int year, int month, int date) {
                months.add(year + "-" + month);
            }
        });
        return months;
    }

    @Test
    public void calendarsMadeInCodePageOnFromTheMonthTheyShow() {
        CalendarView one = new CalendarView(RuntimeEnvironment.getApplication());
        CalendarView two = new CalendarView(RuntimeEnvironment.getApplication());
        one.setDate(2026, 10, 1);
        // The listener is set only after both setDate calls, so the starting months are not
        // recorded.
        two.setDate(2026, 10, 1);
        List<String> months = pages(one);
        // From October, next reports November.
        one.next();
        // set from November, which next showed: September is two months back
        one.setDate(2026, 9, 1);
        // the other calendar re-centred on a distant month leaves this one's pages alone
        two.next();
        two.next();
        two.setDate(2030, 1, 1);
        one.next();
        // The list holds only these two months. The final next from September reports October, so
        // setDate added no entry, and the other calendar's moves did not shift this one.
        assertEquals(Arrays.asList("2026-11", "2026-10"), months);
    }

    /** Plain cells: type 2 on the marked days, 1 on the rest; binds and new holders noted. */
    private static class Cells extends MonthView.Adapter {
        /**
         * bound collects month-day for each bind, marked lists the days given type 2, and made
         * counts the holders created.
         */
        final List<String> bound = new ArrayList<>();
        final Set<Integer> marked = new HashSet<>();
        int made;

        @Override
        public MonthView.ViewHolder createViewHolder(int itemType, ViewGroup parent) {
            made++;
            View v = new View(parent.getContext());
            // The item type is kept in the tag, so the tests read a cell's type from its tag.
            v.setTag(itemType);
            return new MonthView.ViewHolder(v);
        }

        @Override
        public void bindViewHolder(MonthView.ViewHolder holder, int monthType, int year, int month, int day) {
            bound.add(month + "-" + day);
        }

        @Override
        public int getType(int monthType, int year, int month, int day) {
            // The type ignores the month, so marking 30 would also give 30 September, cell 3, type
            // 2.
            return marked.contains(day) ? 2 : 1;
        }
    }

    @Test
    public void calendarCellsRefreshTheWholeRangeAndSwapTheirType() {
        // From 31 December 2024 to 1 March 2025 is 31 + 28 + 1 = 60 days.
        assertEquals(60, DateUtils.countDay(new int[]{2025, 3, 1}, new int[]{2024, 12, 31}));
        Cells cells = new Cells();
        // October 2026 starts on a Thursday: cells 0-3 are 27-30 September, 31 October is cell 34
        MonthView month = new MonthView(RuntimeEnvironment.getApplication());
        month.setAdapter(cells);
        month.setDate(2026, 10);
        WeekView week = new WeekView(RuntimeEnvironment.getApplication());
        week.setAdapter(cells);
        // From 1 October, a Thursday, the week runs from Sunday 27 September to Saturday 3
        // October, so the 3rd is child 6.
        week.setDate(2026, 10, 1);
        // Clearing here keeps only the binds made by the range updates.
        cells.bound.clear();
        month.updateRange(new int[]{2026, 10, 30}, new int[]{2026, 10, 31});
        week.updateRange(new int[]{2026, 10, 3}, new int[]{2026, 10, 3});
        // The month range binds the 30th and 31st, and the one-day week range binds the 3rd, in
        // call order.
        assertEquals(Arrays.asList("10-30", "10-31", "10-3"), cells.bound);
        // 31 turns type 2, then back while 30 turns: the holders swap through the bin
        int made = cells.made;
        cells.marked.add(31);
        month.update(new int[]{2026, 10, 31});
        // Cell 34 is 31 October, and after the update it has type 2.
        assertEquals(2, cell(month, 34).getTag());
        cells.marked.add(30);
        cells.marked.remove(31);
        // Both days are updated in one call, the 31st going back to type 1 and the 30th turning
        // type 2.
        month.update(new int[]{2026, 10, 31}, new int[]{2026, 10, 30});
        cells.bound.clear();
        month.update(new int[]{2026, 10, 30});
        // Updating one day binds that day only once.
        assertEquals(Arrays.asList("10-30"), cells.bound);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(cell(month, 33).getTag(), cell(month, 34).getTag()));
        // Across both changes only one new holder was made; the others came from the bin.
        assertEquals(made + 1, cells.made);
        cells.marked.add(3);
        week.update(new int[]{2026, 10, 3});
        week.update(new int[]{2026, 10, 3});
        // The update is done twice with no change between; child 6 is 3 October, now type 2.
        assertEquals(2, week.getChildAt(6).getTag());
        // a full redraw swaps them as well
        cells.marked.add(1);
        month.update();
        week.update();
        // Month cell 4 and week child 4 are both 1 October.
        assertEquals(Arrays.asList(2, 2), Arrays.asList(cell(month, 4).getTag(), week.getChildAt(4).getTag()));
        // a new adapter fills the grid with holders of its own
        Cells other = new Cells();
        month.setAdapter(other);
        // A new adapter creates all 42 cells, six rows of seven, with holders of its own.
        assertEquals(42, other.made);
        assertEquals(7, ((ViewGroup) month.getChildAt(5)).getChildCount());
    }

    private static View cell(MonthView month, int position) {
        // The row is position / 7 and the column is position % 7, so 34 is row 4, column 6.
        return ((ViewGroup) month.getChildAt(position / 7)).getChildAt(position % 7);
    }
}
