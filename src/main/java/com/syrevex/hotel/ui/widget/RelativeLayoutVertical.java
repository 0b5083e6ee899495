/*
 * Takes horizontal swipes away from the parent list so the views inside this layout receive them,
 * and leaves vertical moves to the normal interception.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.syrevex.hotel.R;

public class RelativeLayoutVertical extends RelativeLayout {
	
	private float minHeight = 0;
	
	private float maxHeight = 0;
	
	private float mDownX;
	private float mDownY;

	public RelativeLayoutVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}
	
	public RelativeLayoutVertical(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
			Resources r = context.getResources();
		maxHeight = r.getDimension(R.dimen.horizontalListView_height)+minHeight;
		
	}
	
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		float curX;
		float curY;

		curX = event.getX();
		curY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = curX;
			mDownY = curY;
			break;

		case MotionEvent.ACTION_MOVE:
			float offX = curX - mDownX;
			float offY = curY - mDownY;
			// A move counts as horizontal when twice its sideways distance beats its vertical
			// distance: 20 across and 30 down gives 40 > 30. The parent is told not to intercept,
			// and this layout does not intercept either.
			if ((Math.abs(offX) * 2) > Math.abs(offY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
			break;

		}

		return super.onInterceptTouchEvent(event);
	}
	
	

}
