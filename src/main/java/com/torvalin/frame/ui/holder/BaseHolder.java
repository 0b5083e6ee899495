/*
 * Row holder that builds its view once in the constructor and redraws it each time data is set.
 */
package com.torvalin.frame.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseHolder<T> implements View.OnClickListener {

	private View mRootView;
	protected Context mContext;
	protected int mPosition;
	private T mData;

	public BaseHolder(Context context) {
		mContext = context;
		// initView runs inside this constructor, before subclass field initializers, so it cannot
		// rely on them.
		mRootView = initView();
	}

	public void setData(T data) {
		setData(data, -1);
	}

	public void setData(T data, int position) {
		mData = data;
		mPosition = position;
		// Data and position are stored first so refreshView can read them.
		refreshView();
	}

	protected abstract View initView();

	protected abstract void refreshView();

	public View getRootView() {
		return mRootView;
	}

	public T getData() {
		return mData;
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Returns null by default, and ZFBaseAdapter then skips image cancelling.
	 */
	public ImageView getImageView() {
		return null;
	}
}
