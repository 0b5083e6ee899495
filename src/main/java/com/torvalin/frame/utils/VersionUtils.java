package com.torvalin.frame.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class VersionUtils {

	/** 4.4 及以上 */
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasKitKat_19() {
		return hasKitKat();
	}
}
