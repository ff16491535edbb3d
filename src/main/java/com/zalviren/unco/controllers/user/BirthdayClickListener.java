/*
 * Reads a date from a DateChooseView when the dialog is confirmed and refuses dates after today
 * with a tip. Otherwise it submits the date with CommitUserAgeTask and a BirthdayCallBack holding
 * the same values.
 */
package com.zalviren.unco.controllers.user;

import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.task.CommitUserAgeTask;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.calendar.DateUtils;
import com.zalviren.unco.view.callback.BaseCallBack;
import com.zalviren.unco.view.callback.Texts;
import com.zalviren.unco.view.date.DateChooseView;

class BirthdayClickListener implements BottomDialog.OnClickDialogListener {
	private final DateChooseView chooseView;
	private final TaskHelper2 taskHelper;
	private final BaseCallBack callback;

	BirthdayClickListener(DateChooseView chooseView, TaskHelper2 taskHelper,
			BaseCallBack callback) {
		this.chooseView = chooseView;
		this.taskHelper = taskHelper;
		this.callback = callback;
	}

	@Override
	public void onClick(BottomDialog dialog) {
		// getDate yields year, month and day at indexes 0, 1 and 2, the same layout passed to
		// DateUtils.compare alongside today's date.
		int[] date = chooseView.getDate();
		int year = date[0];
		int month = date[1];
		int day = date[2];

		int[] today = DateUtils.getCurrentDate();
		// Only a strictly later date is refused; a birthday equal to today passes.
		if (DateUtils.compare(date, today) > 0) {
			// 不能大于当前时间
			// 时间错误啊
			Tip.showShort("请输入正确的出生时间");
		} else {
			taskHelper.setTask(new CommitUserAgeTask(year, month, day));
			Texts texts = Texts.madeSubmit(dialog.getContext());
			taskHelper.setCallback(new BirthdayCallBack(this, dialog, callback,
					texts, year, month, day));
			taskHelper.execute();
		}
	}
}
