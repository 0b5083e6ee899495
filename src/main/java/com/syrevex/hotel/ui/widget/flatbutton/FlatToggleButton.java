/*
 * Switch drawn entirely in onDraw: a rounded track whose color shows the checked state, and a
 * white knob at the matching end.
 */
package com.syrevex.hotel.ui.widget.flatbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.CompoundButton;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

/**
 * 扁平开关: 圆角底色 (开为绿色, 关为灰色) 加一个白色圆钮, 开时在右, 关时在左. 点击切换.
 */
public class FlatToggleButton extends CompoundButton {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public FlatToggleButton(Context context) {
		super(context);
		setClickable(true);
		// Removing the background leaves only the shapes drawn in onDraw.
		setBackgroundDrawable(null);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Forces a repaint so the color and the knob follow the new state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only the track and the knob are drawn.
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(UIUtils.getColor(isChecked() ? R.color.text_green : R.color.color_gray));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float pad = UIUtils.dip2px(2);
		// The knob center sits one radius from the chosen edge. On 100x60 the radius is 30, so the
		// center is at 70 when on and 30 when off.
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(UIUtils.getColor(R.color.white));
		canvas.drawCircle(cx, radius, radius - pad, mPaint);
	}
}
