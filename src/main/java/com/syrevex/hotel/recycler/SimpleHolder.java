/*
 * Row holder built from the platform's single-line list item layout. It keeps that layout's text
 * view and sets its color to the app's deep gray.
 */
package com.syrevex.hotel.recycler;

import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

public class SimpleHolder extends DefaultHolder {

	public TextView textView;

	public SimpleHolder() {
		super(UIUtils.inflate(android.R.layout.simple_list_item_1));
		textView = (TextView) itemView.findViewById(android.R.id.text1);
		textView.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
	}
}
