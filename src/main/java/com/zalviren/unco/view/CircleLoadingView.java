/*
 * Draws a ring of 40 white dots, adding one dot per frame roughly every 30 ms while the state is
 * STATE_LOADING, then switches to STATE_FINISH and calls OnAnimationListener.onFinish. start()
 * clears the dots and calls onStart; once the view has a width, it computes the geometry in
 * caculate(). Each onDraw pass appends one dot from create() and schedules the next redraw. When
 * the size changes after start(), onSizeChanged calls start() again, which restarts the ring and
 * fires onStart again.
 */
package com.zalviren.unco.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class CircleLoadingView extends View {

    public static final int STATE_PRE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FINISH = 2;
    private Paint paint;
    private int count;
    private float bigRadius;
    private float radius;
    private int centerX;
    private int centerY;
    private LinkedList<PointF> points = new LinkedList<PointF>();
    private OnAnimationListener onAnimationListener;
    /**
     * Starts as STATE_PRE (0), so a view that was never started draws no dots and does not start
     * the animation on resize.
     */
    private int state;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (state == STATE_LOADING || state == STATE_FINISH) {
            //第一次显示，开始动画
            start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() < count) {
            if (state == STATE_LOADING) {
                // The index equals the number of dots drawn so far, so dot i sits at angle 2πi/40
                // from the first. At one dot per frame the ring takes 40 frames, at least about
                // 1.2 s at 30 ms each.
                points.add(create(points.size()));
                postInvalidateDelayed(30);
            }
        } else {
            // The state check makes onFinish fire only on the first frame that finds the ring
            // complete, because later frames see STATE_FINISH.
            if (state == STATE_LOADING) {
                //动画结束
                state = STATE_FINISH;
                if (onAnimationListener != null) {
                    onAnimationListener.onFinish();
                }
            }
        }

        int saveCount = canvas.save();
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    public OnAnimationListener getOnAnimationListener() {
        return onAnimationListener;
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    public void start() {
        state = STATE_LOADING;
        points.clear();
        if (onAnimationListener != null) {
            onAnimationListener.onStart();
        }
        // With zero width the geometry would collapse to the origin, so the calculation waits for
        // onSizeChanged, which calls start() again.
        if (getWidth() != 0) {
            caculate();
            invalidate();
        }
    }

    /**
     * 计算
     */
    private void caculate() {
        count = 40;
        //计算中心
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // bigRadius is 15/16 of the smaller half-dimension. For example, a 200×160 view gives
        // centerX 100, centerY 80 and bigRadius 80/16*15 = 75.
        bigRadius = (centerX > centerY ? centerY : centerX) / 16f * 15;
        // The dot radius is the ring's circumference (with 3.14 for pi) divided by 2*count and
        // halved again, which is a quarter of the arc between neighbours. For the example above,
        // 75*2*3.14/80/2 ≈ 2.94.
        radius = bigRadius * 2 * 3.14f / (count * 2) / 2;
    }

    /**
     * 创建一个点
     *
     * @param index
     */
    private PointF create(int index) {
        // The π/2 offset, subtracted from the centre, puts index 0 straight above the centre at
        // (centerX, centerY - bigRadius). Higher indices move to the right, so the ring grows
        // clockwise on screen.
        float x = bigRadius * (float) Math.cos((2 * Math.PI) * index / count + Math.PI / 2);
        float y = bigRadius * (float) Math.sin((2 * Math.PI) * index / count + Math.PI / 2);
        return new PointF(centerX - x, centerY - y);
    }

    public interface OnAnimationListener {
        void onStart();

        void onFinish();
    }
}
