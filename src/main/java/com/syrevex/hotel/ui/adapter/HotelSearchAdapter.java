/*
 * Shows hotel search results in a list whose first row is a header holding a tag filter view and a
 * button that opens more search conditions; each later row is one hotel. Row 0 always holds the
 * header, so the item count is one more than the data size. Hotel rows read their data at position
 * minus one. The header holder is built lazily in createHolderInner, so getTagView and
 * getTagHeight only have values once that row has been created. Calling
 * notifyMyDataChange(boolean) stores the distance flag before the refresh, so every rebound hotel
 * row sees the new value.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.ui.holder.HotelListHolder;
import com.syrevex.hotel.ui.view.TagFilterView;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

/**
 * Two view types share one list: the header at position 0 and hotel rows everywhere else.
 */
public class HotelSearchAdapter extends LoadMoreAdapter {

    private static final int item_type_tag = 1;
    private static final int item_type_common = 2;
    private OnClickMoreButtonListener mOnClickMoreButtonListener;
    private RecyclerView recyclerView;
    private int mTagHeight;
    private Context mContext;

    private boolean isNear;

    /**
     * The flag is set before the superclass refresh so that bindCommonView passes the new value to
     * every hotel row it rebinds.
     */
    public void notifyMyDataChange(boolean isNear) {
        this.isNear = isNear;
        super.notifyMyDataChange();
    }

    public HotelSearchAdapter(RecyclerView recyclerView, JSONArray items) {
        super(items);
        this.recyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
    }

    @Override
    public DefaultHolder createHolderInner(ViewGroup parent, int viewType) {
        DefaultHolder holder;
        // The header is built here once per holder and then reused, so tagView and mTagHeight keep
        // the values from the latest header creation.
        if (viewType == item_type_tag) {
            int hor_margin = UIUtils.getDimens(R.dimen.di_scroll_padding_hor);
            int margin = UIUtils.dip2px(10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = hor_margin;
            layoutParams.leftMargin = hor_margin;
            layoutParams.topMargin = margin;

            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            LinearLayout layout = new LinearLayout(mContext);
            tagView = new TagFilterView(mContext, false);
            // Passing 0 for both measure specs means UNSPECIFIED with size 0, so the tag view
            // reports its natural size before it is laid out.
            tagView.measure(0, 0);
            // The stored height includes the tag view's top margin. For example, a measured height
            // of 120px plus a 10dp margin (30px at density 3) gives 150.
            mTagHeight = tagView.getMeasuredHeight() + margin;
            content.addView(tagView, layoutParams);
            Button button = new Button(mContext);
            button.setText("更多搜索条件");
            button.setTextSize(16);
            button.setTextColor(UIUtils.getColor(R.color.text_gray_middle));
            button.setBackgroundResource(R.drawable.blue_frame);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(45));

            lp1.bottomMargin = hor_margin;
            lp1.rightMargin = hor_margin;
            lp1.leftMargin = hor_margin;
            lp1.topMargin = UIUtils.dip2px(12);
            layout.addView(button, lp1);
            // The button row is given the screen width in pixels instead of MATCH_PARENT.
            content.addView(layout, (int) SystemUtils.getWidthpx(), ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click calls the listener directly, so setOnClickMoreButtonListener must
                    // be called before the header can be tapped.
                    mOnClickMoreButtonListener.onClickMoreButton(v);
                    // After the callback the list scrolls back to the header row.
                    recyclerView.smoothScrollToPosition(0);
                }
            });
            holder = new DefaultHolder(content);
        } else {
            holder = new HotelListHolder(mContext);
        }
        return holder;
    }

    @Override
    public void bindCommonView(DefaultHolder holder, int position) {
        // The header row has nothing to bind, so only hotel rows are filled here.
        if (getItemTypeInner(position) == item_type_common) {
            // Data index is position minus one because row 0 is the header. For example, row 1
            // shows item 0 and row 5 shows item 4.
            JSONObject data = getJSONObject(position - 1);
            HotelListHolder h = (HotelListHolder) holder;
            h.bindViewData(data, isNear);
        }
    }

    /**
     * This stays null until the header holder has been created.
     */
    TagFilterView tagView;

    @Override
    public int getItemTypeInner(int position) {
        return position == 0 ? item_type_tag : item_type_common;
    }

    @Override
    protected int getItemCountInner() {
        // The extra one is the header row, so an empty list still shows one row.
        return getItems().size() + 1;
    }

    /**
     * This returns 0 until the header holder has been created.
     */
    public int getTagHeight() {
        return mTagHeight;
    }

    public void setOnClickMoreButtonListener(OnClickMoreButtonListener onClickMoreButtonListener) {
        this.mOnClickMoreButtonListener = onClickMoreButtonListener;
    }

    public TagFilterView getTagView() {
        return tagView;
    }

    public interface OnClickMoreButtonListener {
        void onClickMoreButton(View v);
    }
}
