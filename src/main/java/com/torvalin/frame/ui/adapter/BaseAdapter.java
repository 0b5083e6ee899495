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
public abstract class BaseAdapter<T> extends DefaultAdapter<T> {
	protected AbsListView mListView;

	public BaseAdapter(AbsListView absListView, List<T> datas) {
		super(datas);
		mListView = absListView;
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
