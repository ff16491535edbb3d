// Stands in for the library of package com.shizhefei.fragment (LazyFragment), written from the app's callers.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment whose real view is built by onCreateViewLazy the first time it is visible to the user
 * (at once outside a ViewPager; when it becomes the pager's user-visible page inside one).
 */
public class LazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private FrameLayout lazyRoot;
    private View lazyContent;
    private Bundle lazySavedState;
    private Context lazyAppContext;
    private boolean lazyInit;
    private boolean lazyStarted;
    private boolean lazyStartFired;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lazyAppContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        lazySavedState = savedInstanceState;
        lazyRoot = new FrameLayout(inflater.getContext());
        lazyRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getUserVisibleHint()) {
            initLazy();
        }
        return lazyRoot;
    }

    private void initLazy() {
        lazyInit = true;
        onCreateViewLazy(lazySavedState);
        if (lazyStarted) {
            startLazy();
        }
    }

    private void startLazy() {
        if (!lazyStartFired) {
            lazyStartFired = true;
            onFragmentStartLazy();
        }
    }

    private void stopLazy() {
        if (lazyStartFired) {
            lazyStartFired = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (lazyInit) {
                stopLazy();
            }
        } else if (!lazyInit) {
            if (lazyRoot != null) {
                initLazy();
            }
        } else if (lazyStarted) {
            startLazy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lazyStarted = true;
        if (lazyInit && getUserVisibleHint()) {
            startLazy();
        }
    }

    @Override
    public void onStop() {
        lazyStarted = false;
        if (lazyInit) {
            stopLazy();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (lazyInit) {
            stopLazy();
            lazyInit = false;
            onDestroyViewLazy();
        }
        lazyRoot = null;
        lazyContent = null;
        super.onDestroyView();
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, lazyRoot, false));
    }

    public void setContentView(View view) {
        lazyRoot.removeAllViews();
        lazyRoot.addView(view);
        lazyContent = view;
    }

    public View findViewById(int id) {
        return lazyContent == null ? null : lazyContent.findViewById(id);
    }

    public Context getApplicationContext() {
        return lazyAppContext;
    }
}
