/*
 * Checks the server for a newer app version, asks the user whether to update, then downloads and
 * installs the APK. checkUpdate runs CheckUpdateTask through TaskHelper2 with CheckCallback, which
 * decides from the returned UpdateInfo whether to prompt. Choosing update calls update, which runs
 * UpdateApkTask with MyCallback to show download progress and launch the installer. A forces value
 * of 1 marks a mandatory update: declining it or finishing its download exits the app.
 */
package com.zalviren.unco.modle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shizhefei.task.Callback;
import com.shizhefei.task.Code;
import com.shizhefei.task.TaskHelper;
import com.shizhefei.utils.NetworkUtils;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.modle.etries.UpdateInfo;
import com.zalviren.unco.modle.task.CheckUpdateTask;
import com.zalviren.unco.modle.task.UpdateApkTask;
import com.zalviren.unco.utils.ApkUtils;
import com.zalviren.unco.utils.FormartUtils;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.DialogFactory;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.callback.BaseCallBack;

import java.io.File;

public class UpdateHelper {
	private Activity activity;

	public UpdateHelper(Activity activity) {
		super();
		this.activity = activity;
	}

	private TaskHelper2<UpdateInfo> taskHelper;

	/**
	 * Each call replaces taskHelper, so destroy stops only the most recent check. isUserCheck true
	 * marks a manual check, which shows a loading dialog, compares versions locally and reports
	 * every outcome.
	 */
	public void checkUpdate(boolean isUserCheck) {
		taskHelper = new TaskHelper2<UpdateInfo>();
		taskHelper.setTask(new CheckUpdateTask());
		taskHelper.setCallback(new CheckCallback(isUserCheck, activity, taskHelper));
		taskHelper.execute();
	}

	public void destroy() {
		if (taskHelper != null) {
			taskHelper.destory();
		}
	}

	static class CheckCallback extends BaseCallBack<UpdateInfo> {
		private boolean isUserCheck;
		Activity activity;
		TaskHelper2<UpdateInfo> taskHelper;

		public CheckCallback(boolean isUserCheck, Activity activity, TaskHelper2<UpdateInfo> taskHelper) {
			super();
			this.isUserCheck = isUserCheck;
			this.activity = activity;
			this.taskHelper = taskHelper;
		}

		private AlertDialog dialog;

		@Override
		public void onPreExecute() {
			// Only manual checks show the loading dialog; dismissing it, by the user or by
			// onPostExecuteImp, destroys the task helper.
			if (isUserCheck) {
				dialog = DialogFactory.madLoad(activity, "正在检测新版本..");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						taskHelper.destory();
					}
				});
				dialog.show();
			}
		}

		@Override
		public void onProgressUpdate(int percent, long current, long total, Object exraData) {
		}

		@Override
		public void onPostExecuteImp(Code code, Exception e, ResultData<UpdateInfo> success, Result fail) {
			if (dialog != null) {
				dialog.dismiss();
			}
			Context context = activity.getApplicationContext();
			switch (code) {
			case SUCESS: {
				final UpdateInfo appUpdate = success.data;
				// A manual check ignores the server's shows flag and sets it from the installed
				// version name: a null name or any mismatch, e.g. installed 1.2 against server
				// 1.3, gives 1, and an equal name gives 0.
				if (isUserCheck) {
					String cVersion = ApkUtils.getVersionName(activity);
					if (cVersion == null || !cVersion.equals(appUpdate.version)) {
						appUpdate.shows = 1;
					} else {
						appUpdate.shows = 0;
					}
				}
				// Automatic checks rely on the server's shows value, and a forced update prompts
				// even when shows is 0.
				if (appUpdate.forces == 1 || appUpdate.shows == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("检测到新版本");
					String message = appUpdate.message;
					if (!NetworkUtils.isWifi(context)) {
						message = message + "\n\n" + " 注意当前不是WiFi网络哦";
					}
					builder.setMessage(message);
					builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							update(activity, appUpdate);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling a non-forced update just closes the prompt; a forced one
							// exits the app.
							if (appUpdate.forces == 1) {
								// 强制更新
								AppContext.getInstance().exitApp();
							}
						}
					});
					AlertDialog dialog = builder.create();
					// Neither back nor an outside touch closes the prompt, so the user has to pick
					// one of the two buttons.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else if (isUserCheck) {
					Tip.showShort("当前版本是最新的哦");
				}
			}
				break;
			case FAIL:
			case EXCEPTION:
				// Network failures are reported only for manual checks; automatic checks fail
				// silently.
				if (isUserCheck) {
					Tip.showShort(R.string.hint_network_error);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Downloads to the same fixed path under AppContext.FILE_ROOT_DIR each time. UpdateHelper does
	 * not keep this task helper, so destroy does not stop it, and only dismissing the progress
	 * dialog cancels it.
	 */
	public static void update(Activity activity, UpdateInfo appUpdate) {
		String updatePathe = AppContext.FILE_ROOT_DIR;
		String nameString = "ydyx.apk";
		TaskHelper<Void, Void> taskHelper = new TaskHelper<Void, Void>();
		taskHelper.setTask(new UpdateApkTask(appUpdate.url, updatePathe, nameString));
		taskHelper.setCallback(new MyCallback(activity, taskHelper, appUpdate, updatePathe + File.separator
				+ nameString));
		taskHelper.execute();
	}

	static class MyCallback implements Callback<Void, Void> {
		private Context context;
		private AlertDialog dialog;
		private ProgressBar progressBar;
		private TextView sizeTextView;
		private TextView progressTextView;
		private String filePath;

		private UpdateInfo updateInfo;
		private Activity activity;

		TaskHelper<Void, Void> taskHelper;

		/**
		 * Builds the progress dialog up front so onPreExecute only has to show it. A forced update
		 * makes it non-cancelable; otherwise back can close it.
		 */
		public MyCallback(Activity activity, TaskHelper<Void, Void> taskHelper, UpdateInfo updateInfo,
				String filePath) {
			super();
			this.activity = activity;
			this.filePath = filePath;
			this.updateInfo = updateInfo;
			this.taskHelper = taskHelper;
			this.context = activity.getApplicationContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			LayoutInflater flater = activity.getLayoutInflater();
			View view = flater.inflate(R.layout.pop_updateapk, null);
			builder.setView(view);
			builder.setTitle("更新版本");
			dialog = builder.create();
			if (updateInfo.forces == 1) {
				dialog.setCancelable(false);
			} else {
				dialog.setCancelable(true);
			}
			dialog.setCanceledOnTouchOutside(false);

			// Any dismissal cancels the download, including the one onPostExecute makes after the
			// task ends.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MyCallback.this.taskHelper.cancle();
				}
			});
			progressTextView = (TextView) view.findViewById(R.id.pop_updateApk_progress_textView);
			progressBar = (ProgressBar) view.findViewById(R.id.pop_updateApk_progressBar);
			sizeTextView = (TextView) view.findViewById(R.id.pop_updateApk_size_textView);
		}

		@Override
		public void onPreExecute() {
			dialog.show();
		}

		@Override
		public void onProgressUpdate(int percent, long current, long total, Object exraData) {
			// percent drives both the bar and its label, e.g. 42 shows "42%", while the size line
			// shows current over total bytes in formatted units.
			progressBar.setProgress(percent);

			progressTextView.setText(percent + "%");
			sizeTextView.setText(FormartUtils.formatFileSize(current) + "/" + FormartUtils.formatFileSize(total));
		}

		@Override
		public void onPostExecute(Code code, Exception e, Void success, Void fail) {
			dialog.dismiss();
			switch (code) {
			case SUCESS:
				ApkUtils.installApk(context, filePath);
				break;
			case EXCEPTION:
			case FAIL:
				Tip.showShort("更新失败");
				break;
			default:
				break;
			}

			// A forced update exits the app whether the download succeeded or failed, right after
			// the installer is started on success.
			if (updateInfo.forces == 1) {
				// 强制更新
				AppContext.getInstance().exitApp();
			}
		}

	}
}
