package com.torvalin.frame.ui;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.torvalin.frame.dao.Volley;

/**
 * App base: keeps the context and a main-thread handler for UIUtils, and starts the one request
 * queue behind Volley.getReqQueue().
 */
public class BaseApplication extends Application {

	private static BaseApplication mInstance;
	private static Handler mMainThreadHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// UIUtils 用应用的 context 填充布局, 让它也用清单里的应用主题
		setTheme(getApplicationInfo().theme);
		mMainThreadHandler = new Handler(getMainLooper());
		// 全局请求队列, 在任何界面发请求之前建好
		Volley.init(this);
	}

	public static BaseApplication getApplication() {
		return mInstance;
	}

	public static Handler getHandler() {
		return mMainThreadHandler;
	}

	/** 本应用的包信息 (versionName 等) */
	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包总能找到
			throw new IllegalStateException(e);
		}
	}
}
