package com.torvalin.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvalin.frame.dao.ConsValue;
import com.torvalin.frame.manager.ActivityManager;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.ui.BaseApplication;

/**
 * Helpers bound to the application context: resources, inflation, the main thread, toasts and
 * starting screens.
 */
public class UIUtils {

	public static BaseApplication getContext() {
		return BaseApplication.getApplication();
	}

	public static Handler getMainHandler() {
		return BaseApplication.getHandler();
	}

	public static boolean isRunInMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** 在主线程延时执行 */
	public static boolean postDelayed(Runnable runnable, long delayMillis) {
		return getMainHandler().postDelayed(runnable, delayMillis);
	}

	/** 在主线程执行 */
	private static void runInMainThread(Runnable runnable) {
		if (isRunInMainThread()) {
			runnable.run();
		} else {
			getMainHandler().post(runnable);
		}
	}

	/** 任何线程都可调用的toast */
	public static void showToastSafe(final String str) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/* ============资源=========== */

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	/** 尺寸资源的像素值 */
	public static int getDimens(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	/** dip转px */
	public static int dip2px(float dip) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/* ============布局=========== */

	public static View inflate(int resId) {
		return inflate(getContext(), resId);
	}

	public static View inflate(Context context, int resId) {
		return LayoutInflater.from(context).inflate(resId, null);
	}

	/** 填充到root中, 返回root */
	public static View inflate(int resId, ViewGroup root) {
		return LayoutInflater.from(getContext()).inflate(resId, root);
	}

	/* ============界面跳转=========== */

	/** 从当前界面启动, 没有界面时从应用启动新任务 */
	public static void startAct(Intent intent) {
		BaseActivity activity = ActivityManager.current();
		if (activity != null && !activity.isFinishing()) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	public static void startAct(Class<?> clazz) {
		startAct(new Intent(getContext(), clazz));
	}

	/** data 放在 extra "base_in_data" 中 */
	public static void startAct(Class<?> clazz, String data) {
		Intent intent = new Intent(getContext(), clazz);
		intent.putExtra(ConsValue.IN_DATA, data);
		startAct(intent);
	}
}
