/*
 * Progress ring. A gray arc is drawn over the part of the ring that is not reached. The arc starts
 * where the progress ends and runs clockwise back to the top.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

/**
 * 环形进度 (0-100): 叠在彩色圆环图片 (ivCircleBack) 上, 用灰色盖住未达到的部分,
 * 从顶部顺时针算起, 露出的彩色部分即得分.
 */
public class CircleProgressBar extends View {

	private static final int MAX = 100;
	private int mProgress;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(UIUtils.getColor(R.color.zf_divider));
	}

	public void setProgress(int progress) {
		// Clamps to 0..100, so -5 becomes 0 and 150 becomes 100.
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a tenth of the shorter side.
		float stroke = size / 10f;
		mPaint.setStrokeWidth(stroke);
		// Insetting by half the stroke keeps the thick line inside the view. On 200x100: size 100,
		// stroke 10, and the oval spans 55..145 by 5..95.
		float left = (getWidth() - size + stroke) / 2f;
		float top = (getHeight() - size + stroke) / 2f;
		mOval.set(left, top, left + size - stroke, top + size - stroke);
		float done = 360f * mProgress / MAX;
		// Angle -90 is the top. At progress 25 the arc starts at 0 (three o'clock) and sweeps 270
		// degrees clockwise, leaving the top-right quarter uncovered. At 100 the sweep is 0 and
		// nothing is covered.
		canvas.drawArc(mOval, -90 + done, 360 - done, false, mPaint);
	}
}
