/*
 * List adapter over a fastjson JSONArray in which each row is bound by a BaseJsonHolder that
 * subclasses create, taking the JSONObject at the row's index. Count and item come straight from
 * the array, so a null array throws on getCount.
 */
package com.torvalin.frame.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvalin.frame.ui.holder.BaseHolder;
import com.torvalin.frame.ui.holder.BaseJsonHolder;

public abstract class BaseJsonAdapter extends android.widget.BaseAdapter {
	private JSONArray mJarr;
	protected AbsListView mListView;

	public BaseJsonAdapter(AbsListView absListView, JSONArray jarr) {
		this.mJarr = jarr;
		mListView = absListView;
	}

	@Override
	public int getCount() {
		return mJarr.size();
	}

	@Override
	public Object getItem(int i) {
		return mJarr.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		BaseJsonHolder<JSONObject> holder = null;
		// A convert view whose tag is a BaseHolder reuses that holder; otherwise createViewHolder
		// builds a new one.
		if ((convertView != null) && (convertView.getTag() != null)
				&& (convertView.getTag() instanceof BaseHolder)) {
			holder = (BaseJsonHolder<JSONObject>) convertView.getTag();
		} else {
			holder = createViewHolder();
		}
		// setData without a position leaves the holder's position at -1.
		holder.setData(mJarr.getJSONObject(i));
		return holder.getRootView();
	}

	public AbsListView getListView() {
		return mListView;
	}

	protected abstract BaseJsonHolder<JSONObject> createViewHolder();
}
