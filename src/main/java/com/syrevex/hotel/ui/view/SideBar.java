/*
 * Vertical index of 27 labels. Each label gets an equal slice of the height, and the touched slice
 * is worked out from the touch's y. A new slice is reported to the listener and shown in the
 * optional overlay TextView, and lifting or cancelling the touch clears the highlight and hides
 * the overlay.
 */
package com.syrevex.hotel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

/**
 * 字母索引条: 竖排 A-Z 和 #, 按下/滑动时回调触摸到的字母, 并在 setTextView 给的浮层中显示它.
 */
public class SideBar extends View {

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * Index of the highlighted label, or -1 when nothing is touched.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(UIUtils.dip2px(12));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice; a 540 px tall view gives 540 / 27 = 20 px per letter.
		float itemHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(UIUtils.getColor(i == mChoose ? R.color.text_green : R.color.text_gray_deep));
			// Subtracting half of (descent + ascent) moves the baseline so the glyphs sit centered
			// in their slice instead of standing on its middle.
			float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slice: y 270 on a 540 px view gives 270 / 540 * 27 = 13.5, truncated to 13,
		// which is "N".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mChoose = -1;
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.GONE);
				}
				invalidate();
				break;
			default:
				// The listener fires only when the slice changes, and never for an index outside
				// 0..26, such as a drag below the view.
				if (index != mChoose && index >= 0 && index < LETTERS.length) {
					mChoose = index;
					if (mListener != null) {
						mListener.onTouchingLetterChanged(LETTERS[index]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(LETTERS[index]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					invalidate();
				}
				break;
		}
		// Returning true keeps this view receiving the whole gesture, including the moves and the
		// final up.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
