/*
 * Static registry of the app's open BaseActivity instances plus the current one. finish() closes
 * every registered activity, clears the current one and stops the shared Volley queue; the custom
 * RequestQueue restarts that queue on the next add. exitApp() does the same, then kills the
 * process.
 */
package com.torvalin.frame.manager;

import com.torvalin.frame.dao.Volley;
import com.torvalin.frame.ui.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityManager {

	private static LinkedList<BaseActivity> mActivities = new LinkedList<>();

	private static BaseActivity mCurrentActivity;

	public static void add(BaseActivity ba) {
		mActivities.add(ba);
	}

	public static void remove(BaseActivity ba) {
		// The activity is removed from the list first, then finished; a null argument is only
		// removed.
		mActivities.remove(ba);
		if (ba != null) {
			ba.finish();
		}
	}
	
	public static void current(BaseActivity ba) {
		mCurrentActivity = ba;
	}

	public static BaseActivity current() {
		return mCurrentActivity;
	}

	public static void finish() {
		mCurrentActivity = null;
		for (BaseActivity ba : mActivities) {
			if (ba != null) {
				ba.finish();
			}
		}
		// Stopping the queue sets its stopped flag, so the app's next request restarts it.
		Volley.getReqQueue().stop();
	}

	public static void exitApp() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static List<BaseActivity> getActivities() {
		return mActivities;
	}

}
