/*
 * Shows the user's profile fields (nickname, avatar, mode, sex, and either age or birthday) and
 * lets taps on them start edits. Creation binds the views, fills them from UserManager's current
 * data and subscribes, so later changes repaint them; destroying the view unsubscribes. Taps on
 * age, birthday and sex hand the displayed text to UserCommit along with the host activity. Taps
 * on mode and name open their own screens, and the back view closes this one. Because the edit
 * calls read the text currently shown, onDataChange must have filled the views before the values
 * mean anything.
 */
package com.zalviren.unco.controllers.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.user.mode.ModeActivity;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.UserManager.OnUserDataChengeListener;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.ImageUtils;

public class UserInfoFragment extends BaseFragment {
	private TextView ageTextView;
	private TextView modeTextView;
	private TextView nameTextView;
	private TextView birthdayTextView;
	private View backView;
	private TextView sexTextView;
	private ImageView iconImageView;
	private View ageLayout;
	private View birthdayLayout;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setStatusBarBg(R.drawable.bg_login_1);
		setContentView(R.layout.fragment_userinfo);
		ageTextView = (TextView) findViewById(R.id.userinfo_age_textView);
		modeTextView = (TextView) findViewById(R.id.userinfo_mode_textView);
		nameTextView = (TextView) findViewById(R.id.userinfo_name_textView);
		sexTextView = (TextView) findViewById(R.id.userinfo_sex_textView);
		birthdayTextView = (TextView) findViewById(R.id.userinfo_birthday_textView);
		birthdayLayout=findViewById(R.id.userinfo_birthday_layout);
		ageLayout=findViewById(R.id.userinfo_age_layout);
		backView = findViewById(R.id.userinfo_back_view);
		iconImageView = (ImageView) findViewById(R.id.userinfo_icon_imageView);

		ageTextView.setOnClickListener(onClickListener);
		modeTextView.setOnClickListener(onClickListener);
		nameTextView.setOnClickListener(onClickListener);
		backView.setOnClickListener(onClickListener);
		iconImageView.setOnClickListener(onClickListener);
		sexTextView.setOnClickListener(onClickListener);
		birthdayTextView.setOnClickListener(onClickListener);

		// The first paint is done here directly; registering afterwards keeps the views in step
		// with later changes.
		onUserDataChengeListener.onDataChange(UserManager.getUserData());
		UserManager.registOnUserDataChengeListener(onUserDataChengeListener);
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		UserManager.unRegistOnUserDataChengeListener(onUserDataChengeListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ageTextView) {
				// Falls back to 25 when the shown age cannot be parsed: text "abc" throws
				// NumberFormatException, the trace is printed and 25 is committed, while a shown
				// "40" commits 40.
				int age = 25;
				try {
					age = Integer.parseInt(ageTextView.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				UserCommit.commitAge(getActivity(), age, null);
			} else if (v == birthdayTextView) {
				// The birthday and sex commits receive the displayed text unchanged, so they start
				// from whatever onDataChange last wrote.
				UserCommit.commitBirthday(getActivity(), birthdayTextView.getText().toString(), null);
			} else if (v == modeTextView) {
				startActivity(new Intent(getApplicationContext(), ModeActivity.class));
			} else if (v == nameTextView) {
				ProxyActivity.startActivity(getApplicationContext(), UserNameFragment.class);
			} else if (v == backView) {
				finish();
			} else if (v == iconImageView) {
			} else if (v == sexTextView) {
				UserCommit.commitSex(getActivity(), sexTextView.getText().toString(), null);
			}
		}
	};

	private OnUserDataChengeListener onUserDataChengeListener = new OnUserDataChengeListener() {

		@Override
		public void onLogout(boolean userDo) {

		}

		@Override
		public void onLogin(UserData userData) {

		}

		@Override
		public void onDataChange(UserData userData) {
			// Each call rewrites every field from the given data, so the same code serves both the
			// first paint and later change notifications.
			ageTextView.setText(String.valueOf(userData.age));
			ImageUtils.display(iconImageView, userData.avatar);
			nameTextView.setText(userData.nickname);
			// Each known mode constant maps to a fixed display label. Any other value, null
			// included, blanks the label, because the constant is the receiver of equals.
			if (UserData.MODE_BABY.equals(userData.mode)) {
				modeTextView.setText("宝宝模式");
			} else if (UserData.MODE_BLADDERFISTULA.equals(userData.mode)) {
				modeTextView.setText("膀胱造瘘模式 ");
			} else if (UserData.MODE_CATHETER.equals(userData.mode)) {
				modeTextView.setText("导尿模式");
			} else if (UserData.MODE_INTESTINEFISTULA.equals(userData.mode)) {
				modeTextView.setText("肠造瘘模式 ");
			} else if (UserData.MODE_NORMAL.equals(userData.mode)) {
				modeTextView.setText("正常模式 ");
			} else {
				modeTextView.setText("");
			}
			sexTextView.setText(userData.gender);
			birthdayTextView.setText(userData.birthday);
			// Baby mode shows the birthday row and hides age. Every other mode, including an
			// unknown or null one, shows age and hides birthday, so exactly one of the two rows is
			// visible.
			if (UserData.MODE_BABY.equals(userData.mode)) {
				birthdayLayout.setVisibility(View.VISIBLE);
				ageLayout.setVisibility(View.GONE);
			} else {
				birthdayLayout.setVisibility(View.GONE);
				ageLayout.setVisibility(View.VISIBLE);
			}
		}
	};
}
