package com.torvalin.frame.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Calls hide() once the list has scrolled down past a threshold and show() once it has scrolled
 * up past it (e.g. for a floating button).
 */
public abstract class MyRecyclerScroll extends RecyclerView.OnScrollListener {

	/** 触发的滚动距离(px) */
	private static final int HIDE_THRESHOLD = 20;
	private int mScrolledDistance = 0;
	private boolean mControlsVisible = true;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
			hide();
			mControlsVisible = false;
			mScrolledDistance = 0;
		} else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
			show();
			mControlsVisible = true;
			mScrolledDistance = 0;
		}
		// 只累计与当前状态相反方向的距离
		if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
			mScrolledDistance += dy;
		}
	}

	public abstract void show();

	public abstract void hide();
}
