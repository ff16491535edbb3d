/*
 * A stopwatch dialog that the user cannot cancel. A main-thread Handler message reposts itself
 * every second, counting up and showing mm:ss. Pressing the done button stops the ticks, dismisses
 * the dialog and opens RecordFragment through ProxyActivity as a live poo record. The record
 * carries the elapsed seconds and the current user's mode and gender.
 */
package com.zalviren.unco.controllers.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseDialog;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;

public class PooTimeDialog extends BaseDialog {
	private TextView timeTextView;
	private Button doneButton;

	/**
	 * Elapsed seconds; the constructor resets this to 0 before the first tick.
	 */
	private int second = -1;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == doneButton) {
				// Stops further ticks so that second is final before it goes into the bundle.
				handler.removeCallbacksAndMessages(null);
				dismiss();

				UserData userData = UserManager.getUserData();

				Bundle bundle = new Bundle();
				bundle.putInt(RecordFragment.INTENT_INT_COSTTIME, second);
				bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE,
						RecordFragment.RECORDTYPE_RECORD_POO);
				bundle.putString(RecordFragment.INTENT_STRING_MODE,
						userData.mode);
				bundle.putString(RecordFragment.INTENT_STRING_GENDER,
						userData.gender);

				ProxyActivity.startActivity(getApplicationContext(),
						RecordFragment.class, bundle);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Increments before drawing, so the first message, sent at once, shows 00:01. A count
			// of 125 shows 02:05, and minutes past 99 print with more digits.
			second++;
			int seconds = second % 60;
			int minutes = second / 60;
			timeTextView.setText(String.format("%02d:%02d", minutes, seconds));
			sendEmptyMessageDelayed(1, 1000);
		}
	};

	public PooTimeDialog(Activity context) {
		super(context);

		// Neither the back key nor a touch outside closes it, which leaves the done button as the
		// user's exit.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.pop_pootime);

		timeTextView = (TextView) findViewById(R.id.pop_pootime_textView);
		doneButton = (Button) findViewById(R.id.pop_pootime_button);

		second = 0;
		handler.sendEmptyMessage(1);

		doneButton.setOnClickListener(onClickListener);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Ends the self-posting loop on any dismissal, not only the one from the done button.
		handler.removeCallbacksAndMessages(null);
	}

}
