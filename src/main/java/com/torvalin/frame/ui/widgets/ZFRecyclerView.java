package com.torvalin.frame.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base RecyclerView of the framework.
 */
public class ZFRecyclerView extends RecyclerView {

	public ZFRecyclerView(Context context) {
		super(context);
	}

	public ZFRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
