package com.torvalin.frame.ui.adapter;

import android.widget.AbsListView;

import com.torvalin.frame.ui.holder.BaseHolder;

import java.util.List;

/**
 * Adapter over a List; each row is bound to a BaseHolder, which is kept in the row view's tag
 * and reused, as ZFBaseAdapter does.
 */
public abstract class BaseAdapter<T> extends ZFBaseAdapter<T> {

	public BaseAdapter(AbsListView absListView, List<T> datas) {
		super(absListView, datas);
	}

	@Override
	protected BaseHolder<T> getViewHolder() {
		BaseHolder<T> holder = createViewHolder();
		holder.getRootView().setTag(holder);
		return holder;
	}

	protected abstract BaseHolder<T> createViewHolder();
}
