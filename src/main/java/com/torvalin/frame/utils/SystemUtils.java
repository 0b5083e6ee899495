package com.torvalin.frame.utils;

import android.content.res.Resources;

/**
 * Screen sizes in px.
 */
public class SystemUtils {

	public static float getWidthpx() {
		return UIUtils.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getHeightPx() {
		return UIUtils.getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度 */
	public static int getStatusBarHeight() {
		Resources res = UIUtils.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
