/*
 * Every setContentView variant wraps the content in a vertical LinearLayout whose first child is a
 * placeholder View as tall as DisplayUtils.getStatusBarHeight reports. The background resource and
 * the visible and translucent flags are kept in fields, so values set before setContentView still
 * reach the placeholder built later. updateStatusBarView reconciles the placeholder's visibility
 * whenever a flag changes or a new root is built.
 */
package com.zalviren.unco.controllers.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalviren.unco.R;
import com.zalviren.unco.utils.DisplayUtils;

/**
 * Activity的基类：状态栏透明，内容顶部放一个状态栏高度的占位View，
 * 占位View的背景就是状态栏的背景
 */
public class BaseActivity extends LifeActivity {
    /**
     * Replaced on every setContentView and null before the first one; until then the setters only
     * store their values.
     */
    private View statusBarView;
    private int statusBarBg = R.color.primary;
    private boolean isStatusBarVisiable = true;
    private boolean isTranslucentStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, so a subclass that calls setContentView after super.onCreate
        // already has the window flag set.
        setTranslucentStatus(isTranslucentStatus);
    }

    public Context getContext() {
        return this;
    }

    /**
     * @param drawableOrColorResId drawable 或者 color 的资源id
     */
    public void setStatusBarBg(int drawableOrColorResId) {
        statusBarBg = drawableOrColorResId;
        // Skipped before setContentView; makeRoot later picks up the stored value.
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(drawableOrColorResId);
        }
    }

    /**
     * 可以在setContentView之前调用，到setContentView时生效
     */
    public void setStatusBarVisiable(boolean isVisiable) {
        isStatusBarVisiable = isVisiable;
        updateStatusBarView();
    }

    public void setTranslucentStatus(boolean isTranslucentStatus) {
        this.isTranslucentStatus = isTranslucentStatus;
        // FLAG_TRANSLUCENT_STATUS exists only from KITKAT, so earlier versions just record the
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isTranslucentStatus) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        updateStatusBarView();
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = makeRoot();
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout root = makeRoot();
        // Only width and height survive the conversion; margins and any other params fields are
        // dropped.
        root.addView(view, new LinearLayout.LayoutParams(params.width, params.height));
        super.setContentView(root);
    }

    private LinearLayout makeRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusBarView = new View(this);
        statusBarView.setBackgroundResource(statusBarBg);
        root.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getStatusBarHeight(this)));
        updateStatusBarView();
        return root;
    }

    // 状态栏不透明时系统自己画状态栏，不需要占位
    private void updateStatusBarView() {
        if (statusBarView != null) {
            // The placeholder is also hidden before KITKAT, where the translucent window flag is
            // never set.
            boolean show = isStatusBarVisiable && isTranslucentStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            statusBarView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
