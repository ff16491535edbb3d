/*
 * CoordinatorLayout that reports every incoming touch event to a listener before normal dispatch.
 */
package com.zalviren.unco.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 所有触摸事件都先交给OnTouchListener（包括被滚动的子View消费的事件）
 */
public class MyCoordinatorLayout extends CoordinatorLayout {
    private OnTouchListener onTouchListener;

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stored here instead of being passed to View, so View's own listener path stays empty and
        // this listener's return value is ignored.
        onTouchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchListener != null) {
            // Called before any child sees the event, so the listener also gets events that a
            // scrolling child later consumes.
            onTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
