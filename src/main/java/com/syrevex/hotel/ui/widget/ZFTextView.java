/*
 * A TextView whose three constructors each call init, which sets the text color from the
 * text_gray_deep color resource after the superclass has applied the XML attributes, so that color
 * replaces any textColor given in layout.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

/**
 * 默认字体颜色的TextView
 */
public class ZFTextView extends TextView {
    public ZFTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZFTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextColor(UIUtils.getColor(R.color.text_gray_deep));
    }
}
