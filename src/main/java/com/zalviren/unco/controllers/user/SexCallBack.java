/*
 * Completes a sex submission: the base dialog handling runs for every result, and on success the
 * submitted value is passed to UserManager so local state matches what was committed.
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

class SexCallBack extends DialogCallBack<Void> {
	final SexClickListener owner;
	/**
	 * One of the strings from the option array passed in by SexClickListener, exactly as sent in
	 * CommitUserSexTask.
	 */
	private final String sex;

	SexCallBack(SexClickListener owner, BottomDialog dialog, Callback callback,
			Texts texts, String sex) {
		super(dialog, callback, texts);
		this.owner = owner;
		this.sex = sex;
	}

	@Override
	public void onPostExecuteDialog(Code code, Exception e, ResultData<Void> success, Result fail) {
		super.onPostExecuteDialog(code, e, success, fail);
		if (code == Code.SUCESS) {
			UserManager.notifyUserSexChange(sex);
		}
	}
}
