/*
 * Draws two short strings split by a dashed diagonal line: the first string near the top-left, the
 * second at the bottom-right. Both use the selected or unselected colour, and an optional red dot
 * can show in the top-right corner. setText only stores the strings, so they appear at the next
 * redraw. showRed sets the dot and invalidates at once.
 */
package com.zalviren.unco.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalviren.unco.R;

public class DateView extends View {

    private String text2 = "22";
    private String text1 = "11";
    private int colorSelect;
    private int colorUnSelect;
    private Paint paint;
    private Paint redPaint;
    private float redSize;
    /**
     * When true, draw paints the red dot.
     */
    private boolean isShow;

    public DateView(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * draw() relies on the paints and colours set up here, so every constructor calls it.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dimen001));
        paint.setTextSize(getResources().getDimension(R.dimen.dimen002));
        // Dash pattern of 5 on, 10 off, 15 on, 20 off, used for the diagonal line.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 10, 15, 20}, 0));
        paint.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        redSize = getResources().getDimension(R.dimen.dimen005);
        colorSelect = ContextCompat.getColor(getContext(), R.color.colorGreen);
        colorUnSelect = ContextCompat.getColor(getContext(), R.color.colorBottomUnSelect);
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline that centres a text line vertically: (h - (bottom - top)) / 2 - top. For
        // example, with h = 100, top = -30 and bottom = 8, it gives 31 + 30 = 61.
        int baseLine = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        if (isSelected()) {
            paint.setColor(colorSelect);
        } else {
            paint.setColor(colorUnSelect);
        }
        int sc = canvas.save();
        Rect rect = new Rect();
        // The same Rect is reused to measure both strings.
        paint.getTextBounds(text1.toCharArray(), 0, text1.length(), rect);
        // With centre alignment, x = half the text width puts the left edge at 0. Half the
        // baseline lifts the text into the upper half.
        canvas.drawText(text1, rect.width() / 2, baseLine / 2, paint);
        // Runs from the lower-left point (w/8, 7h/8) to the upper-right point (7w/8, h/8).
        canvas.drawLine(width / 8, height - height / 8,
                width - width / 8, height / 8,
                paint);
        paint.getTextBounds(text2.toCharArray(), 0, text2.length(), rect);
        // Half the width in from the right edge puts the text flush right, placed low at height
        // minus a quarter of the baseline.
        canvas.drawText(text2, width - rect.width() / 2, height - baseLine / 4, paint);
        if (isShow) {
            // A circle of radius redSize centred redSize in from the right and top touches both
            // edges.
            canvas.drawCircle(width - redSize, redSize, redSize, redPaint);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * m goes to the top-left and y to the bottom-right.
     */
    public void setText(String m, String y) {
        text1 = m;
        text2 = y;
    }

    public void showRed(boolean show) {
        isShow = show;
        invalidate();
    }

}
