package com.torvalin.frame.dao;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holder of the app-wide request queue. Callers import this class in place of
 * com.android.volley.toolbox.Volley, which has no getReqQueue(); BaseApplication sets it up.
 */
public class Volley {

	/** 磁盘缓存目录名, 与 volley 默认一致 */
	private static final String DEFAULT_CACHE_DIR = "volley";

	private static RequestQueue mReqQueue;

	/** 建立并启动全局队列, 由 BaseApplication.onCreate 调用; 已有的旧队列先停掉 */
	public static synchronized void init(Context context) {
		if (mReqQueue != null) {
			mReqQueue.stop();
		}
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		mReqQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
		mReqQueue.start();
	}

	public static RequestQueue getReqQueue() {
		return mReqQueue;
	}
}
