package com.torvalin.frame.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables built in code: rounded shapes and pressed/normal selectors.
 */
public class DrawableUtils {

	/**
	 * 圆角矩形
	 *
	 * @param color       填充色
	 * @param strokeColor 边框色, 0 为无边框
	 * @param radius      圆角半径(px)
	 */
	public static GradientDrawable createDrawable(int color, int strokeColor, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		if (strokeColor != 0) {
			drawable.setStroke(1, strokeColor);
		}
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/** 按下显示 pressed, 其余显示 normal */
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		selector.addState(new int[]{}, normal);
		return selector;
	}

	public static StateListDrawable createSelectorFromColor(int normalColor, int pressedColor) {
		return createSelector(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
	}

	/** 图片资源转为圆角位图, radius 为圆角半径(px) */
	public static Bitmap toRoundCorner(int resId, int radius) {
		Drawable drawable = UIUtils.getDrawable(resId);
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = Math.max(drawable.getIntrinsicWidth(), 1);
			int h = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return ImgUtils.getRoundCornerBitmap(bitmap, radius);
	}
}
