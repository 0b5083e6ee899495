package com.torvalin.frame.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * View helpers.
 */
public class ViewUtils {

	/** 两次点击的最小间隔 */
	private static final long DOUBLE_CLICK_TIME = 500;
	private static long mLastClickTime;

	/** 隐藏软键盘 */
	public static void hideSystemSoftInputKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** 距上次点击不到500毫秒 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long delta = time - mLastClickTime;
		if (0 < delta && delta < DOUBLE_CLICK_TIME) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}

	/** 从父控件中移除 */
	public static void removeSelfFromParent(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}
}
