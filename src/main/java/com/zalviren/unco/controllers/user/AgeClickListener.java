/*
 * Turns the age picked in an AgeView into a birth year and submits it through the shared
 * TaskHelper2. It attaches an AgeCallBack that reports the same year on success.
 */
package com.zalviren.unco.controllers.user;

import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.task.CommitUserAgeTask;
import com.zalviren.unco.view.callback.BaseCallBack;
import com.zalviren.unco.view.callback.Texts;
import com.zalviren.unco.view.date.AgeView;

import java.util.Calendar;

class AgeClickListener implements BottomDialog.OnClickDialogListener {
	private final AgeView ageView;
	private final TaskHelper2 taskHelper;
	private final BaseCallBack callback;

	AgeClickListener(AgeView ageView, TaskHelper2 taskHelper, BaseCallBack callback) {
		this.ageView = ageView;
		this.taskHelper = taskHelper;
		this.callback = callback;
	}

	@Override
	public void onClick(BottomDialog dialog) {
		int age = ageView.getAge();
		Calendar calendar = Calendar.getInstance();
		// Subtracts the age from today's date and keeps only the year. For example, age 30 gives
		// the current year minus 30, while month and day are sent as 1, 1.
		calendar.add(Calendar.YEAR, -age);
		int year = calendar.get(Calendar.YEAR);
		taskHelper.setTask(new CommitUserAgeTask(year, 1, 1));
		Texts texts = Texts.madeSubmit(dialog.getContext());
		taskHelper.setCallback(new AgeCallBack(this, dialog, callback, texts,
				year));
		taskHelper.execute();
	}
}
