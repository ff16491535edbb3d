/*
 * About screen with three actions. Feedback opens FeedbackFragment through ProxyActivity with an
 * empty bundle, the version row asks UpdateHelper to check for an update, and back closes the
 * screen. The UpdateHelper is created with the view and destroyed with it.
 */
package com.zalviren.unco.controllers.user;

import android.os.Bundle;
import android.view.View;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.UpdateHelper;

/**
 * 关于
 *
 */
public class AboutFragment extends BaseFragment {
	private View feedbackView;
	private View versionView;
	private View backView;
	private UpdateHelper updateHelper;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == feedbackView) {
				Bundle bundle = new Bundle();
				ProxyActivity.startActivity(getApplicationContext(),
						FeedbackFragment.class, "意见反馈", bundle);
			} else if (v == versionView) {
				updateHelper.checkUpdate(true);
			} else if (v == backView) {
				finish();
			}
		}
	};

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_about);
		setStatusBarBg(R.drawable.bg_login_1);
		feedbackView = findViewById(R.id.about_feedback_view);
		versionView = findViewById(R.id.about_version_view);
		backView = findViewById(R.id.about_back_view);
		backView.setOnClickListener(onClickListener);
		feedbackView.setOnClickListener(onClickListener);
		versionView.setOnClickListener(onClickListener);
		// The helper is created after the listeners are attached; clicks are handled on the main
		// thread only after this method returns, so the version row never sees it null.
		updateHelper = new UpdateHelper(getActivity());
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		// Released together with the view, matching its creation in onCreateViewLazy.
		updateHelper.destroy();
	}
}
