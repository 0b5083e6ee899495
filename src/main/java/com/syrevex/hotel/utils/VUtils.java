/*
 * Static helpers for views. One installs a clear icon on an EditText. Focus, text-change and touch
 * listeners work together so the icon shows only while the field has focus and text, and a tap on
 * it clears the field. The other helpers set text with an optional prefix and a blank fallback,
 * and move the cursor.
 */
package com.syrevex.hotel.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

/**
 * 可视化控件工具类
 */
public class VUtils {
    // 编辑框_________________________________
    public static void setEditTextDelIconGone(EditText editText) {
        editText.getCompoundDrawables();
    }

    public static void setEditTextDelIcon(final EditText editText) {
        setEditTextDelIcon(editText, R.drawable.del_bg);
    }

    /**
     * 设置可以删除输入框
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setEditTextDelIcon(final EditText editText, final int delRes) {
        // The drawables present at setup are captured once. Every later update restores left, top
        // and bottom from this snapshot and changes only the right slot.
        final Drawable[] drawables = editText.getCompoundDrawables();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon. Gaining focus shows it only if text is
                // present.
                if(hasFocus){
                    if (!StringUtils.isBlank(editText.getText().toString()))
                        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], UIUtils.getDrawable(delRes), drawables[3]);
                    else //不显示删除按钮
                        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                }else{
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isBlank(s.toString()))//不显示删除按钮
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                else {
                    // The icon reappears only when the field has focus, so text set
                    // programmatically on an unfocused field shows no icon.
                    if (editText.isFocused()) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], UIUtils.getDrawable(delRes), drawables[3]);
                    }
                }
            }

        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable[] currentDrawables = editText.getCompoundDrawables();
                    if (currentDrawables != null) {
                        Drawable drawable = currentDrawables[2];
                        if (drawable != null) {
                            // 点击位置落在右侧删除图标上时清空内容
                            int leftMargin = editText.getWidth() - editText.getPaddingRight() - drawable.getBounds().width();
                            if (event.getX() >= leftMargin && editText != null && editText.getEditableText() != null)
                                editText.getEditableText().clear();
                        }
                    }
                }

                // Returning false lets the EditText still handle the touch, for focus and cursor
                // placement.
                return false;
            }
        });
    }


    // VIEW
    public static void setText(TextView tv, String content) {
        setText(tv, "", content);
    }

    public static void setText(TextView tv, String head, String content) {
        // Blank content shows only the head, so a null content never prints as "null".
        tv.setText(head + (StringUtils.isBlank(content) ? "" : content));
    }

    // 范围
    public static void setEditPosition(EditText et) {
        String msg = et.getText().toString();
        setEditPosition(et, msg.length());
    }

    public static void setEditPosition(EditText et, int position) {
        String msg = et.getText().toString();
        // A position past the end is clamped to the text length, so the no-argument overload puts
        // the cursor at the end.
        int len = Math.min(position, msg.length());
        et.setSelection(len);
    }

}
