/*
 * ViewPager whose touch handling swallows IllegalArgumentException thrown by the base class.
 */
package com.zalviren.unco.view.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 忽略ViewPager多点触摸时的 pointerIndex out of range 异常
 */
public class FixViewPager extends ViewPager {

    public FixViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // On that exception the event is reported as not intercepted, so the children keep
            // receiving it.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Here the exception makes the event count as unhandled by the pager.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
