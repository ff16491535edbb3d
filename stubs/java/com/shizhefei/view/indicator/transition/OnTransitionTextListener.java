// Stands in for the library of package com.shizhefei.view.indicator.transition (OnTransitionTextListener), written from the app's callers.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/** Colours each tab TextView: the select colour for the selected tab, the unselect colour for the others. */
public class OnTransitionTextListener {
    private int selectColor = 0xFF000000;
    private int unSelectColor = 0xFF888888;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setColorId(Context context, int selectColorResId, int unSelectColorResId) {
        return setColor(ContextCompat.getColor(context, selectColorResId), ContextCompat.getColor(context, unSelectColorResId));
    }

    /** Called by the Indicator for every tab whenever the selection changes. */
    public void onTransition(View tabView, int position, boolean selected) {
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(selected ? selectColor : unSelectColor);
        }
    }
}
