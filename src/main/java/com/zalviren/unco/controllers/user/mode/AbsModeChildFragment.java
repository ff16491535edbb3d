/*
 * Base for the fragments shown inside ModeActivity. Each helper casts the host activity to
 * ModeActivity and forwards the call. When the fragment is detached, getActivity() returns null
 * and the call does nothing.
 */
package com.zalviren.unco.controllers.user.mode;

import android.support.v4.app.Fragment;

import com.zalviren.unco.controllers.base.BaseFragment;

public class AbsModeChildFragment extends BaseFragment {

	void addFragment(String title, Fragment fragment) {
		ModeActivity modeActivity = (ModeActivity) getActivity();
		if (modeActivity != null) {
			modeActivity.addFragment(title, fragment);
		}
	}

	void replaceFragment(Fragment fragment) {
		ModeActivity modeActivity = (ModeActivity) getActivity();
		if (modeActivity != null) {
			modeActivity.replaceFragment(fragment);
		}
	}

	void done() {
		ModeActivity modeActivity = (ModeActivity) getActivity();
		if (modeActivity != null) {
			modeActivity.done();
		}
	}
}
