package com.torvalin.frame.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * PagerAdapter over a fastjson array; each page is the view made by createItem. The position is
 * handed to createItem as is, so a subclass may report a larger count and map it back itself.
 */
public abstract class BasePager<T> extends PagerAdapter {

	private JSONArray mItems;

	public BasePager(JSONArray items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createItem(container, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public JSONArray getItems() {
		return mItems;
	}

	/** 超出范围时返回null */
	public T getObject(int position) {
		if (mItems == null || position < 0 || position >= mItems.size()) return null;
		return (T) mItems.get(position);
	}

	/** 超出范围时返回null */
	public JSONObject getJSONObject(int position) {
		if (mItems == null || position < 0 || position >= mItems.size()) return null;
		return mItems.getJSONObject(position);
	}

	protected abstract View createItem(ViewGroup container, int position);
}
