/*
 * Two-thumb range selector over [absoluteMin, absoluteMax]. Selected values are held as fractions
 * 0..1 with min never above max. Touches map to fractions through the track width minus one thumb,
 * and fractions map back to values of the same Number type as the minimum. Each change triggers a
 * redraw, then the value listener when it comes from a drag, then the position listener, which
 * only fires once the view has a width.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

/**
 * 双滑块范围条: 在 [absoluteMin, absoluteMax] 中选一段. 拖动时回调选中的值, 并回调两个滑块左边缘
 * 相对本 View 左边的距离 (px), 以便价格文字跟着滑块走.
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Kept only to learn the boxed type that normalizedToValue must return.
	 */
	private final T mAbsoluteMin;
	private final double mAbsMin;
	private final double mAbsMax;
	/** 选中值, 按 0..1 归一 */
	private double mNormalizedMin = 0d;
	private double mNormalizedMax = 1d;

	/**
	 * The thumb diameter; it also sets the default height and the gap between the view's edges and
	 * the track.
	 */
	private final float mThumbWidth;
	private final float mLineHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Which thumb a drag moves; it is set on ACTION_DOWN and reset on up or cancel.
	 */
	private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;
	private int mPressedThumb = THUMB_NONE;

	private OnRangeSeekBarChangeListener<T> mListener;
	private ChangeOnLengthListener<T> mLengthListener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		mAbsoluteMin = absoluteMinValue;
		mAbsMin = absoluteMinValue.doubleValue();
		mAbsMax = absoluteMaxValue.doubleValue();
		mThumbWidth = UIUtils.dip2px(24);
		mLineHeight = UIUtils.dip2px(3);
		setFocusable(true);
	}

	public float getThumbWidth() {
		return mThumbWidth;
	}

	private T getSelectedMinValue() {
		return normalizedToValue(mNormalizedMin);
	}

	private T getSelectedMaxValue() {
		return normalizedToValue(mNormalizedMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped to 0..current max, so a min set above the max lands on the max. Setting the max
		// first lets a wider range be applied.
		mNormalizedMin = Math.max(0d, Math.min(valueToNormalized(value), mNormalizedMax));
		invalidate();
		notifyLength();
	}

	public void setSelectedMaxValue(T value) {
		// Clamped to current min..1, the mirror of setSelectedMinValue.
		mNormalizedMax = Math.min(1d, Math.max(valueToNormalized(value), mNormalizedMin));
		invalidate();
		notifyLength();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	public void setChangeLengthListener(ChangeOnLengthListener<T> listener) {
		mLengthListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Falls back to 200dp only when the parent gives no width limit. Otherwise it takes the
		// offered size even under AT_MOST.
		int width = UIUtils.dip2px(200);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// Default height is the thumb plus 8dp, used unless the height is EXACTLY given.
		int height = (int) mThumbWidth + UIUtils.dip2px(8);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// notifyLength is skipped while the width is 0, so this call sends the first positions
		// once the view is laid out.
		notifyLength();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mThumbWidth / 2f;
		float cy = getHeight() / 2f;
		// 底线
		mPaint.setColor(UIUtils.getColor(R.color.color_gray));
		// The track runs from one half-thumb in from the left edge to one half-thumb in from the
		// right, so each end thumb fits inside the view.
		canvas.drawRect(half, cy - mLineHeight / 2f, getWidth() - half, cy + mLineHeight / 2f, mPaint);
		// 选中段
		float minX = normalizedToScreen(mNormalizedMin) + half;
		float maxX = normalizedToScreen(mNormalizedMax) + half;
		mPaint.setColor(UIUtils.getColor(R.color.text_green));
		canvas.drawRect(minX, cy - mLineHeight / 2f, maxX, cy + mLineHeight / 2f, mPaint);
		drawThumb(canvas, minX, cy, mPressedThumb == THUMB_MIN);
		drawThumb(canvas, maxX, cy, mPressedThumb == THUMB_MAX);
	}

	private void drawThumb(Canvas canvas, float cx, float cy, boolean pressed) {
		float radius = mThumbWidth / 2f;
		mPaint.setColor(UIUtils.getColor(R.color.text_green));
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(UIUtils.getColor(pressed ? R.color.bg_item_pressed : R.color.white));
		// A 2dp green ring is left around an inner fill that changes color while the thumb is
		// pressed.
		canvas.drawCircle(cx, cy, radius - UIUtils.dip2px(2), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPressedThumb = evalPressedThumb(x);
				if (mPressedThumb == THUMB_NONE) {
					// A press that misses both thumbs goes to the default View handling instead of
					// starting a drag.
					return super.onTouchEvent(event);
				}
				setPressed(true);
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the gesture while a thumb is
					// dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Applying the down position at once makes the thumb jump to the finger.
				trackTouchEvent(x);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPressedThumb != THUMB_NONE) {
					trackTouchEvent(x);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPressedThumb != THUMB_NONE) {
					// The up position is applied before the pressed thumb is cleared, so the final
					// move is not lost.
					trackTouchEvent(x);
				}
				mPressedThumb = THUMB_NONE;
				setPressed(false);
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * 按下处落在某个滑块上才算; 两个滑块重叠时, 靠右半边按下取最大值滑块.
	 */
	private int evalPressedThumb(float touchX) {
		float half = mThumbWidth / 2f;
		// A thumb is hit when the touch is within half a thumb width of its center.
		boolean minPressed = Math.abs(touchX - (normalizedToScreen(mNormalizedMin) + half)) <= half;
		boolean maxPressed = Math.abs(touchX - (normalizedToScreen(mNormalizedMax) + half)) <= half;
		if (minPressed && maxPressed) {
			// If both are hit, a touch right of the min center picks max, and so does a min
			// resting at 1. A touch on or left of that center picks min.
			return touchX > normalizedToScreen(mNormalizedMin) + half || mNormalizedMin == 1d ? THUMB_MAX : THUMB_MIN;
		} else if (minPressed) {
			return THUMB_MIN;
		} else if (maxPressed) {
			return THUMB_MAX;
		}
		return THUMB_NONE;
	}

	private void trackTouchEvent(float touchX) {
		// Shifts the touch by half a thumb so that it names the left edge. With width 300 and
		// thumb 24, touch 150 gives 138 / 276 = 0.5.
		double normalized = screenToNormalized(touchX - mThumbWidth / 2f);
		if (mPressedThumb == THUMB_MIN) {
			// The min can reach the max but never pass it, and the max likewise for the min, so
			// the two thumbs can meet but never cross.
			mNormalizedMin = Math.min(normalized, mNormalizedMax);
		} else {
			mNormalizedMax = Math.max(normalized, mNormalizedMin);
		}
		invalidate();
		if (mListener != null) {
			mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
		notifyLength();
	}

	private void notifyLength() {
		// Skipped until the view has a width, because positions before layout would all be 0.
		if (mLengthListener != null && getWidth() > 0) {
			mLengthListener.onChangeLength(this, normalizedToScreen(mNormalizedMin), normalizedToScreen(mNormalizedMax));
		}
	}

	/** 滑块左边缘的 x */
	private float normalizedToScreen(double normalized) {
		// Spans 0 to width minus thumb; at 0.5 on a 300 px view with a 24 px thumb this gives 138.
		return (float) (normalized * (getWidth() - mThumbWidth));
	}

	private double screenToNormalized(float x) {
		float width = getWidth() - mThumbWidth;
		// Returns 0 when the view is narrower than one thumb, so no division by zero or negative
		// width happens.
		if (width <= 0) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, x / width));
	}

	private double valueToNormalized(T value) {
		// Returns 0 for an empty range to avoid dividing by zero.
		if (mAbsMax == mAbsMin) {
			return 0d;
		}
		// Not clamped here; the setters clamp the result. With range 0..1000, value 250 gives
		// 0.25.
		return (value.doubleValue() - mAbsMin) / (mAbsMax - mAbsMin);
	}

	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double v = mAbsMin + normalized * (mAbsMax - mAbsMin);
		Number result;
		if (mAbsoluteMin instanceof Integer) {
			// Whole-number types are rounded, not truncated: 0.2537 on 0..1000 gives 253.7, which
			// becomes 254.
			result = (int) Math.round(v);
		} else if (mAbsoluteMin instanceof Long) {
			result = Math.round(v);
		} else if (mAbsoluteMin instanceof Float) {
			result = (float) v;
		} else if (mAbsoluteMin instanceof Short) {
			result = (short) Math.round(v);
		} else if (mAbsoluteMin instanceof Byte) {
			result = (byte) Math.round(v);
		} else {
			// Double and any other Number type get the raw double.
			result = v;
		}
		return (T) result;
	}

	/**
	 * 选中值改变
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * 滑块位置改变: minLength / maxLength 为两个滑块左边缘距本 View 左边的距离 (px)
	 */
	public interface ChangeOnLengthListener<T> {
		void onChangeLength(RangeSeekBar<?> bar, float minLength, float maxLength);
	}
}
