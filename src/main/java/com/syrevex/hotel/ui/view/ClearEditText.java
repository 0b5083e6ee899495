/*
 * Input field that sets up VUtils' delete icon on itself as soon as it is built.
 */
package com.syrevex.hotel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syrevex.hotel.utils.VUtils;

/**
 * 带清除按钮的输入框: 有内容且有焦点时右侧显示删除图标, 点击清空 (同 VUtils.setEditTextDelIcon).
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this XML-inflation constructor is declared.
		VUtils.setEditTextDelIcon(this);
	}
}
