/*
 * Completes a full birthday submission: after the base dialog handling, a successful result passes
 * the submitted year, month and day to UserManager. Other result codes get only the base handling.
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

class BirthdayCallBack extends DialogCallBack<Void> {
	/**
	 * Year, month and day are the exact values BirthdayClickListener sent in its
	 * CommitUserAgeTask, so the local update matches what was committed.
	 */
	private final int year;
	final BirthdayClickListener owner;
	private final int month;
	private final int day;

	BirthdayCallBack(BirthdayClickListener owner, BottomDialog dialog,
			Callback callback, Texts texts, int year, int month, int day) {
		super(dialog, callback, texts);
		this.owner = owner;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public void onPostExecuteDialog(Code code, Exception e, ResultData<Void> success, Result fail) {
		super.onPostExecuteDialog(code, e, success, fail);
		if (code == Code.SUCESS) {
			UserManager.notifyUserBithdayChange(year, month, day);
		}
	}
}
