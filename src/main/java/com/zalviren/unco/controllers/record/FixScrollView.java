/*
 * A ScrollView that makes itself focusable, including in touch mode, and asks for focus in every
 * constructor.
 */
package com.zalviren.unco.controllers.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 创建时让ScrollView自身可获取焦点并请求焦点
 */
public class FixScrollView extends ScrollView {

    public FixScrollView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode (true);
        // requestFocus can only succeed on a view that may take focus, and in touch mode only if
        // it is focusable in touch mode, so the two setters must come first.
        requestFocus();
    }

    public FixScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode (true);
        requestFocus();
    }

    public FixScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode (true);
        requestFocus();
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFocusable(true);
        setFocusableInTouchMode (true);
        requestFocus();
    }
}
