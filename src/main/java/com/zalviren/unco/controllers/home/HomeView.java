/*
 * Draws an endless pulse of concentric circles behind the layout's children, in a colour read from
 * the homeColor attribute, which defaults to white. Each frame draws a white disc, a faint 20%
 * tint ring and two rings whose radii grow from 60% to 90% of half the shorter side while they
 * fade. The rings then wrap back, and the view invalidates itself so the next frame follows.
 */
package com.zalviren.unco.controllers.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shizhefei.view.utils.ColorGradient;
import com.zalviren.unco.R;

public class HomeView extends FrameLayout {
    private int color;
    private Paint paint;
    /**
     * The radius fractions p and p2 cycle over 0.6 to 0.9, a span of 0.3. Because p2 starts at
     * 0.75, it runs 0.15, or half a cycle, ahead of p.
     */
    private float minP = 0.6f;
    private float maxP = 0.9f;
    private float p = minP;
    private float p2 = 0.75f;
    private ColorGradient colorGradient;

    public HomeView(Context context) {
        super(context);
        init(null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HomeView);
        // The colour falls back to opaque white when the attribute is unset or attrs is null.
        color = ta.getColor(R.styleable.HomeView_homeColor, Color.WHITE);
        // Alpha 20 out of 255.
        int startColor = alphaColor(color, 20);
        colorGradient = new ColorGradient(color, startColor, 100);
        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        int width = getWidth();
        int height = getHeight();
        // Only the shorter side is used, so the circles fit a square at the top-left, centred at d
        // = half that side.
        if (width > height) {
            width = height;
        }
        int d = width / 2;
        float r = width / 2 * p;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(d, d, width / 2, paint);
        paint.setColor(color);
        // 255 * 20 / 100 = 51 in integer arithmetic.
        paint.setAlpha(255 * 20 / 100);
        canvas.drawCircle(d, d, (width / 2 * 0.9f), paint);

        // The ring fades as it grows. At p = 0.6, fade is 0.3 * 1.5 = 0.45, giving alpha 114. At p
        // = 0.9, fade is 0, giving alpha 0.
        float fade = ((1 - p - 0.1f) * 1.5f);
        int alpha = (int) (255 * fade);
        paint.setColor(alphaColor(color, alpha));
        canvas.drawCircle(d, d, r, paint);

        float fade2 = ((1 - p2 - 0.1f) * 1.5f);
        int alpha2 = (int) (255 * fade2);
        paint.setColor(alphaColor(color, alpha2));
        canvas.drawCircle(d, d, width / 2 * p2, paint);
        canvas.restoreToCount(saveCount);
        // Drawn after the circles, so the children appear on top.
        super.dispatchDraw(canvas);
        // Each frame adds 0.005, so one pulse takes 0.3 / 0.005 = 60 frames.
        p += 0.005f;
        p2 += 0.005f;
        if (p > maxP) {
            p = minP;
        }
        if (p2 > maxP) {
            p2 = minP;
        }
        postInvalidate();

    }

    /**
     * Stores the colour without invalidating; the next self-scheduled frame picks it up.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * color 的 RGB 配上 0..255 的 alpha
     */
    private static int alphaColor(int color, int alpha) {
        // Puts alpha into the top byte over the colour's RGB; alpha must be 0..255 to stay in that
        // byte. For example, alpha 114 gives 0x72000000 | rgb.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
