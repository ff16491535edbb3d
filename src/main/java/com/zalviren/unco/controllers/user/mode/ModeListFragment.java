/*
 * Shows the mode list. Tapping any of the five mode rows pushes a ModeCommitFragment titled with
 * that mode's name and carrying the matching UserData mode constant. The three checked info views
 * form a separate single-selection group; tapping one shows a one-line description of who that
 * mode is for in the shared info text view. The two listeners touch different views and share no
 * state.
 */
package com.zalviren.unco.controllers.user.mode;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.modle.etries.UserData;

public class ModeListFragment extends AbsModeChildFragment {

	// 控件
	private View pangguangView;
	private View changView;
	private View babyView;
	private View daoniaoView;
	private View normalView;
	private CheckedTextView changCheckedTextView;
	private CheckedTextView pangguangCheckedTextView;
	private CheckedTextView daoniaoTextView;
	private TextView modeInfoTextView;

	/**
	 * Clears all three checks and then checks the tapped view, so exactly one is checked
	 * afterwards. The text describes the group: an intestinal stoma as an abdominal artificial
	 * anus, urine drained through a bladder stoma, or catheter use.
	 */
	private View.OnClickListener onClickInfoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			modeInfoTextView.setVisibility(View.VISIBLE);
			changCheckedTextView.setChecked(false);
			pangguangCheckedTextView.setChecked(false);
			daoniaoTextView.setChecked(false);
			// Stays empty if the view matches none of the three; the listener is only attached to
			// those three.
			String text = "";
			if (v == changCheckedTextView) {
				text = "在腹部用肠管做人工肛门的人群";
				changCheckedTextView.setChecked(true);
			} else if (v == pangguangCheckedTextView) {
				text = "通过造瘘术引流尿液的人群";
				pangguangCheckedTextView.setChecked(true);
			} else if (v == daoniaoTextView) {
				text = "需要用导尿管导尿的人群";
				daoniaoTextView.setChecked(true);
			}
			modeInfoTextView.setText(text);
		}
	};

	/**
	 * Opens the submit form for the tapped row via addFragment. The name given becomes the
	 * activity title until back is pressed.
	 */
	private View.OnClickListener onClickModeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ModeCommitFragment commitFragment = new ModeCommitFragment();
			Bundle bundle = new Bundle();
			// Defaults to the bladder fistula title. If no row matches, the bundle carries no mode
			// and the form receives a null mode.
			String modeName = "膀胱造瘘模式 ";
			if (v == pangguangView) {
				modeName = "膀胱造瘘模式 ";
				bundle.putString(ModeCommitFragment.INTENT_STRING_MODE, UserData.MODE_BLADDERFISTULA);
			} else if (v == changView) {
				modeName = "肠造瘘模式 ";
				bundle.putString(ModeCommitFragment.INTENT_STRING_MODE,UserData.MODE_INTESTINEFISTULA);
			} else if (v == babyView) {
				modeName = "宝宝模式 ";
				bundle.putString(ModeCommitFragment.INTENT_STRING_MODE, UserData.MODE_BABY);
			} else if (v == daoniaoView) {
				modeName = "导尿模式";
				bundle.putString(ModeCommitFragment.INTENT_STRING_MODE, UserData.MODE_CATHETER);
			} else if (v == normalView) {
				modeName = "正常模式";
				bundle.putString(ModeCommitFragment.INTENT_STRING_MODE, UserData.MODE_NORMAL);
			}
			commitFragment.setArguments(bundle);
			addFragment(modeName, commitFragment);
		}
	};

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_modechoose);
		pangguangView = findViewById(R.id.modechoose_pangguangzhaowei_view);
		changView = findViewById(R.id.modechoose_changzhaowei_view);
		babyView = findViewById(R.id.modechoose_baby_view);
		daoniaoView = findViewById(R.id.modechoose_daoniao_view);
		normalView = findViewById(R.id.modechoose_normal_view);
		changCheckedTextView = (CheckedTextView) findViewById(R.id.modechoose_changzhaowei_checkedTextView);
		pangguangCheckedTextView = (CheckedTextView) findViewById(R.id.modechoose_pangguangzhaowei_checkedTextView);
		daoniaoTextView = (CheckedTextView) findViewById(R.id.modechoose_daoniao_checkedTextView);
		modeInfoTextView = (TextView) findViewById(R.id.modechoose_modeinfo_textView);

		pangguangView.setOnClickListener(onClickModeListener);
		changView.setOnClickListener(onClickModeListener);
		babyView.setOnClickListener(onClickModeListener);
		daoniaoView.setOnClickListener(onClickModeListener);
		normalView.setOnClickListener(onClickModeListener);

		changCheckedTextView.setOnClickListener(onClickInfoListener);
		pangguangCheckedTextView.setOnClickListener(onClickInfoListener);
		daoniaoTextView.setOnClickListener(onClickInfoListener);

		// INVISIBLE rather than GONE keeps the text's space in the layout, so the list does not
		// shift when the first description appears.
		modeInfoTextView.setVisibility(View.INVISIBLE);
	}
}
