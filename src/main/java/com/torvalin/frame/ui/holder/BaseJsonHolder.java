/*
 * Restricts BaseHolder's data to fastjson JSON types and adds no behaviour.
 */
package com.torvalin.frame.ui.holder;

import android.content.Context;

import com.alibaba.fastjson.JSON;

public abstract class BaseJsonHolder<T extends JSON> extends BaseHolder<T> {
	public BaseJsonHolder(Context context) {
		super(context);
	}
}
