/*
 * Slides a view in or out by animating the bottom margin of its RelativeLayout or LinearLayout
 * parameters. Setup reads the current bottom margin as the start and picks the end from it: a
 * margin of zero collapses to minus the view's height, and any other margin expands back to zero.
 * Each frame writes the interpolated margin and requests layout. The final frame sets the exact
 * end value and hides the view with GONE when it collapsed.
 */
package com.syrevex.hotel.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewExpandAnimation extends Animation {
	
	private View mAnimationView = null;

	private LinearLayout.LayoutParams mLinearLayoutParams = null;
	
	private RelativeLayout.LayoutParams mRelativeLayoutParams = null;

	private int mStart = 0;

	private int mEnd = 0;

	public ViewExpandAnimation(View view) {
		animationSettings(view, 0);
	}
	
	public ViewExpandAnimation(View view, int duration) {
		animationSettings(view, duration);
	}

	private void animationSettings(View view, int duration) {
		this.setDuration(duration);

		mAnimationView = view;

        if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

            mRelativeLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            mStart = mRelativeLayoutParams.bottomMargin;
            // Example: a 120 px tall view with margin 0 gets start 0 and end -120, and a margin of
            // -120 gets end 0. The height is read here, so an unmeasured view gets end 0 and does
            // not move.
            mEnd = (mStart == 0) ? 0 - view.getHeight() : 0;

            // The view is made visible before the first frame so an expansion from a negative
            // margin can be seen.
            view.setVisibility(View.VISIBLE);
        } else {

            // Any params that are not RelativeLayout params must be LinearLayout params, or this
            // cast fails.
            mLinearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

            mStart = mLinearLayoutParams.bottomMargin;
            mEnd = (mStart == 0) ? 0 - view.getHeight() : 0;

            view.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if(mRelativeLayoutParams != null) {
            if (interpolatedTime < 1.0f) {
                // The offset is truncated toward zero: start 0 and end -120 at time 0.25 give -30.
                int offset = (int) ((mEnd - mStart) * interpolatedTime);

                mRelativeLayoutParams.bottomMargin = mStart + offset;

                mAnimationView.requestLayout();
            } else {
                // The last frame uses the exact end, so truncation never leaves the margin a pixel
                // short.
                mRelativeLayoutParams.bottomMargin = mEnd;

                mAnimationView.requestLayout();

                // A nonzero end means the view was pushed out, so it is also removed from layout.
                if (mEnd != 0) {
                    mAnimationView.setVisibility(View.GONE);
                }
            }
        } else {

            // This branch repeats the steps above on the LinearLayout params.
            if (interpolatedTime < 1.0f) {
                int offset = (int) ((mEnd - mStart) * interpolatedTime);

                mLinearLayoutParams.bottomMargin = mStart + offset;

                mAnimationView.requestLayout();
            } else {
                mLinearLayoutParams.bottomMargin = mEnd;

                mAnimationView.requestLayout();

                if (mEnd != 0) {
                    mAnimationView.setVisibility(View.GONE);
                }
            }
        }
	}

}
