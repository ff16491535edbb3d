/*
 * Hosts the app's four main tabs in a pager that cannot be swiped and changes the status bar
 * background as the tab changes. On creation it starts a user-data task. On success, a non-empty
 * rc value in the result is used as the token to connect RongIMClient, with a custom message type
 * and message listeners registered first, and the user data is passed to UserManager. It also
 * starts an update check. The back key does not leave at once: a second press within two seconds
 * exits the app.
 */
package com.zalviren.unco.controllers.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.log.LogUtil;
import com.shizhefei.task.Code;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.check.CheckFragment;
import com.zalviren.unco.controllers.home.HomeFragment;
import com.zalviren.unco.controllers.info.InfoFragment;
import com.zalviren.unco.controllers.user.UserFragment;
import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.modle.MyOnMessageListener;
import com.zalviren.unco.modle.Tag;
import com.zalviren.unco.modle.UpdateHelper;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.RCMessage;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.modle.task.UserDataTask;
import com.zalviren.unco.utils.SmartBarUtils;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.callback.BaseCallBack;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private UpdateHelper updateHelper;

	private TaskHelper2<UserData> taskHelper;

	private FixedIndicatorView indicator;
	private SViewPager viewPager;
	private IndicatorViewPager indicatorViewPager;

	private View backView;

	private BaseCallBack<UserData> baseCallBack = new BaseCallBack<UserData>() {

		@Override
		public void onPostExecuteImp(Code code, Exception exception,
				ResultData<UserData> success, Result fail) {
			// Only a successful result is acted on; failure codes fall through silently here.
			if (code == Code.SUCESS) {
				UserData data = success.data;
				// An empty rc skips the messaging connection, but the user data is still published
				// to UserManager below.
				if (!TextUtils.isEmpty(data.rc)) {
					connet(success.data.rc);
				} else {
					LogUtil.e(Tag.MESSAGE, "融云token为空");
				}

				UserManager.notifyUserDataChange(success.data);
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backView) {
				finish();
			}
		}
	};

	private IndicatorViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener = new IndicatorViewPager.OnIndicatorPageChangeListener() {

		@Override
		public void onIndicatorPageChange(int preItem, int currentItem) {
			// Tabs 0 and 3 get the bg_login_1 drawable; every other tab gets the primary colour.
			// For example, switching from tab 0 to tab 1 sets R.color.primary.
			switch (currentItem) {
			case 0:
				setStatusBarBg(R.drawable.bg_login_1);
				break;
			case 3:
				setStatusBarBg(R.drawable.bg_login_1);
				break;
			default:
				setStatusBarBg(R.color.primary);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		indicator = (FixedIndicatorView) findViewById(R.id.main_indicator);
		viewPager = (SViewPager) findViewById(R.id.main_viewPager);

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		// Paging by swipe is off, so tabs change only through the indicator.
		viewPager.setCanScroll(false);
		// With four pages, a limit of 4 keeps every tab's fragment alive once it has been created.
		viewPager.setOffscreenPageLimit(4);
		indicatorViewPager.setAdapter(new MainAdapter(
				getSupportFragmentManager()));

		indicatorViewPager
				.setOnIndicatorPageChangeListener(onIndicatorPageChangeListener);

		// Called by hand so the status bar matches tab 0 from the start. The -1 marks that there
		// was no previous tab.
		onIndicatorPageChangeListener.onIndicatorPageChange(-1, 0);

		backView = findViewById(R.id.backView);

		// The back view is shown only where SmartBarUtils reports a smart bar. On those devices
		// the bar is hidden, and the back view instead offers a way to finish.
		if (!SmartBarUtils.hasSmartBar()) {
			backView.setVisibility(View.GONE);
		} else {
			SmartBarUtils.hide(viewPager.getRootView());
		}

		backView.setOnClickListener(onClickListener);

		taskHelper = new TaskHelper2<UserData>();
		taskHelper.setTask(new UserDataTask());
		taskHelper.setCallback(baseCallBack);
		// The task and its callback are both set before execute, and the helper is destroyed in
		// onDestroy.
		taskHelper.execute();

		updateHelper = new UpdateHelper(this);
		updateHelper.checkUpdate(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskHelper.destory();
		updateHelper.destroy();
	}

	private class MainAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * The length of tabNames sets getCount. tabIcons must have the same length and order,
		 * because both are indexed by the same position.
		 */
		private final String[] tabNames = { "首页", "资讯", "自诊", "我的" };
		private int[] tabIcons = { R.drawable.tab_main_home,
				R.drawable.tab_main_info, R.drawable.tab_main_check,
				R.drawable.tab_main_user };

		public MainAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				// The tab_main root is cast to TextView, and the tab's icon is drawn above its
				// text as a top compound drawable.
				convertView = getLayoutInflater().inflate(R.layout.tab_main,
						container, false);
			}

			TextView textView = (TextView) convertView;
			textView.setText(tabNames[position]);
			textView.setCompoundDrawablesWithIntrinsicBounds(0,
					tabIcons[position], 0, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Fragment fragment = null;
			// Position 3, and any position past it, maps to UserFragment.
			switch (position) {
			case 0:
				fragment = new HomeFragment();
				break;
			case 1:
				fragment = new InfoFragment();
				break;
			case 2:
				fragment = new CheckFragment();
				break;
			default:
				fragment = new UserFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}
	}

	/**
	 * Registers the custom message type before connecting; a registration failure is only printed
	 * and the connection is still attempted. Two separate MyOnMessageListener instances handle
	 * received and push messages. The connect callbacks only log, so the screen does not react to
	 * the outcome.
	 */
	private void connet(String token) {

		/**
		 * 建立与服务器的连接
		 */
		try {
			/** 注册自定义消息 */
			RongIMClient.registerMessageType(RCMessage.class);
		} catch (AnnotationNotFoundException e) {
			e.printStackTrace();
		}

		RongIMClient.setOnReceiveMessageListener(new MyOnMessageListener());
		RongIMClient.setOnReceivePushMessageListener(new MyOnMessageListener());

		RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

			/**
			 * Token 错误
			 */
			@Override
			public void onTokenIncorrect() {
			}

			/**
			 * 连接融云成功
			 * 
			 * @param userid
			 *            当前用户 id
			 */
			@Override
			public void onSuccess(String userid) {
				LogUtil.d("tttt", "RongIMClient connect onSuccess userid: "
						+ userid);
			}

			/**
			 * 连接融云失败
			 * 
			 * @param errorCode
			 *            错误码
			 */
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				LogUtil.d("tttt", "连接失败");
			}
		});
	}

	/**
	 * 退出间隔标记
	 */
	private volatile boolean isExit = false;

	/**
	 * 点击两次后退出
	 */
	private void exitBy2Click() {
		// The first press sets isExit, shows a toast and schedules a Timer to clear the flag after
		// 2000 ms. The Timer runs on its own thread, which is why the field is volatile. A second
		// press while the flag is set calls exitApp. For example, presses at 0 s and 1.5 s exit
		// the app, while presses at 0 s and 2.5 s only show the toast again.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
					// Cancelling the one-shot timer lets its background thread end.
					tExit.cancel();
				}
			}, 2000);
		} else {
			AppContext.getInstance().exitApp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		// The back key is always consumed so the activity is not finished directly; every other
		// key goes to the superclass.
		case KeyEvent.KEYCODE_BACK: // 拦截退出按钮
			exitBy2Click();
			return true;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
