// Stands in for the library of package com.shizhefei.view.indicator.slidebar (ColorBar), written from the app's callers.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A bar in one colour: a line of the given height, or the whole tab (height 0) behind it. */
public class ColorBar implements ScrollBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final Gravity gravity;

    public ColorBar(Context context, int color, int height) {
        this(context, color, height, Gravity.BOTTOM);
    }

    public ColorBar(Context context, int color, int height, Gravity gravity) {
        paint.setColor(color);
        this.height = height;
        this.gravity = gravity;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        int h = height <= 0 ? bottom - top : Math.min(height, bottom - top);
        switch (gravity) {
            case BOTTOM:
                top = bottom - h;
                break;
            default:
                top = top + (bottom - top - h) / 2;
                bottom = top + h;
                break;
        }
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
