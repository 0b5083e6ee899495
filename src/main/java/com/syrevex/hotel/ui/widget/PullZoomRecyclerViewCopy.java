/*
 * A RecyclerView subclass that, from each constructor, registers itself as its own touch listener.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PullZoomRecyclerViewCopy extends RecyclerView implements View.OnTouchListener {
    private View mHeaderView;

    public PullZoomRecyclerViewCopy(Context context) {
        super(context);
        initialize();
    }

    public PullZoomRecyclerViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PullZoomRecyclerViewCopy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setOnTouchListener(this);
    }

    /**
     * Returning false leaves every event unconsumed, so RecyclerView's own touch handling scrolls
     * as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
