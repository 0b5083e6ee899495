package com.hotel.app.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Row container built in code (the tag filter row of the home list).
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}
}
