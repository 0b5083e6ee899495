/*
 * A TextView that uses the Arial font bundled in the app's assets, whichever constructor builds
 * it.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class StyleTextView extends TextView {

	public StyleTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
		setDefStyle();
	}
	public StyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefStyle();
	}

	public StyleTextView(Context context) {
		super(context);
		setDefStyle();
	}
	private void setDefStyle() {

		// The typeface is created from the asset file again each time a view is constructed.
		setTypeface(
				Typeface.createFromAsset(getContext().getAssets(),
						"font/Arial.ttf"), Typeface.NORMAL);
	}

}
