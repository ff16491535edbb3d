/*
 * Keeps the logged-in user as one static UserData, stores it as JSON in CacheManager under
 * KEY_STRING_USER_JSON, and tells registered listeners about logins, profile changes and
 * token-expiry logouts. initUserData restores the user from the cache at startup, and notifyLogin
 * sets and saves a new user. The change methods edit the held object in place, then save it and
 * notify listeners. A null user means logged out, and the change methods need a login first
 * because they dereference the user directly.
 */
package com.zalviren.unco.modle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.user.LoginFragment;
import com.zalviren.unco.modle.etries.UserData;

import java.util.HashSet;
import java.util.Set;

public class UserManager {
	private static UserData data;// 保存着登录用户的信息

	public static interface OnUserDataChengeListener {
		/**
		 * 登录成功回调
		 * 
		 * @param data
		 */
		public void onLogin(UserData data);

		/**
		 * 用户信息修改回调
		 * 
		 * @param data
		 */
		public void onDataChange(UserData data);

		/**
		 * 退出登录回调
		 * 
		 * @param isUser
		 *            true用户退出登录,false是由于token过期自动退出
		 */
		public void onLogout(boolean isUser);
	}

	/**
	 * Being a HashSet, it calls a listener registered twice only once. The notify loops iterate it
	 * directly, so listeners should not register or unregister from inside a callback.
	 */
	public static Set<OnUserDataChengeListener> onUserDataChengeListeners = new HashSet<UserManager.OnUserDataChengeListener>();

	public static void initUserData() {
		try {
			String userJson = CacheManager.getString(CacheManager.KEY_STRING_USER_JSON);
			// A missing cache entry leaves data unchanged; a parse failure is printed and also
			// leaves it unchanged.
			if (null != userJson) {
				Gson gson = new Gson();
				data = gson.fromJson(userJson, UserData.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors are printed and not rethrown, so callers carry on as if the save worked.
	 */
	private static void save(UserData data) {
		try {
			Gson gson = new Gson();
			String json = gson.toJson(data);
			CacheManager.put(CacheManager.KEY_STRING_USER_JSON, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void tokenExpires() {
		// The user is cleared before listeners run, so they already see isLogin as false, and
		// false tells them the logout was not the user's choice. The login screen then opens from
		// the application context with the finish go-type.
		data = null;
		clear();
		for (OnUserDataChengeListener listener : onUserDataChengeListeners) {
			listener.onLogout(false);
		}
		Context context = AppContext.getInstance();
		Bundle bundle = new Bundle();
		bundle.putInt(LoginFragment.INTENT_INT_GOTYPE, LoginFragment.GOTYPE_FINISH);

		ProxyActivity.startActivity(context, LoginFragment.class, bundle);
	}

	private static void clear() {
		CacheManager.delete(CacheManager.KEY_STRING_USER_JSON);
	}

	public static UserData getUserData() {
		return data;
	}

	public static String getUserId() {
		return data != null ? data.id : null;
	}

	public static String getUserName() {
		return data != null ? data.nickname : null;
	}

	public static boolean isLogin() {
		return data != null;
	}

	/**
	 * True only when logged in and mode is non-empty; a null or "" mode returns false.
	 */
	public static boolean hasSelectMode() {
		return isLogin() && !TextUtils.isEmpty(data.mode);
	}

	/***************************************** 数据更新切知道 **********************************************/
	public static void notifyLogin(UserData data) {
		UserManager.data = data;
		UserManager.save(data);
		for (OnUserDataChengeListener onUserDataChengeListener : onUserDataChengeListeners) {
			onUserDataChengeListener.onLogin(UserManager.data);
		}
	}

	/**
	 * Copies fields into the existing object instead of replacing it, so references that listeners
	 * already hold see the new values. _case keeps its old value when the incoming one is null.
	 */
	public static void notifyUserDataChange(UserData _data) {
		data.age = _data.age;
		data.avatar = _data.avatar;
		data.birthday = _data.birthday;
		data.gender = _data.gender;
		data.id = _data.id;
		data.mode = _data.mode;
		data.nickname = _data.nickname;
		if (_data._case != null)
			data._case = _data._case;
		notifyAndSave();
	}

	/**
	 * 修改用户性别
	 * 
	 * @param gender
	 */
	public static void notifyUserSexChange(String gender) {
		data.gender = gender;
		notifyAndSave();
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param nickname
	 */
	public static void notifyUserNameChange(String nickname) {
		data.nickname = nickname;
		notifyAndSave();
	}

	/**
	 * 修改用户生日
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public static void notifyUserBithdayChange(int year, int monthOfYear, int dayOfMonth) {
		data.setBirthdayAndAge(year, monthOfYear, dayOfMonth);
		notifyAndSave();
	}

	public static void notifyUserModeChange(String mode, int year, int monthOfYear, int dayOfMonth, String gender) {
		data.setBirthdayAndAge(year, monthOfYear, dayOfMonth);
		data.mode = mode;
		data.gender = gender;
		notifyAndSave();
	}

	private static void notifyAndSave() {
		save(data);
		for (OnUserDataChengeListener onUserDataChengeListener : onUserDataChengeListeners) {
			onUserDataChengeListener.onDataChange(UserManager.data);
		}
	}

	public static void registOnUserDataChengeListener(OnUserDataChengeListener onUserDataChengeListener) {
		onUserDataChengeListeners.add(onUserDataChengeListener);
	}

	public static void unRegistOnUserDataChengeListener(OnUserDataChengeListener onUserDataChengeListener) {
		onUserDataChengeListeners.remove(onUserDataChengeListener);
	}
	/***************************************** 数据更新切知道 **********************************************/

}
