package com.torvalin.frame.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.torvalin.frame.ui.holder.BaseHolder;

import java.util.List;

/**
 * Adapter over a List; each row is bound to a BaseHolder, which is kept in the row view's tag
 * and reused.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	private List<T> mDatas;
	protected AbsListView mListView;

	public BaseAdapter(AbsListView absListView, List<T> datas) {
		this.mDatas = datas;
		mListView = absListView;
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

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		BaseHolder<T> holder;
		if ((convertView != null) && (convertView.getTag() instanceof BaseHolder)) {
			holder = (BaseHolder<T>) convertView.getTag();
		} else {
			holder = createViewHolder();
			holder.getRootView().setTag(holder);
		}
		holder.setData(mDatas.get(i), i);
		return holder.getRootView();
	}

	public AbsListView getListView() {
		return mListView;
	}

	protected abstract BaseHolder<T> createViewHolder();
}
