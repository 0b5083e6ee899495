/*
 * A ListView that applies the app's divider colour and list selector drawable in every
 * constructor.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

public class ZFListView extends ListView {
    public ZFListView(Context context) {
        super(context);
        init();
    }

    public ZFListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ZFListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setDivider(new ColorDrawable(UIUtils.getColor(R.color.zf_divider)));
        // Divider height is set in pixels, so it is 2 px on every screen density.
        setDividerHeight(2);
        setSelector(R.drawable.cd_list_view_selector);
    }
}
