package com.zalviren.unco.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalviren.unco.R;
import com.zalviren.unco.utils.DisplayUtils;

/**
 * Frame layout that paints a circle with a grey blurred shadow and pads its children by the blur
 * size. Only width is used, so the view should be square.
 */
public class ShadowView extends FrameLayout {

    private int shawdow;
    private Paint paintBorder;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ShadowView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        paintBorder = new Paint();
        // We need to enable anti aliasing here, otherwise the shadow will be
        // "blocky" and ugly
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(ContextCompat.getColor(getContext(), R.color.primary));

        shawdow = DisplayUtils.dipToPix(getContext(), 4);
        // first param describes the blur radius
        paintBorder.setShadowLayer(shawdow, 0.0f, 0.0f, Color.GRAY);

        // add additional padding according to the blur radius, so that the shadow does not overlap with the child
        setPadding(shawdow, shawdow, shawdow, shawdow);
        // A FrameLayout skips onDraw unless told it draws, and the circle is drawn there.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // create a circle with the specified radius minus the radius of the blur
        int circleCenter = getWidth() / 2;
        // The radius is the half-width minus the blur so the shadow stays inside the view; 100px
        // wide with an 8px blur gives radius 42 at (50,50).
        canvas.drawCircle(circleCenter, circleCenter, circleCenter - shawdow, paintBorder);
        super.onDraw(canvas);
    }


}
