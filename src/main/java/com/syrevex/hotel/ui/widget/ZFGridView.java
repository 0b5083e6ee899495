/*
 * A GridView that sets the app's list selector drawable in every constructor, so all grids share
 * that pressed look.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.syrevex.hotel.R;

public class ZFGridView extends GridView {
    public ZFGridView(Context context) {
        super(context);
        init();
    }

    public ZFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ZFGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setSelector(R.drawable.cd_list_view_selector);
    }
}
