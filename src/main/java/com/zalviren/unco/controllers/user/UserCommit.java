/*
 * Builds the three bottom dialogs for editing age, birthday and sex. Each method fills an input
 * view, attaches a confirm listener that submits through a new TaskHelper2 and a cancel button
 * that dismisses, then shows the dialog at the bottom. The same helper is handed to a
 * SimpleOnDismissListener, so closing the dialog in any way cancels the request that helper is
 * running.
 */
package com.zalviren.unco.controllers.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shizhefei.task.TaskHelper;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.view.callback.BaseCallBack;
import com.zalviren.unco.view.date.AgeView;
import com.zalviren.unco.view.date.DateChooseView;

import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class UserCommit {

	public static void commitAge(final Activity activity, int age, final BaseCallBack<Void> callback) {
		final AgeView ageView = new AgeView(activity);
		ageView.setAge(age);
		BottomDialog dialog = new BottomDialog(activity);
		dialog.setTitle("年龄");
		dialog.setView(ageView);

		// One helper per dialog, shared by the confirm listener and the dismiss listener so that
		// the request it runs is the one that gets cancelled.
		final TaskHelper2<Void> taskHelper = new TaskHelper2<Void>();

		dialog.setPositiveButton("确定", new AgeClickListener(ageView, taskHelper, callback));
		dialog.setNegativeButton("取消", new BottomDialog.OnClickDialogListener() {
			@Override
			public void onClick(BottomDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new SimpleOnDismissListener(taskHelper));
		dialog.showAtBottom();

	}

	public static void commitBirthday(Activity activity, String birthday, BaseCallBack<Void> callback) {
		DateChooseView chooseView = new DateChooseView(activity);
		// 处理日期数字
		int[] date = UserData.parseBirthday(birthday);

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// The picker allows the current year and the 150 years before it; for a current year Y,
		// the range is Y-150 to Y.
		chooseView.setMinMaxYear(currentYear - 150, currentYear);
		chooseView.setDay(date[0], date[1], date[2]);

		BottomDialog dialog = new BottomDialog(activity);
		dialog.setTitle("出生日期");
		dialog.setView(chooseView);

		final TaskHelper2<Void> taskHelper = new TaskHelper2<Void>();
		dialog.setPositiveButton("确定", new BirthdayClickListener(chooseView, taskHelper, callback));
		dialog.setNegativeButton("取消", new BottomDialog.OnClickDialogListener() {
			@Override
			public void onClick(BottomDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new SimpleOnDismissListener(taskHelper));
		dialog.showAtBottom();
	}

	public static void commitSex(final Activity activity, String defaultSex, final BaseCallBack<Void> callback) {
		final ListView listView = new ListView(activity);
		final String[] sexS = new String[] { "男", "女" };
		// CHOICE_MODE_SINGLE keeps at most one row checked, and SexClickListener reads that row
		// with getCheckedItemPosition.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(activity,R.layout.item_textchoice_single, sexS));
		// Pre-checks the row equal to defaultSex. A null or unmatched value leaves nothing
		// checked, and confirm then does nothing until the user picks a row.
		for (int i = 0; i < sexS.length; i++) {
			if (sexS[i].equals(defaultSex)) {
				listView.setItemChecked(i, true);
				break;
			}
		}

		BottomDialog dialog = new BottomDialog(activity);
		dialog.setTitle("性别");
		dialog.setView(listView);

		final TaskHelper2<Void> taskHelper = new TaskHelper2<Void>();
		dialog.setPositiveButton("确定", new SexClickListener(listView, sexS, taskHelper, callback));
		dialog.setNegativeButton("取消", new BottomDialog.OnClickDialogListener() {
			@Override
			public void onClick(BottomDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new SimpleOnDismissListener(taskHelper));
		dialog.showAtBottom();
	}

	/**
	 * Cancels the dialog's task on dismiss. The field is typed as TaskHelper with wildcards, so
	 * the listener works for any result type.
	 */
	private static class SimpleOnDismissListener implements DialogInterface.OnDismissListener {

		private TaskHelper<?, ?> taskHelper;

		public SimpleOnDismissListener(TaskHelper<?, ?> taskHelper) {
			this.taskHelper = taskHelper;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// 取消网络请求
			taskHelper.cancle();
		}
	}
}
