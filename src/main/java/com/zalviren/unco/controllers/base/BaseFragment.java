/*
 * Base for lazily created fragments, passing window and lifetime actions to the host activity.
 * Every helper that reaches the activity checks getActivity for null first, so calls made while
 * the fragment is detached do nothing.
 */
package com.zalviren.unco.controllers.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.shizhefei.fragment.LazyFragment;
import com.zalviren.unco.modle.AppContext;

/**
 * 这是一个Fragment的基类
 */
public class BaseFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
    }

    /**
     * Ends the host activity, not just this fragment; it does nothing when detached.
     */
    protected void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Goes through the AppContext singleton rather than the host activity, so it works without an
     * attached activity.
     */
    protected void exitApp() {
        AppContext.getInstance().exitApp();
    }

    public void setStatusBarBg(int drawableResId) {
        // The host must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setStatusBarBg(drawableResId);
        }
    }

    public void setStatusBarVisiable(boolean isVisiable) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setStatusBarVisiable(isVisiable);
        }
    }

    /**
     * 通过透明度来设置
     * 状态栏是否透明
     */
    public void setTranslucentStatus(boolean isTranslucentStatus) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setTranslucentStatus(isTranslucentStatus);
        }
    }

    /**
     * Returns the inflater field held by LazyFragment rather than asking the platform for a new
     * one.
     */
    public LayoutInflater getLayoutInflater() {
        return inflater;
    }
}
