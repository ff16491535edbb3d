/*
 * Converts density-independent pixels to pixels and reads the status bar height from the platform
 * resources.
 */
package com.zalviren.unco.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static int dipToPix(Context context, int dip) {
		// Rounds to the nearest pixel. Example: 24 dip gives 72 at density 3.0 and 18 at density
		// 0.75.
		return Math.round(dip * getDisplayMetrics(context).density);
	}

	/**
	 * 状态栏高度, 取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the framework dimen by name; getIdentifier returns 0 when it is absent, which
		// is why the result is 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
