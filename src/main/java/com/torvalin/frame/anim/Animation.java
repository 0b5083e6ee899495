/*
 * Animation that computes an exponential ease-out value between two numbers on every frame and
 * hands it to an optional listener, rather than changing the view's transformation itself. Callers
 * build it with start and end values, chain setMyDuration and setOnAnimGoingListener, then call
 * startAnimation on a view. The framework calls applyTransformation with the interpolated time,
 * which evaluate turns into elapsed milliseconds for calculate.
 */
package com.torvalin.frame.anim;

import android.view.View;
import android.view.animation.Transformation;

public class Animation extends android.view.animation.Animation {

	private Number startValue;
	private Number endValue;

	public Animation(Number startValue, Number endValue) {
		super();
		this.startValue = startValue;
		this.endValue = endValue;
	}

	/**
	 * Unlike setDuration, this returns the animation so calls can be chained.
	 */
	public Animation setMyDuration(long durationMillis) {
		super.setDuration(durationMillis);
		return this;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float value = evaluate(getDuration(), interpolatedTime, startValue, endValue);
		if (mOnAnimGoing != null) {
			mOnAnimGoing.onAnimGoing(value);
		}
		super.applyTransformation(interpolatedTime, t);
	}

	private float evaluate(long totalTime, float interpolatedTime, Number startValue, Number endValue) {
		// Example: start 0, end 100, duration 1000 and interpolated time 0.5 give t = 500, so
		// calculate returns 100 * (1 - 2^-5) = 96.875.
		float time = interpolatedTime * totalTime;
		float startFloat = startValue.floatValue();
		float distance = endValue.floatValue() - startValue.floatValue();
		float duration = totalTime;
		return calculate(time, startFloat, distance, duration);
	}

	// exponential ease-out
	private float calculate(float t, float b, float c, float d) {
		// At t == d it returns exactly b + c, since the formula alone only reaches about 99.9% of
		// the distance; a zero duration takes this branch too and returns the end value.
		return (t == d) ? b + c : c * (-(float)Math.pow(2, -10 * t / d) + 1) + b;
	}

	public static interface OnAnimGoingListener {
		void onAnimGoing(float value);
	}

	private OnAnimGoingListener mOnAnimGoing;

	public Animation setOnAnimGoingListener(OnAnimGoingListener listener) {
		this.mOnAnimGoing = listener;
		return this;
	}

	public Animation startAnimation(View v) {
		v.startAnimation(this);
		return this;
	}

}
