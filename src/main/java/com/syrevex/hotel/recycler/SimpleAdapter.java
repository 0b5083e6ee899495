/*
 * Minimal DefaultAdapter that shows each item's toString in a single-line text row, using one
 * SimpleHolder for every position.
 */
package com.syrevex.hotel.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;

public class SimpleAdapter extends DefaultAdapter<SimpleHolder> {

	public SimpleAdapter() {
	}

	public SimpleAdapter(JSONArray items) {
		super(items);
	}

	public SimpleAdapter(RecyclerView r, JSONArray items) {
		super(r, items);
	}

	@Override
	public SimpleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row gets the same holder.
		return new SimpleHolder();
	}

	@Override
	public void bindViewInner(SimpleHolder holder, int position) {
		holder.textView.setText(getObject(position).toString());
	}
}
