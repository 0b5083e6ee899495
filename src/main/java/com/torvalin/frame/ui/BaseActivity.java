/*
 * Base activity that registers itself with ActivityManager on create, marks itself current on
 * resume, and on destroy unregisters and cancels the requests queued under its tag. onCreate sets
 * the tag and the shared request queue before it calls init and then load, so subclasses can use
 * both in those hooks.
 */
package com.torvalin.frame.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torvalin.frame.dao.Volley;
import com.torvalin.frame.dao.RequestQueue;
import com.torvalin.frame.manager.ActivityManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

	public String Tag = "";

	protected RequestQueue mReqQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.add(this);
		// The tag is "Tag_" plus the runtime class name, for example "Tag_LoginActivity", so all
		// instances of one subclass share a tag.
		Tag = "Tag_" + getClass().getSimpleName();
		mReqQueue = Volley.getReqQueue();
		initialize(savedInstanceState);
	}

	private void initialize(Bundle savedInstanceState) {
		init(savedInstanceState);
		load();
	}

	public void load() {
	}

	public abstract void init(Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ActivityManager.current(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.remove(this);
		// Cancelling comes before super.onDestroy, while the activity still holds its queue and
		// tag.
		mReqQueue.cancelAll(Tag);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	protected BaseActivity getActivity() {
		return BaseActivity.this;
	}

	/**
	 * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
	 * the result.
	 */
	protected <T extends View> T getViewById(int resId) {
		return (T) findViewById(resId);
	}

	public RequestQueue getReqQueue() {
		return mReqQueue;
	}

	public String getReqTag() {
		return Tag;
	}
}
