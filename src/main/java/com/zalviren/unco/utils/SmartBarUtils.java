/*
 * Checks for a SmartBar through reflection and hides it for a window.
 */
package com.zalviren.unco.utils;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 魅族 SmartBar
 */
public class SmartBarUtils {

	public static boolean hasSmartBar() {
		try {
			// Build.hasSmartBar exists only on some builds; elsewhere getMethod throws and the
			// answer is false.
			Method method = Build.class.getMethod("hasSmartBar");
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 隐藏 rootView 所在窗口的 SmartBar
	 */
	public static void hide(View rootView) {
		// This sets the flag rather than adding it, so any other system UI flags on this view are
		// cleared.
		rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
