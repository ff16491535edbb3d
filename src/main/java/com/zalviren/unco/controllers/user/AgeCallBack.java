/*
 * Completes an age submission: after the base dialog handling runs, a successful result pushes the
 * chosen birth year to UserManager, with month and day fixed at 1, 1 to match what the task sent.
 */
package com.zalviren.unco.controllers.user;

import com.shizhefei.task.Callback;
import com.shizhefei.task.Code;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;

class AgeCallBack extends DialogCallBack<Void> {
	/**
	 * Birth year worked out by AgeClickListener and also sent in its CommitUserAgeTask.
	 */
	private final int year;
	final AgeClickListener owner;

	AgeCallBack(AgeClickListener owner, BottomDialog dialog, Callback callback, Texts texts, int year) {
		super(dialog, callback, texts);
		this.owner = owner;
		this.year = year;
	}

	@Override
	public void onPostExecuteDialog(Code code, Exception e, ResultData<Void> success, Result fail) {
		super.onPostExecuteDialog(code, e, success, fail);
		if (code == Code.SUCESS) {
			// //只有年龄有效
			UserManager.notifyUserBithdayChange(year, 1, 1);
		}
	}
}
