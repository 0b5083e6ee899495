package com.torvalin.frame.ui.adapter;

import java.util.List;

/**
 * List adapter over a List; subclasses supply getView.
 */
public abstract class DefaultAdapter<T> extends android.widget.BaseAdapter {

	protected List<T> mDatas;

	public DefaultAdapter(List<T> datas) {
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
