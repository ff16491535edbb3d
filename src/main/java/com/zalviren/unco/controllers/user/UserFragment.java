/*
 * Shows the current user's nickname and avatar, and turns taps on its rows into navigation to
 * other screens. onCreateViewLazy inflates the layout, binds the views and wires them to one
 * shared click listener. It then paints the views from UserManager's current data and subscribes
 * to later changes, and onDestroyViewLazy drops that subscription. The click listener picks its
 * target by comparing the tapped view with the stored fields, so those fields must be set before
 * any tap arrives.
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
import com.zalviren.unco.controllers.message.MessageFragment;
import com.zalviren.unco.controllers.report.ReportActivity;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.UserManager.OnUserDataChengeListener;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.ImageUtils;

public class UserFragment extends BaseFragment {
	private View dataView;
	private View aboutView;
	private View favoriteView;
	private View messagesView;
	private View settingView;
	private TextView nameTextView;
	private ImageView userIconImageView;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_user);

		dataView = findViewById(R.id.user_data_view);
		aboutView = findViewById(R.id.user_about_view);
		favoriteView = findViewById(R.id.user_favorite_view);
		messagesView = findViewById(R.id.user_messages_view);
		settingView = findViewById(R.id.user_setting_view);
		nameTextView = (TextView) findViewById(R.id.user_name_textView);
		userIconImageView = (ImageView) findViewById(R.id.user_icon_imageView);

		// All six views share one listener, which tells them apart by object reference rather than
		// by id.
		dataView.setOnClickListener(onClickListener);
		aboutView.setOnClickListener(onClickListener);
		favoriteView.setOnClickListener(onClickListener);
		messagesView.setOnClickListener(onClickListener);
		settingView.setOnClickListener(onClickListener);
		userIconImageView.setOnClickListener(onClickListener);

		settingView.setVisibility(View.GONE);

		// Paints the current data at once instead of waiting for a change notification; the views
		// must already be bound here because onDataChange writes to them directly.
		onUserDataChengeListener.onDataChange(UserManager.getUserData());
		UserManager.registOnUserDataChengeListener(onUserDataChengeListener);
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		// Unsubscribes as the view goes away, so UserManager no longer calls into the views of a
		// destroyed layout.
		UserManager.unRegistOnUserDataChengeListener(onUserDataChengeListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The report screen is started as a plain activity, while fragment screens are opened
			// through ProxyActivity with the fragment class.
			if (v == dataView) {
				startActivity(new Intent(getApplicationContext(), ReportActivity.class));
			} else if (v == aboutView) {
				ProxyActivity.startActivity(getApplicationContext(), AboutFragment.class);
			} else if (v == favoriteView) {
			} else if (v == messagesView) {
				ProxyActivity.startActivity(getApplicationContext(), MessageFragment.class);
			} else if (v == settingView) {
			} else if (v == userIconImageView) {
				ProxyActivity.startActivity(getApplicationContext(), UserInfoFragment.class);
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

			// Only the nickname and avatar are reflected here; login and logout events leave the
			// views unchanged.
			nameTextView.setText(userData.nickname);
			ImageUtils.displayUserIcon(userIconImageView, userData.avatar);
		}
	};
}
