/*
 * Volley request queue that remembers when it has been stopped and restarts itself before the next
 * request is queued through add(request, tag), which also sets that request's tag.
 */
package com.torvalin.frame.dao;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;

public class RequestQueue extends com.android.volley.RequestQueue {

	/** 退出时 ActivityManager.finish() 停掉了队列; 进程还在时再打开应用, 第一个请求把它重新启动 */
	private boolean mStopped;

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}

	public <T> Request<T> add(Request<T> request, String tag) {
		if (mStopped) {
			start();
		}
		request.setTag(tag);
		return super.add(request);
	}

	@Override
	public void start() {
		super.start();
		// The flag is cleared only after the base start has run.
		mStopped = false;
	}

	@Override
	public void stop() {
		super.stop();
		mStopped = true;
	}

}
