/*
 * Builds a year, month and day picker from three cyclic wheels in an inflated layout. The shared
 * calendar starts at today and gives the starting selection. After that, updateDays overwrites it
 * with the chosen year and month. Moving the year or month wheel rebuilds the day wheel through
 * the same listener, so its length always matches the chosen month. Year index = year - minYear,
 * while month and day indexes are their value minus 1.
 */
package com.zalviren.unco.view.date;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalviren.unco.R;
import com.zalviren.unco.view.adapter.wheel.NumberWheelAdapter;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DateChooseView extends LinearLayout {

    private WheelView monthWheelView;
    /**
     * Only the year and month wheels get this listener; moving the day wheel changes nothing else.
     */
    private OnWheelChangedListener listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDays(yearWheelView, monthWheelView, dayWheelView);
        }
    };
    private NumberWheelAdapter yearWheelAdapter;
    private Calendar calendar;
    private WheelView yearWheelView;
    private WheelView dayWheelView;
    private LayoutInflater inflater;

    /**
     * Lowest year on the wheel and the offset for year indexes; the top year defaults to the
     * current year.
     */
    private int minYear = 1900;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DateChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DateChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateChooseView(Context context) {
        super(context);
        init();
    }

    private void init() {
        calendar = Calendar.getInstance();
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_datechoose, this, true);
        dayWheelView = (WheelView) findViewById(R.id.datechoose_day_wheelView);
        monthWheelView = (WheelView) findViewById(R.id.datechoose_month_wheelView);
        yearWheelView = (WheelView) findViewById(R.id.datechoose_year_wheelView);

        int sc1 = ContextCompat.getColor(getContext(), R.color.wheel_shadow_1);
        int sc2 = ContextCompat.getColor(getContext(), R.color.wheel_shadow_2);
        int sc3 = ContextCompat.getColor(getContext(), R.color.wheel_shadow_3);

        monthWheelView.setCyclic(true);
        monthWheelView.setVisibleItems(3);
        monthWheelView.setWheelBackground(R.color.white);
        monthWheelView.setWheelForeground(R.drawable.wheel_foreground);
        monthWheelView.setShadowColor(sc1, sc2, sc3);
        monthWheelView.setViewAdapter(new NumberWheelAdapter(inflater, 1, 12));
        // Calendar.MONTH is 0-based, matching the index in the 1..12 adapter, so January is index
        // 0. The listeners come after the start values, as the wheels they rebuild days from are
        // not set up yet.
        monthWheelView.setCurrentItem(calendar.get(Calendar.MONTH));
        monthWheelView.addChangingListener(listener);

        yearWheelView.setCyclic(true);
        yearWheelView.setVisibleItems(3);
        yearWheelView.setWheelBackground(R.color.white);
        yearWheelView.setWheelForeground(R.drawable.wheel_foreground);
        yearWheelView.setShadowColor(sc1, sc2, sc3);
        yearWheelView.setViewAdapter(yearWheelAdapter = new NumberWheelAdapter(inflater, minYear, Calendar.getInstance().get(Calendar.YEAR)));
        yearWheelView.setCurrentItem(calendar.get(Calendar.YEAR) - minYear);//设置现在显示的年
        yearWheelView.addChangingListener(listener);

        dayWheelView.setCyclic(true);
        // The day index is set before the day wheel has an adapter; updateDays at the end of init
        // gives it one and clamps this index.
        dayWheelView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        dayWheelView.setVisibleItems(3);
        dayWheelView.setWheelBackground(R.color.white);
        dayWheelView.setWheelForeground(R.drawable.wheel_foreground);
        dayWheelView.setShadowColor(sc1, sc2, sc3);

        updateDays(yearWheelView, monthWheelView, dayWheelView);
    }

    private void updateDays(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        // Day 1 first, so a day past the chosen month's length does not roll it into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, minYear + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());

        // With the year set to 2024 and month index 1 (February), this is 29.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setViewAdapter(new NumberWheelAdapter(inflater, 1, maxDays));
        // Clamps a day the new month does not have: index 30 (day 31) moved to a 30-day month
        // gives min(30, 31) = 30, which is index 29.
        int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);

        dayWheel.setCurrentItem(curDay - 1, true);
    }

    public void setMinMaxYear(int minYear, int maxYear) {
        this.minYear = minYear;
        yearWheelView.setViewAdapter(yearWheelAdapter = new NumberWheelAdapter(inflater, minYear, maxYear));
        // The calendar now holds the year that was selected, so that year is kept: selecting 1990
        // and then calling setMinMaxYear(1950, 2000) gives index 40, still 1990.
        yearWheelView.setCurrentItem(calendar.get(Calendar.YEAR) - minYear);//设置现在显示的年
        updateDays(yearWheelView, monthWheelView, dayWheelView);
    }

    /**
     * month and day are 1-based, so setDay(2000, 2, 30) selects February, and updateDays clamps
     * the day to 29.
     */
    public void setDay(int year, int month, int day) {
        yearWheelView.setCurrentItem(year - minYear);
        monthWheelView.setCurrentItem(month - 1);
        dayWheelView.setCurrentItem(day - 1);
        updateDays(yearWheelView, monthWheelView, dayWheelView);
    }

    /**
     * Uses the same layout that getDate returns: year, 1-based month, 1-based day.
     */
    public void setDay(int[] date) {
        yearWheelView.setCurrentItem(date[0] - minYear);
        monthWheelView.setCurrentItem(date[1] - 1);
        dayWheelView.setCurrentItem(date[2] - 1);
        updateDays(yearWheelView, monthWheelView, dayWheelView);
    }

    public int[] getDate() {
        // Returns the full year, the month from 1 to 12 and the day of the month from 1 onward.
        return new int[]{yearWheelView.getCurrentItem() + minYear, monthWheelView.getCurrentItem() + 1, dayWheelView.getCurrentItem() + 1};
    }
}
