// Stands in for the library of package com.shizhefei.view.utils (ColorGradient), written from the app's callers.
package com.shizhefei.view.utils;

import android.graphics.Color;

/** Linear ARGB blend from startColor (step 0) to endColor (step = steps). */
public class ColorGradient {
    private final int startColor;
    private final int endColor;
    private final int steps;

    public ColorGradient(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
    }

    public int getColor(int step) {
        float f = steps <= 0 ? 1f : Math.max(0f, Math.min(1f, step / (float) steps));
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), f),
                mix(Color.red(startColor), Color.red(endColor), f),
                mix(Color.green(startColor), Color.green(endColor), f),
                mix(Color.blue(startColor), Color.blue(endColor), f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }
}
