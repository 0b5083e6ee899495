package com.torvalin.frame.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * Base ViewPager of the framework.
 */
public class ZFViewPager extends ViewPager {

	public ZFViewPager(Context context) {
		super(context);
	}
}
