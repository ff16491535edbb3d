/*
 * A Button that counts down once per second after start(n). It disables itself, and a Handler
 * bound to the thread that built the view rewrites its text on each tick. When the count reaches
 * zero, stop() re-enables the button and restores the prompt text. stop() also runs on detach, so
 * no delayed message outlives the view.
 */
package com.zalviren.unco.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("HandlerLeak")
public class AuthCodeButton extends Button {

    private int second;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: start(3) shows 3, then 2, then 1 at one-second steps. The fourth message
            // finds second at 0 and calls stop().
            if (second > 0) {
                setText(second + "秒后重新获取");
                second--;
                sendEmptyMessageDelayed(1, 1000);
            } else {
                stop();
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AuthCodeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AuthCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AuthCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthCodeButton(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void start(int second) {
        this.second = second;
        setEnabled(false);
        // Clearing pending messages first keeps a repeated start() from running two countdown
        // chains at double speed.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        setEnabled(true);
        second = 0;
        setText("获取验证码");
        // Removing queued messages ends the countdown at once, even when stop() is called in the
        // middle of it.
        handler.removeCallbacksAndMessages(null);
    }
}
