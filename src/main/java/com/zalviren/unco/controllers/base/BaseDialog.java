/*
 * The dialog registers itself as the platform's dismiss listener and stores any outside listener
 * in its own field, forwarding to it from onDismiss. The constructors call
 * super.setOnDismissListener because the override below only stores the listener and would never
 * register the dialog itself.
 */
package com.zalviren.unco.controllers.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog的基类，子类可以重写onDismiss，外部setOnDismissListener的监听也会被调用
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    private OnDismissListener onDismissListener;

    public BaseDialog(Activity context) {
        super(context);
        super.setOnDismissListener(this);
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        super.setOnDismissListener(this);
    }

    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    /**
     * 在底部显示，宽度铺满
     */
    public void showAtBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Uses the system input-method window animation; the layout is set before show so the
        // first frame already has full width.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * Holds one outside listener at a time: a later call replaces the earlier one, and null clears
     * it.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * A subclass overriding this must call super, or the outside listener stops being notified.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
