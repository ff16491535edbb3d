/*
 * Edits the user's nickname. The field is prefilled with UserManager's current name, and Save
 * submits it through a CommitUserNameTask run by a TaskHelper2 with a dialog callback. Only a
 * successful result publishes the new name to UserManager, hides the keyboard and closes the
 * screen; any other outcome leaves the screen open with the typed text. The helper is created
 * along with the view and destroyed in onDestroy.
 */
package com.zalviren.unco.controllers.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.task.CommitUserNameTask;
import com.zalviren.unco.utils.UIHelper;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;

public class UserNameFragment extends BaseFragment {
	public static final String INTENT_STRING_USERNAME = "intent_String_username";
	private View backView;
	private View saveView;
	private EditText nameEditText;
	private TaskHelper2<Void> taskHelper;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_username);

		backView = findViewById(R.id.username_back_view);
		saveView = findViewById(R.id.username_save_view);
		String userName = UserManager.getUserName();
		nameEditText = (EditText) findViewById(R.id.username_name_editText);
		nameEditText.setText(userName);
		// Places the cursor after the prefilled name, so typing appends to it.
		nameEditText.setSelection(nameEditText.getText().length());

		backView.setOnClickListener(onClickListener);
		saveView.setOnClickListener(onClickListener);

		taskHelper = new TaskHelper2<Void>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		taskHelper.destory();
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == saveView) {
				// Captured once as final, so the callback publishes exactly the name that was
				// submitted even if the field changes while the task runs.
				final String name = nameEditText.getText().toString();
				// Each Save replaces the helper's task and callback before executing, so a later
				// tap submits the newer text.
				taskHelper.setTask(new CommitUserNameTask(name));
				Texts texts = Texts.madeSubmit(getApplicationContext());
				taskHelper.setCallback(new DialogCallBack<Void>(getActivity(), texts) {
					@Override
					public void onPostExecuteDialog(Code code, Exception e, ResultData<Void> result, Result fail) {
						// The base dialog callback's handling runs first for every outcome; only
						// Code.SUCESS goes on to publish the name and close.
						super.onPostExecuteDialog(code, e, result, fail);
						if (code == Code.SUCESS) {
							UserManager.notifyUserNameChange(name);
							UIHelper.hideSoftKeyboard(nameEditText);
							finish();
						}
					}
				});
				taskHelper.execute();
			} else if (v == backView) {
				finish();
			}
		}
	};
}
