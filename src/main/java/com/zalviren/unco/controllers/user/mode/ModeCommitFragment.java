/*
 * Collects gender plus either a birth date (baby mode) or an age (other modes) for the mode passed
 * in the arguments. On submit it runs CommitUserModeTask through TaskHelper2 behind a dialog
 * callback. On success the new values go to UserManager. The three medical modes then replace the
 * flow with ModeReasonFragment, and any other mode ends it with done(). Exactly one of
 * dateChooseView and ageView is created in onCreateViewLazy. Every later branch tests
 * dateChooseView for null to decide which one is in use.
 */
package com.zalviren.unco.controllers.user.mode;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.modle.task.CommitUserModeTask;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.calendar.DateUtils;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;
import com.zalviren.unco.view.date.AgeView;
import com.zalviren.unco.view.date.DateChooseView;

import java.util.Calendar;

public class ModeCommitFragment extends AbsModeChildFragment {

	public static final String INTENT_STRING_MODE = "intent_String_mode";

	/**
	 * Mode key read from the arguments under INTENT_STRING_MODE. It chooses the date widget, the
	 * defaults and the screen shown after success.
	 */
	private String mode;
	private TaskHelper2<Void> taskHelper;

	// 控件
	private CheckedTextView manCheckedTextView;
	private CheckedTextView womanCheckedTextView;
	private ViewGroup dateLayout;
	private Button commitButton;
	private TextView ageTextView;

	private AgeView ageView;
	private DateChooseView dateChooseView;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The two checked views act as a radio pair: tapping one checks it and unchecks the
			// other.
			if (v == womanCheckedTextView) {
				womanCheckedTextView.setChecked(true);
				manCheckedTextView.setChecked(false);
			} else if (v == manCheckedTextView) {
				womanCheckedTextView.setChecked(false);
				manCheckedTextView.setChecked(true);
			} else if (v == commitButton) {
				// 获取性别
				if (!womanCheckedTextView.isChecked()
						&& !manCheckedTextView.isChecked()) {
					Tip.showShort("请选择性别");
				} else {
					// Woman is tested first, so if both were checked the choice would be woman.
					// The earlier branch guarantees at least one is checked.
					String gender = null;
					if (womanCheckedTextView.isChecked()) {
						gender = UserData.GENDER_WOMAN;
					} else {
						gender = UserData.GENDER_MAN;
					}

					// 获取时间
					final int[] date;
					// Baby mode sends the picked {year, month, day}, and it must not be after
					// today.
					if (dateChooseView != null) {
						date = dateChooseView.getDate();

						int[] today = DateUtils.getCurrentDate();
						if (DateUtils.compare(date, today) > 0) {
							Tip.showShort("请输入正确的出生日期");
							return;
						}
					} else {
						// Age mode sends January 1 of the year `age` years ago. For example, age
						// 30 gives {currentYear - 30, 1, 1}.
						date = new int[] { 1, 1, 1 };
						int age = ageView.getAge();
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.YEAR, -age);
						date[0] = calendar.get(Calendar.YEAR);

						int[] today = DateUtils.getCurrentDate();
						if (DateUtils.compare(date, today) > 0) {
							Tip.showShort("请输入正确的年龄");
							return;
						}
					}

					// 提交
					taskHelper.setTask(new CommitUserModeTask(mode, date[0],
							date[1], date[2], gender));
					Texts texts = Texts.madeSubmit(getContext());
					// gender is assigned more than once, so it is not effectively final; this copy
					// lets the anonymous callback capture it. date is final for the same reason.
					final String genderValue = gender;
					taskHelper.setCallback(new DialogCallBack<Void>(
							getActivity(), texts) {
						@Override
						public void onPostExecuteDialog(Code code,
								Exception exception,
								ResultData<Void> success,
								Result fail) {
							super.onPostExecuteDialog(code, exception, success, fail);
							if (code == Code.SUCESS) {
								UserManager.notifyUserModeChange(mode,
										date[0], date[1], date[2],
										genderValue);

								// Bladder fistula, intestine fistula and catheter all open
								// ModeReasonFragment with the same mode. replaceFragment makes
								// that screen the new root, so back does not return to this form.
								if (UserData.MODE_BLADDERFISTULA.equals(mode)) {
									// 膀胱造瘘
									ModeReasonFragment fragment = new ModeReasonFragment();
									Bundle bundle = new Bundle();
									bundle.putString(
											ModeReasonFragment.INTENT_STRING_MODE,
											UserData.MODE_BLADDERFISTULA);
									fragment.setArguments(bundle);
									replaceFragment(fragment);
								} else if (UserData.MODE_INTESTINEFISTULA.equals(mode)) {
									// 肠道造口
									ModeReasonFragment fragment = new ModeReasonFragment();
									Bundle bundle = new Bundle();
									bundle.putString(
											ModeReasonFragment.INTENT_STRING_MODE,
											UserData.MODE_INTESTINEFISTULA);
									fragment.setArguments(bundle);
									replaceFragment(fragment);
								} else if (UserData.MODE_CATHETER.equals(mode)) {
									// 导尿模式
									ModeReasonFragment fragment = new ModeReasonFragment();
									Bundle bundle = new Bundle();
									bundle.putString(
											ModeReasonFragment.INTENT_STRING_MODE,
											UserData.MODE_CATHETER);
									fragment.setArguments(bundle);
									replaceFragment(fragment);
								} else {
									done();
								}
							}
						}
					});
					taskHelper.execute();
				}
			}
		}
	};

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_modebaby);

		mode = getArguments().getString(INTENT_STRING_MODE);

		manCheckedTextView = (CheckedTextView) findViewById(R.id.modebaby_man_checkedTextView);
		womanCheckedTextView = (CheckedTextView) findViewById(R.id.modebaby_woman_checkedTextView);
		dateLayout = (ViewGroup) findViewById(R.id.modebaby_date_layout);
		commitButton = (Button) findViewById(R.id.modebaby_commit_button);
		ageTextView = (TextView) findViewById(R.id.modebaby_age_textView);

		// Baby birth years are limited to the current year and the two before it.
		if (UserData.MODE_BABY.equals(mode)) {
			dateChooseView = new DateChooseView(getContext());
			dateLayout.addView(dateChooseView);

			int currentYear = Calendar.getInstance()
					.get(Calendar.YEAR);
			dateChooseView.setMinMaxYear(currentYear - 2, currentYear);
			ageTextView.setText("宝宝出生日期");
		} else {
			ageView = new AgeView(getContext());
			dateLayout.addView(ageView);
			ageTextView.setText("年龄");
			// Ages from 3 to 120 are accepted. The fallback of 30 below stays inside this range.
			ageView.setMinMaxAge(3, 120);
		}

		UserData userData = UserManager.getUserData();
		String storedMode = UserManager.getUserData().mode;
		// Stored values are reused only when neither the stored mode nor the chosen mode is baby,
		// or when the two modes match. Switching into or out of baby mode therefore starts from
		// fresh defaults instead of mixing a birthday with an age.
		if ((!UserData.MODE_BABY.equals(storedMode) && !UserData.MODE_BABY.equals(mode)) || mode.equals(storedMode)) {
			// 获取默认值
			womanCheckedTextView.setChecked(UserData.GENDER_WOMAN.equals(userData.gender));
			manCheckedTextView.setChecked(UserData.GENDER_MAN.equals(userData.gender));
			if (dateChooseView != null) {
				// getBirthday is expected to return {year, month, day}, in the same order setDay
				// takes them.
				int[] date = userData.getBirthday();
				dateChooseView.setDay(date[0], date[1], date[2]);
			} else {
				// Stored ages below 3, the picker's minimum, fall back to 30, the same default a
				// fresh form gets.
				if (userData.age < 3) {
					ageView.setAge(30);
				} else {
					ageView.setAge(userData.age);
				}
			}
		} else {
			// 设置默认值为当前日期
			if (dateChooseView != null) {
				int[] date = DateUtils.getCurrentDate();
				dateChooseView.setDay(date[0], date[1], date[2]);
			} else {
				ageView.setAge(30);
			}
		}

		manCheckedTextView.setOnClickListener(onClickListener);
		womanCheckedTextView.setOnClickListener(onClickListener);
		commitButton.setOnClickListener(onClickListener);

		// The helper is created last and released in onDestroyViewLazy. The submit listener uses
		// it, so it must exist before the first tap can run the task.
		taskHelper = new TaskHelper2<>();
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		taskHelper.destory();
	}

}
