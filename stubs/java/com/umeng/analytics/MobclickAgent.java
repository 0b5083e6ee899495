/*
 * Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK (not served by any
 * registry): session tracking that records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
