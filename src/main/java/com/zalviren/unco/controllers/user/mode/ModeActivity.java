/*
 * Hosts the mode-selection flow in a single fragment container. It starts with ModeListFragment.
 * Child fragments then drive navigation through addFragment, replaceFragment and done. The
 * intent's out type sets two things: whether leaving at the root finishes the activity or needs a
 * double back press that exits the whole app, and whether done() finishes or opens MainActivity.
 * The back view and the hardware back key share the same pop-and-reset-title logic.
 * updateBackButtonVisiable is called after every back-stack change so the back view matches the
 * current depth.
 */
package com.zalviren.unco.controllers.user.mode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.view.Tip;

import java.util.Timer;
import java.util.TimerTask;

public class ModeActivity extends BaseActivity {

	public static final String INTENT_INT_OUT_TYPE = "intent_int_out_type";

	public static final int OUT_TYPE_FINISH = 0;
	public static final int OUT_TYPE_MAINACTIVITY = 1;

	/**
	 * Set for 2000 ms after the first root back press in OUT_TYPE_MAINACTIVITY mode. A second
	 * press while it is true exits the app.
	 */
	private boolean isExit;
	private int outType;

	// 头
	private View backView;
	private TextView titleTextView;

	/**
	 * At the root this finishes without checking outType. That path is only reachable for
	 * OUT_TYPE_FINISH, because updateBackButtonVisiable hides the view at the root otherwise.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backView) {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					titleTextView.setText("模式选择");
					getSupportFragmentManager().popBackStackImmediate();
				} else {
					finish();
				}
				updateBackButtonVisiable();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			// Defaults to OUT_TYPE_FINISH both when there is no intent and when the extra is
			// absent.
			outType = OUT_TYPE_FINISH;
			Intent intent = getIntent();
			if (intent != null) {
				outType = intent.getIntExtra(INTENT_INT_OUT_TYPE,
						OUT_TYPE_FINISH);
			}
		}

		setContentView(R.layout.activity_mode);
		// 头
		{
			backView = findViewById(R.id.mode_back_view);
			titleTextView = (TextView) findViewById(R.id.mode_title_textView);
		}

		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mode_fragment, new ModeListFragment()).commit();
		}

		backView.setOnClickListener(onClickListener);
		updateBackButtonVisiable();
	}

	/**
	 * Adds the fragment on top of the current one and records a back-stack entry. Popping that
	 * entry therefore shows the list again and resets the title to the mode-selection text.
	 */
	void addFragment(String title, Fragment fragment) {
		titleTextView.setText(title);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_show, R.anim.fragment_hide);
		ft.add(R.id.mode_fragment, fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Pops every back-stack entry first, so the new fragment replaces the root and has no entry of
	 * its own. From then on, back leaves the activity instead of returning to the list.
	 */
	void replaceFragment(Fragment fragment) {
		int count = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			getSupportFragmentManager().popBackStackImmediate();
		}
		updateBackButtonVisiable();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_show, R.anim.fragment_hide);
		ft.replace(R.id.mode_fragment, fragment);
		ft.commit();
	}

	/**
	 * With OUT_TYPE_MAINACTIVITY this activity stays open and MainActivity is started on top of
	 * it.
	 */
	void done() {
		if (outType == OUT_TYPE_FINISH) {
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
	}

	/**
	 * Back is always consumed here, returning true, so the default back handling never runs. Other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				titleTextView.setText("模式选择");
				getSupportFragmentManager().popBackStackImmediate();
			} else {
				if (outType == OUT_TYPE_FINISH) {
					finish();
				} else {
					exitBy2Click();
				}
			}
			updateBackButtonVisiable();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first press arms isExit and shows the "press again to exit" tip. The timer clears
		// the flag after 2000 ms and cancels itself, so only a second press inside that window
		// reaches exitApp.
		if (! isExit) {
			isExit = true; // 准备退出
			Tip.showShort("再按一次退出程序");
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			AppContext.getInstance().exitApp();
		}
	}
	
	/**
	 * The back view is hidden only at the root when the activity was opened with
	 * OUT_TYPE_MAINACTIVITY.
	 */
	private void updateBackButtonVisiable(){
		if(getSupportFragmentManager().getBackStackEntryCount() == 0 && outType == OUT_TYPE_MAINACTIVITY){
			backView.setVisibility(View.GONE);
		}else{
			backView.setVisibility(View.VISIBLE);
		}
	}

}
