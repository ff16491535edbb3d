/*
 * Shows a small floating ball with a wave animation and a running timer in a system overlay
 * window; the user can drag it, and on release it glides to the nearer left or right screen edge.
 * A single tap hides the ball and opens a full-screen BigBall overlay that continues counting from
 * the ball's current seconds. Closing that overlay brings the ball back. Its done button removes
 * both windows and passes the elapsed seconds to OnCloseListener. The ball is attached only
 * between show() and hidePopupWindow(), which is tracked by view being non-null; mWindowManager,
 * mTimeHelper and animator are shared with BigBall and the touch handling.
 */
package com.zalviren.unco.view.floatball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveHelper;
import com.gelitenight.waveview.library.WaveView;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zalviren.unco.R;
import com.zalviren.unco.utils.DisplayUtils;
import com.zalviren.unco.utils.TimeHelper;

public class FloatBall {
    private View view;
    private Context context;
    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 0;
    private TimeHelper mTimeHelper;
    private TextView timeTextView;
    private WindowManager mWindowManager;
    private OnCloseListener onCloseListener;

    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public FloatBall(Context context) {
        // Inflating and reading display metrics use the application context, which outlives any
        // single screen; the window manager is fetched from the caller's context.
        this.context = context.getApplicationContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        // Repeated calls while the ball is attached do nothing, because only hidePopupWindow()
        // resets view to null.
        if (view == null) {
            view = View.inflate(context, R.layout.pop_ball, null);

            WaveView waveView = (WaveView) view.findViewById(R.id.wave);
            timeTextView = (TextView) view.findViewById(R.id.pop_ball_time_textView);

            waveView.setBorder(mBorderWidth, mBorderColor);
            waveView.setWaveColor(
                    Color.parseColor("#33FFFFFF"),
                    Color.parseColor("#66FFFFFF"));
            // The field is overwritten before the second setBorder call, so the ball ends with
            // this color; with mBorderWidth at 0 the first border setting is replaced immediately.
            mBorderColor = Color.parseColor("#b8f1ed");
            waveView.setBorder(mBorderWidth, mBorderColor);
            mWaveHelper = new WaveHelper(waveView);

            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // A system alert window draws over other apps. FLAG_NOT_FOCUSABLE sends key input to
            // the windows behind the ball.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // With TOP|LEFT gravity, x and y are offsets from the top-left corner. On a 1080x1920
            // display the ball is requested at x=1080, y=960: the right edge, half-way down.
            params.x = metrics.widthPixels;
            params.y = metrics.heightPixels / 2;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.RGBA_8888;

            mWindowManager.addView(view, params);
            mWaveHelper.start();

            // onTouch forwards every event to this detector, so a tap that does not drag swaps the
            // ball for the full-screen view.
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    view.setVisibility(View.GONE);
                    new BigBall(context, mWindowManager, view).show();
                    return true;
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                private int mTouchStartX;
                private int mTouchStartY;
                private float x, y;

                /**
                 * 自定义控件移动的效果
                 */
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw coordinates are screen-relative, while getX/getY are relative to the
                    // view. Subtracting the grip offset keeps the same point of the ball under the
                    // finger: a grip at (20,30) with the finger at raw (500,800) gives window
                    // position (480,770).
                    x = event.getRawX();
                    y = event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mTouchStartX = (int) event.getX();
                            mTouchStartY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                            params.x = (int) (x - mTouchStartX);
                            params.y = (int) (y - mTouchStartY);
                            mWindowManager.updateViewLayout(view, params);
                            break;
                        case MotionEvent.ACTION_UP:
                            mTouchStartX = mTouchStartY = 0;

                            int screenWidth = DisplayUtils.getDisplayMetrics(context).widthPixels;
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                            int startX = layoutParams.x;
                            int endX;
                            // Snaps by the ball's left offset against half the width: on a
                            // 1080-wide screen x=600 goes to 1080, and x=540 goes to 0 because the
                            // test is strictly greater.
                            if (startX > screenWidth / 2) {
                                endX = screenWidth;
                            } else {
                                endX = 0;
                            }

                            // A glide still running from the previous release would keep writing
                            // params.x and fight the new one, so it is cancelled first.
                            if (animator != null) animator.cancel();
                            // Interpolates integers from startX to endX over 800 ms, slowing
                            // toward the end, and each frame writes the value into the window's x.
                            animator = ObjectAnimator.ofObject(new IntEvaluator(), startX, endX);
                            animator.setInterpolator(new DecelerateInterpolator());
                            animator.setDuration(800);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int x = ((Number) animation.getAnimatedValue()).intValue();
                                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                                    params.x = x;
                                    mWindowManager.updateViewLayout(view, params);
                                }
                            });
                            animator.start();
                            break;
                    }
                    gestureDetector.onTouchEvent(event);
                    // Returning false leaves the event unconsumed, so it also reaches the view's
                    // own onTouchEvent after the detector has seen it.
                    return false;
                }
            });
            // BigBall reads this helper's current seconds to carry on from the same count. This
            // timer is not stopped while the big view is open.
            mTimeHelper = new TimeHelper(timeTextView);
            mTimeHelper.start();
        }
    }

    /**
     * Shared between the release handler and hidePopupWindow(), so teardown can stop a glide that
     * is in progress.
     */
    private ValueAnimator animator;

    /**
     * Stops the wave and timer, detaches the ball and clears view so a later show() rebuilds
     * everything. The animator is cancelled even when no ball is attached.
     */
    public void hidePopupWindow() {
        if (view != null) {
            mWaveHelper.cancel();
            mTimeHelper.stop();
            mWindowManager.removeView(view);
            view = null;
        }

        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * A full-screen overlay created anew on each tap, with its own wave and timer. As an inner
     * class it reaches the outer mTimeHelper, hidePopupWindow() and onCloseListener.
     */
    private class BigBall {
        private Context context;
        private WindowManager mWindowManager;
        private View preView;
        private View rootView;
        private View closeView;
        private View doneView;
        private TextView timeTextView;
        private TimeHelper timeHelper;
        private WaveHelper mWaveHelper;

        public BigBall(Context context, WindowManager windowManager, View preView) {
            this.context = context;
            this.mWindowManager = windowManager;
            this.preView = preView;
        }

        public void show() {
            preView.setVisibility(View.GONE);
            rootView = View.inflate(context, R.layout.pop_ballbig, null);
            WaveView waveView = (WaveView) rootView.findViewById(R.id.pop_ballbig_waveView);
            closeView = rootView.findViewById(R.id.pop_ballbig_close_view);
            doneView = rootView.findViewById(R.id.pop_ballbig_done_button);
            timeTextView = (TextView) rootView.findViewById(R.id.pop_ballbig_time_textView);

            closeView.setOnClickListener(onClickListener);
            doneView.setOnClickListener(onClickListener);
            // A click on the backdrop outside the child views is handled the same as the close
            // view.
            rootView.setOnClickListener(onClickListener);

            // Unlike the ball, this window is not marked not-focusable. It covers the whole screen
            // from the origin.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.RGBA_8888;

            mWaveHelper = new WaveHelper(waveView);
            mWaveHelper.start();
            mWindowManager.addView(rootView, params);
            timeHelper = new TimeHelper(timeTextView);
            // Starts from the ball's current seconds, so the displayed time continues rather than
            // restarting at zero.
            timeHelper.start(mTimeHelper.getCurrentSeconds());
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and backdrop both restore the small ball and remove only this window; the
                // ball's timer has kept running meanwhile.
                if (v == closeView || v == rootView) {
                    preView.setVisibility(View.VISIBLE);
                    close();
                } else if (v == doneView) {
                    // Done removes the small ball first, then this window. The reported value is
                    // this view's timer after it has stopped.
                    hidePopupWindow();
                    close();
                    timeHelper.stop();
                    if (onCloseListener != null)
                        onCloseListener.onDone(timeHelper.getCurrentSeconds());
                }
            }
        };

        public void close() {
            mWaveHelper.cancel();
            timeHelper.stop();
            mWindowManager.removeView(rootView);
        }

    }

    /**
     * Invoked only from the big view's done button, with the elapsed seconds.
     */
    public interface OnCloseListener {
        void onDone(int seconds);
    }

}
