/*
 * Base view holder. The int constructor inflates a layout resource through UIUtils, and bindView
 * does nothing unless a subclass overrides it.
 */
package com.syrevex.hotel.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvalin.frame.utils.UIUtils;

public class DefaultHolder extends RecyclerView.ViewHolder {
	public DefaultHolder(int resId) {
		this(UIUtils.inflate(resId));
	}

	public DefaultHolder(View itemView) {
		super(itemView);
	}

	public void bindView(Object obj) {

	}
}
