/*
 * Submits the option checked in a single-choice ListView: the checked position indexes the option
 * array, and that string is sent with CommitUserSexTask. A SexCallBack carrying the same string is
 * attached to the shared TaskHelper2.
 */
package com.zalviren.unco.controllers.user;

import android.widget.ListView;

import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.task.CommitUserSexTask;
import com.zalviren.unco.view.callback.BaseCallBack;
import com.zalviren.unco.view.callback.Texts;

class SexClickListener implements BottomDialog.OnClickDialogListener {
	private final ListView listView;
	/**
	 * List positions map directly to indexes here, so this array must hold the adapter's items in
	 * the same order.
	 */
	private final String[] sexS;
	private final TaskHelper2 taskHelper;
	private final BaseCallBack callback;

	SexClickListener(ListView listView, String[] sexS, TaskHelper2 taskHelper,
			BaseCallBack callback) {
		this.listView = listView;
		this.sexS = sexS;
		this.taskHelper = taskHelper;
		this.callback = callback;
	}

	@Override
	public void onClick(BottomDialog dialog) {
		// With nothing checked, the click does nothing. Otherwise position indexes sexS, the same
		// array that backs the list adapter.
		int position = listView.getCheckedItemPosition();
		// 未选择性别
		if (position == ListView.INVALID_POSITION) {
			return;
		}
		String sex = sexS[position];
		taskHelper.setTask(new CommitUserSexTask(sex));
		Texts texts = Texts.madeSubmit(dialog.getContext());
		taskHelper.setCallback(new SexCallBack(this, dialog, callback, texts,
				sex));
		taskHelper.execute();
	}
}
