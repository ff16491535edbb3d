/*
 * Draws a logo bitmap at its natural size at the top-left, with a 35-degree white wedge sweeping
 * round over it. Compositing in an offscreen layer with SRC_ATOP makes the wedge tint only the
 * logo's opaque pixels. The wedge advances one degree per frame, and each frame schedules the
 * next.
 */
package com.zalviren.unco.controllers.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalviren.unco.R;

public class CTView extends View {

    private Paint shadowPaint;
    /**
     * Start angle of the wedge in degrees, kept in 0..359.
     */
    private int angle;

    private Paint imagePaint;
    private Bitmap bitmap;
    private RectF bounds;

    private int bitmapHeight;
    private int bitmapWidth;

    public CTView(Context context) {
        this(context, null);
    }

    public CTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        // SRC_ATOP paints only where the layer already holds the logo's pixels.
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        shadowPaint.setFilterBitmap(false);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(false);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.openid_logo);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bounds = new RectF(0, 0, bitmapWidth, bitmapHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer, limited to the bitmap bounds, makes SRC_ATOP blend against the logo alone
        // rather than against whatever lies under the view.
        int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, null, bounds, imagePaint);
        // useCenter true draws a pie wedge rather than an open arc.
        canvas.drawArc(bounds, angle, 35, true, shadowPaint);
        angle++;
        // Wraps 359 back to 0.
        angle %= 360;
        canvas.restoreToCount(saveCount);
        super.dispatchDraw(canvas);
        // Keeps redrawing, so a full turn takes 360 frames.
        postInvalidate();
    }
}
