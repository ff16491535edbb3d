/*
 * Popup window base that hosts an inflated layout inside a LinearLayout wrapper and sizes itself
 * from that layout. Both constructors call the shared init, which sets a transparent background,
 * enables outside touches and makes the window resize for the soft keyboard. setContentView(int)
 * inflates the layout, wraps it and copies its declared width and height onto the popup.
 * findViewById then searches inside that wrapper.
 */
package com.zalviren.unco.controllers.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalviren.unco.R;

public class BasePopWindow extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Opens focusable and full-screen with the slide style. It keeps the inflater's own context,
     * while the other constructor keeps the application context.
     */
    public BasePopWindow(LayoutInflater inflater) {
        super(new LinearLayout(inflater.getContext()), LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        setAnimationStyle(R.style.popwin_anim_style);
        context = inflater.getContext();
        this.inflater = inflater;
        init();
    }

    /**
     * Stores the application context, so getApplicationContext returns it, but inflates with the
     * caller's context so the caller's theme applies.
     */
    public BasePopWindow(Context context, int width, int height) {
        super(new LinearLayout(context), width, height, true);
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        init();
    }

    public Context getApplicationContext() {
        return context;
    }

    private final void init() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The window resizes when the soft keyboard appears, so inputs in the popup stay visible.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Inflates against the current content view only to get layout params, attaching nothing. It
     * then wraps the result in a fresh LinearLayout. The popup takes the layout's declared size,
     * so a root with MATCH_PARENT or WRAP_CONTENT passes those constants (-1, -2) straight to
     * setWidth and setHeight.
     */
    public void setContentView(int layoutResID) {
        View contentView = inflater.inflate(layoutResID, (ViewGroup) getContentView(), false);
        LinearLayout parent = new LinearLayout(context);
        parent.addView(contentView);
        setContentView(parent);
        setWidth(contentView.getLayoutParams().width);
        setHeight(contentView.getLayoutParams().height);
    }

    /**
     * 实际是popwindow的contentview的子孙view
     */
    public View findViewById(int resId) {
        return getContentView().findViewById(resId);
    }
}
