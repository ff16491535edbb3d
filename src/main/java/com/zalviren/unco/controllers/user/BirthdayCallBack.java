package com.zalviren.unco.controllers.user;

import com.shizhefei.task.Callback;
import com.shizhefei.task.Code;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;

/**
 * Keeps the exact year, month and day from the click that started the task, and publishes them
 * only once the commit succeeds.
 */
class BirthdayCallBack extends DialogCallBack<Void> {
	private final int year;
	final BirthdayClickListener owner;
	private final int month;
	private final int day;

	BirthdayCallBack(BirthdayClickListener o, BottomDialog dialog,
			Callback callback, Texts texts, int i, int i2, int i3) {
		super(dialog, callback, texts);
		owner = o;
		year = i;
		month = i2;
		day = i3;
	}

	@Override
	public void onPostExecuteDialog(Code code, Exception e, ResultData<Void> success, Result fail) {
		super.onPostExecuteDialog(code, e, success, fail);
		if (code == Code.SUCESS) {
			UserManager.notifyUserBithdayChange(year, month, day);
		}
	}
}
