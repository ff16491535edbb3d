// Stands in for the library of package com.shizhefei.view.vary (VaryViewHelper), written from the app's callers.
package com.shizhefei.view.vary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a state view (loading, empty, error...) in the place of a content view inside its parent, at
 * the same index, and puts the content view back with restoreView().
 */
public class VaryViewHelper {
    private final View view;
    private final ViewGroup.LayoutParams layoutParams;
    private ViewGroup parentView;
    private View currentView;

    public VaryViewHelper(View view) {
        this(view, null);
    }

    public VaryViewHelper(View view, ViewGroup.LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.currentView = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
    }

    public void showLayout(int layoutId) {
        showLayout(inflate(layoutId));
    }

    public void showLayout(View layout) {
        if (layout == currentView) {
            return;
        }
        if (parentView == null) {
            parentView = (ViewGroup) view.getParent();
            if (parentView == null) {
                return;
            }
        }
        int index = parentView.indexOfChild(currentView);
        if (index < 0) {
            return;
        }
        parentView.removeViewAt(index);
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        ViewGroup.LayoutParams params = layout == view || layoutParams == null ? view.getLayoutParams() : layoutParams;
        if (params != null) {
            parentView.addView(layout, index, params);
        } else {
            parentView.addView(layout, index);
        }
        currentView = layout;
    }

    public void restoreView() {
        showLayout(view);
    }
}
