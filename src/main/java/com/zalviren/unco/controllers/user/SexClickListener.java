package com.zalviren.unco.controllers.user;

import android.widget.ListView;

import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.task.CommitUserSexTask;
import com.zalviren.unco.view.callback.BaseCallBack;
import com.zalviren.unco.view.callback.Texts;

class SexClickListener implements BottomDialog.OnClickDialogListener {
	private final ListView listView;
	private final String[] sexS;
	private final TaskHelper2 taskHelper;
	private final BaseCallBack callback;

	SexClickListener(ListView view, String[] sexS, TaskHelper2 helper,
			BaseCallBack back) {
		listView = view;
		this.sexS = sexS;
		taskHelper = helper;
		callback = back;
	}

	@Override
	public void onClick(BottomDialog dialog) {
		// With nothing checked, the click does nothing. Otherwise p indexes sexS, the same array
		// that backs the list adapter.
		int p = listView.getCheckedItemPosition();
		// 未选择性别
		if (p == ListView.INVALID_POSITION) {
			return;
		}
		String sex = sexS[p];
		taskHelper.setTask(new CommitUserSexTask(sex));
		Texts texts = Texts.madeSubmit(dialog.getContext());
		taskHelper.setCallback(new SexCallBack(this, dialog, callback, texts,
				sex));
		taskHelper.execute();
	}
}
