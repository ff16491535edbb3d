// Stands in for the library of package com.shizhefei.view.indicator.slidebar (ScrollBar), written from the app's callers.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** The mark an Indicator draws on its selected tab. */
public interface ScrollBar {

    enum Gravity {
        BOTTOM, CENTENT_BACKGROUND
    }

    Gravity getGravity();

    /** Draws the bar for the selected tab, whose bounds are given. */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
