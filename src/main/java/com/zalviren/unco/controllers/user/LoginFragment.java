/*
 * Drives phone login: the user enters a phone number, asks for a verification code, then submits
 * the number with a four-digit code. A successful LoginTask hands the UserData to UserManager and
 * routes on according to gotype. Two TaskHelper2 instances, one per request, are built with the
 * view and destroyed with it. A single click listener dispatches on the clicked view, and the back
 * key needs two presses within two seconds to exit.
 */
package com.zalviren.unco.controllers.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.shizhefei.filemanager.ui.controllers.OnKeyDownHolder;
import com.shizhefei.task.Code;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.controllers.user.mode.ModeActivity;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.modle.task.LoginTask;
import com.zalviren.unco.modle.task.RequestAuthCodeTask;
import com.zalviren.unco.utils.CodeUtils;
import com.zalviren.unco.utils.UIHelper;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.AuthCodeButton;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.callback.DialogCallBack;
import com.zalviren.unco.view.callback.Texts;
import com.zalviren.unco.view.callback.TipCallBack;

import java.util.Timer;
import java.util.TimerTask;

// 登陆UI
public class LoginFragment extends BaseFragment implements OnKeyDownHolder {
	/**
	 * String.matches needs the whole input to match, so the code must be exactly four digits: 1234
	 * passes, while 123 or 12345 fails.
	 */
	private static final String CODE_REGULAR = "\\d{4}";
	// Intent常量
	public static final String INTENT_INT_GOTYPE = "INTENT_INT_GOTYPE";
	// /////////////////////////////////////////////////////////////////
	private Button loginButton;
	private AuthCodeButton getCodeButton;
	private EditText codeEdtiText;
	private EditText userNameEdtiText;
	private View qqView;
	private View weixinView;
	private View weiboView;
	private View linkView;
	private View loginLayout;
	/**
	 * Created in onCreateViewLazy and destroyed in onDestroyViewLazy. Each helper is reused, with
	 * a new task and callback set on every click.
	 */
	private TaskHelper2<UserData> loginHelper;
	private TaskHelper2<Void> getCodeTaskHelper;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);

		setStatusBarBg(R.drawable.bg_login_1);
		setContentView(R.layout.fragment_login);

		if (getArguments() != null) {
			// Without arguments, gotype keeps its field default of 0, which equals GOTYPE_START,
			// so both paths behave the same.
			gotype = getArguments().getInt(LoginFragment.INTENT_INT_GOTYPE, LoginFragment.GOTYPE_START);
		}

		loginButton = (Button) findViewById(R.id.login_login_button);
		getCodeButton = (AuthCodeButton) findViewById(R.id.login_getCode_authCodeButton);
		codeEdtiText = (EditText) findViewById(R.id.login_code_editText);
		userNameEdtiText = (EditText) findViewById(R.id.login_userName_editText);
		qqView = findViewById(R.id.login_qq_view);
		weixinView = findViewById(R.id.login_weixin_view);
		weiboView = findViewById(R.id.login_weibo_view);
		linkView = findViewById(R.id.login_link_textView);
		loginLayout = findViewById(R.id.login_layout);

		loginButton.setOnClickListener(onClickListener);
		getCodeButton.setOnClickListener(onClickListener);
		qqView.setOnClickListener(onClickListener);
		weixinView.setOnClickListener(onClickListener);
		weiboView.setOnClickListener(onClickListener);
		linkView.setOnClickListener(onClickListener);
		loginLayout.setOnClickListener(onClickListener);

		loginHelper = new TaskHelper2<UserData>();
		getCodeTaskHelper = new TaskHelper2<Void>();

	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		// Both helpers are released along with the view and are created again only on the next
		// onCreateViewLazy.
		loginHelper.destory();
		getCodeTaskHelper.destory();
	}

	/**
	 * One listener serves all seven views. Each branch compares v by identity against the stored
	 * view fields, so the assignments in onCreateViewLazy must happen before any click.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// //////////////////////////////////////////////////////登陆按钮
			if (v == loginButton) {

				// Checks run in order: empty phone, phone format, empty code, code format. The
				// first failure shows a tip and nothing is sent.
				if (userNameEdtiText.getText().length() == 0) {
					Tip.showShort("请输入手机号");
					return;
				} else {
					String phone = userNameEdtiText.getText().toString();
					if (CodeUtils.isPhoneNumber(phone)) {
						if (codeEdtiText.getText().length() == 0) {
							Tip.showShort("请输入验证码");
							return;
						} else {

							String code = codeEdtiText.getText().toString();
							if (code.matches(CODE_REGULAR)) {
								loginHelper.setTask(new LoginTask(phone, code));
								loginHelper.setCallback(new LoginCallBack(getActivity()));
								loginHelper.execute();
							} else {
								Tip.showShort("请输入正确的验证码");
							}
						}
					} else {
						Tip.showShort("请输入正确的手机号");
						return;
					}
				}
			} else if (v == getCodeButton) {// ////获取验证码
				if (userNameEdtiText.getText().length() == 0) {
					Tip.showShort("请输入手机号");
				} else {
					String phone = userNameEdtiText.getText().toString();
					if (CodeUtils.isPhoneNumber(phone)) {
						// The 60-second countdown starts before the request is made; CodeCallBack
						// stops it early if the request fails or throws.
						getCodeButton.start(60);
						getCodeTaskHelper.setTask(new RequestAuthCodeTask(phone));
						getCodeTaskHelper.setCallback(new CodeCallBack());
						getCodeTaskHelper.execute();
					} else {
						Tip.showShort("请输入正确的手机号");
					}
				}
			} else if (v == qqView) {
				// qqView, weixinView and weiboView each open MainActivity directly, with no task
				// and without notifying UserManager.
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			} else if (v == weixinView) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			} else if (v == weiboView) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			} else if (v == linkView) {
				Bundle bundle = new Bundle();
				bundle.putString(WebFragment.INTENT_STRING_URL, "https://api.example/articles/protocol");
				ProxyActivity.startActivity(getApplicationContext(), WebFragment.class, "有大有小协议", bundle);
			} else if (v == loginLayout) {
				// 登陆框布局(用于关闭键盘)
				UIHelper.hideSoftKeyboard(userNameEdtiText);
			}
		}
	};

	/**
	 * Shows the code request's progress and result tips through TipCallBack. It stops the
	 * countdown on FAIL or EXCEPTION and leaves it running on success or cancel.
	 */
	private class CodeCallBack extends TipCallBack<Void> {

		public CodeCallBack() {
			super(Texts.made(getApplicationContext(), "正在获取验证码..", "已经发送验证码到手机", "验证码获取失败"));
		}

		@Override
		public void onPostExecuteTip(Code code, Exception e, ResultData<Void> success, Result fail) {
			switch (code) {
			case SUCESS:
				break;
			case CANCLE:
				break;
			case FAIL:
			case EXCEPTION:
				getCodeButton.stop();
				break;
			}
		}
	}

	/**
	 * With GOTYPE_START, a successful login opens MainActivity or ModeActivity before finishing.
	 * Any other value, including GOTYPE_FINISH, only finishes this screen.
	 */
	private int gotype;
	public static final int GOTYPE_START = 0;
	public static final int GOTYPE_FINISH = 1;

	private class LoginCallBack extends DialogCallBack<UserData> {

		public LoginCallBack(Activity activity) {
			super(activity, Texts.made(activity, "登录中...", "登录成功", "登录失败"));
		}

		@Override
		public void onPostExecuteDialog(Code code, Exception e, ResultData<UserData> success, Result fail) {
			// The base dialog handling runs first for every code; only SUCESS adds work here.
			super.onPostExecuteDialog(code, e, success, fail);
			switch (code) {
			case SUCESS:
				// //////////////////////////////通知登陆
				UserManager.notifyLogin(success.data);
				if (gotype == LoginFragment.GOTYPE_START) {
					// With a mode already chosen, go to MainActivity; otherwise open ModeActivity
					// tagged with OUT_TYPE_MAINACTIVITY under INTENT_INT_OUT_TYPE. Either way this
					// screen finishes.
					if (UserManager.hasSelectMode()) {
						startActivity(new Intent(getApplicationContext(), MainActivity.class));
						finish();
					} else {
						Intent intent = new Intent(getApplicationContext(), ModeActivity.class);
						intent.putExtra(ModeActivity.INTENT_INT_OUT_TYPE, ModeActivity.OUT_TYPE_MAINACTIVITY);
						startActivity(intent);
						finish();
					}
				} else {
					finish();
				}
				break;
			case CANCLE:
				break;
			case FAIL:
			case EXCEPTION:
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the back key, so the host treats that key as consumed. Other keys
		// return false and pass through.
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitBy2Click();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Set by the first back press and cleared by the timer task on the Timer's own thread after
	 * two seconds.
	 */
	private boolean isExit;

	/**
	 * 二次返回退出
	 */
	private void exitBy2Click() {
		// The first back press sets isExit and schedules a Timer that clears it after 2000 ms. A
		// second press inside that window calls exitApp. Each new arming creates a new Timer, which
		// its task cancels once it has run.
		final Timer tExit;
		if (isExit == false) {
			isExit = true; // 准备退出
			Tip.showShort("再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			exitApp();
		}
	}
}
