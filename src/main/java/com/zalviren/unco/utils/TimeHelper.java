/*
 * Shows a count-up timer as mm:ss on a TextView. start shows the starting value and posts a
 * message one second ahead; each message adds a second, redraws and posts the next, until stop
 * removes every pending message.
 */
package com.zalviren.unco.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class TimeHelper {
	private int mSecond;
	private MyHandler handler;
	private TextView view;

	public TimeHelper(TextView view) {
		this.mSecond = 0;
		this.view = view;
		// The Handler binds to the Looper of the thread running the constructor, which must
		// therefore have one.
		handler = new MyHandler();
	}

	/**
	 * 自动增加
	 */
	public void start() {
		this.mSecond = 0;
		int second = mSecond % 60;
		int minute = mSecond / 60;
		view.setText(String.format("%02d:%02d", minute, second));
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * 从某时开始增加
	 */
	public void start(int second) {
		this.mSecond = second;
		int s = mSecond % 60;
		int m = mSecond / 60;
		view.setText(String.format("%02d:%02d", m, s));
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	public void stop() {
		this.handler.removeCallbacksAndMessages(null);
	}

	public int getCurrentSeconds() {
		return mSecond;
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mSecond++;
			int second = mSecond % 60;
			// Minutes are not wrapped into hours: 3725 seconds shows 62:05.
			int minute = mSecond / 60;
			if (view != null)
				view.setText(String.format("%02d:%02d", minute, second));
			sendEmptyMessageDelayed(1, 1000);

		}
	}
}
