/*
 * Builds an hour-and-minute picker from two cyclic wheels in an inflated layout. Each wheel shows
 * three items and uses the same shadow colours and drawables as the other pickers. Both adapters
 * start at 0, so a wheel index is the value itself. This lets setTime and the getters pass hours
 * and minutes straight through as indexes with no offset, unlike the date and age pickers.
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

import kankan.wheel.widget.WheelView;

public class TimeChooseView extends LinearLayout {
    private WheelView hourWheelView, minuteWheelView;
    private LayoutInflater inflater;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TimeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeChooseView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_timechoose, this, true);
        hourWheelView = (WheelView) findViewById(R.id.pop_urineTime_hour_wheelView);
        minuteWheelView = (WheelView) findViewById(R.id.pop_urineTime_minute_wheelView);

        int sc1 = ContextCompat.getColor(getContext(), R.color.wheel_shadow_1);
        int sc2 = ContextCompat.getColor(getContext(), R.color.wheel_shadow_2);
        int sc3 = ContextCompat.getColor(getContext(), R.color.wheel_shadow_3);

        hourWheelView.setCyclic(true);
        hourWheelView.setVisibleItems(3);
        hourWheelView.setWheelBackground(R.color.white);
        hourWheelView.setWheelForeground(R.drawable.wheel_foreground);
        hourWheelView.setShadowColor(sc1, sc2, sc3);
        // 24 entries, hours 0 to 23.
        hourWheelView.setViewAdapter(new NumberWheelAdapter(inflater, 0, 23));

        minuteWheelView.setCyclic(true);
        minuteWheelView.setVisibleItems(3);
        minuteWheelView.setWheelBackground(R.color.white);
        minuteWheelView.setWheelForeground(R.drawable.wheel_foreground);
        minuteWheelView.setShadowColor(sc1, sc2, sc3);
        // 60 entries, minutes 0 to 59.
        minuteWheelView.setViewAdapter(new NumberWheelAdapter(inflater, 0, 59));
    }

    /**
     * hour is read as 0 to 23 and minute as 0 to 59; setTime(14, 5) selects index 14 and index 5.
     */
    public void setTime(int hour, int minute) {
        hourWheelView.setCurrentItem(hour);
        minuteWheelView.setCurrentItem(minute);
    }

    public int getHour() {
        // Index 0 is hour 0, so the index is returned as it is.
        return hourWheelView.getCurrentItem();
    }

    public int getMinute() {
        // Index 0 is minute 0, so no offset is added.
        return minuteWheelView.getCurrentItem();
    }

}
