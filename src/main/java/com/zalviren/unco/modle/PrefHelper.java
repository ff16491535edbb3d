/*
 * Wraps the app's default SharedPreferences in static helpers backed by one lazily created
 * instance. Reads go through the full preference map and turn any stored value into text before
 * parsing it to the wanted type, so a value written by one commit method reads back through the
 * matching getter. Each commit method writes one key synchronously; several keys in one write go
 * through the returned editor.
 */
package com.zalviren.unco.modle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefHelper {
	public static final String APPDATA_STRING_GUIDE_VERSION = "appdata_String_guide_version";
	public static final String APPDATA_STRING_DATA_VERSION = "appdata_String_data_version";

	private SharedPreferences pref;
	private static PrefHelper prefHelper = null;

	private PrefHelper(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Creates the single instance on first use with the context from AppContext, so that context
	 * must exist before any preference call. The second null check inside the lock stops two
	 * racing threads from each building an instance.
	 */
	private static PrefHelper getIntance() {
		if (prefHelper == null) {
			synchronized (PrefHelper.class) {
				if (prefHelper == null) {
					prefHelper = new PrefHelper(AppContext.getInstance());
				}
			}
		}
		return prefHelper;

	}

	/**
	 * Returns the raw stored object, of whatever type, or null when the key is absent.
	 */
	private static Object get(String key) {
		return getIntance().pref.getAll().get(key);
	}

	/**
	 * 获取首选项中String类型数据<br>
	 * 当key不存在时取出默认值:dValue
	 * 
	 * @param key
	 *            key
	 * @param dValue
	 *            默认值
	 * @return
	 */
	public static String getString(String key, String dValue) {
		Object object = get(key);
		// Any stored type becomes text here, e.g. an int 5 gives "5", which the typed getters then
		// parse.
		return object != null ? String.valueOf(object) : dValue;
	}

	/**
	 * 获取首选项中String类型数据
	 * 
	 * @param key
	 *            key
	 * @return
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * 获取首选项中int类型数据
	 * 
	 * @param key
	 *            key
	 * @param dValue
	 *            默认值
	 * @return
	 */
	public static int getInt(String key, int dValue) {
		String value = getString(key);
		// Parses the text form; a stored value that is not a whole number, such as "1.5", makes
		// Integer.valueOf throw NumberFormatException instead of returning dValue.
		return value != null ? Integer.valueOf(value) : dValue;
	}

	/**
	 * 获取首选项中long类型数据
	 * 
	 * @param key
	 *            key
	 * @param dValue
	 *            默认值
	 * @return
	 */
	public static long getLong(String key, long dValue) {
		String value = getString(key);
		return value != null ? Long.valueOf(value) : dValue;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		String value = getString(key);
		// Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
		// reads as false, not as defValue.
		return value != null ? Boolean.valueOf(value) : defValue;
	}

	public static float getFloat(String key, float defValue) {
		String value = getString(key);
		return value != null ? Float.valueOf(value) : defValue;
	}

	/**
	 * 添加/修改String型数据
	 * 
	 * @param key
	 *            key(当该key存在时，执行修改操作)
	 * @param value
	 */
	public static void commitString(String key, String value) {
		// commit writes on the calling thread, and its success result is dropped.
		getSharedPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 添加/修改int型数据
	 * 
	 * @param key
	 *            key(当该key存在时，执行修改操作)
	 * @param value
	 */
	public static void commitInt(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * 添加/修改long型数据
	 * 
	 * @param key
	 *            key(当该key存在时，执行修改操作)
	 * @param value
	 */
	public static void commitLong(String key, long value) {
		getSharedPreferences().edit().putLong(key, value).commit();
	}

	public static void commitFloat(String key, float value) {
		getSharedPreferences().edit().putFloat(key, value).commit();
	}

	public static void commitBoolean(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns a fresh editor for batching several changes; nothing is saved until the caller
	 * commits or applies it.
	 */
	public static SharedPreferences.Editor dditor() {
		return getSharedPreferences().edit();
	}

	private static SharedPreferences getSharedPreferences() {
		return getIntance().pref;
	}

	public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}
}
