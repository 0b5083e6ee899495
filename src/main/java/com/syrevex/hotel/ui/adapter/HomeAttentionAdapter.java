/*
 * Lists the hotels the user follows, with paging from LoadMoreAdapter, and can slide each row's
 * info panel left to uncover a delete button. Every bind calls initPositionAnimtor, which moves
 * the panel to minus 80dp when showDelete is 1 and back to zero otherwise, so a mode change takes
 * effect as rows are rebound. A scroll listener keeps isIdle, and the slide is animated only while
 * the list is idle. Tapping the panel opens the hotel details screen with the hotel's JSON, and
 * tapping delete hands the hotel and its position to the registered OnClickDelete.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.utils.UIUtils;

public class HomeAttentionAdapter extends LoadMoreAdapter<JSONObject> {

    private RecyclerView    mRecyclerView;
    /**
     * True only after the list reports SCROLL_STATE_IDLE; any other scroll state or a call to
     * notifyDataSet clears it, and while it is false slides run with zero duration.
     */
    private boolean         isIdle = true;
    /**
     * Slide distance in pixels, converted once from 80dp.
     */
    private int             mDeleteOffset;
    /**
     * 1 slides rows open to show delete; any other value, including the initial 0, closes them.
     */
    private int             showDelete;
    private OnClickDelete   mDeleteListener;

    public HomeAttentionAdapter(JSONArray items, RecyclerView recyclerView) {
        super(items);
        mRecyclerView = recyclerView;
        mDeleteOffset = UIUtils.dip2px(80);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isIdle = true;
                        break;
                    default:
                        isIdle = false;
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void bindCommonView(DefaultHolder h, final int position) {
        MineHolder holder = (MineHolder) h;
        // Runs before the null check, so the row's slide state is set even when the item is
        // missing.
        initPositionAnimtor(position, 200, holder);
        final JSONObject hotel = getJSONObject(position);
        if(hotel != null) {
            String hotelId = hotel.getString("hotelId");
            String pictureName = hotel.getString("pictureName");
            // Both placeholders are filled in one call from the item's own fields.
            String url = Pattern.replace(Pattern.details_pic_url, new String[]{"{hotelId}", "{name}"}, new String[]{hotelId, pictureName});
            ImageLoaderHelper.loadImageSmallCircle(holder.hotelImage, url);
            holder.hotelAddress.setText(hotel.getString("hotelAddr"));
            holder.hotelName.setText(hotel.getString("hotelName"));
            holder.rlInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getContext(), HotelDetailsActivity.class);
                    intent.putExtra("base_in_data", hotel.toJSONString());
                    UIUtils.startAct(intent);
                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDeleteListener != null) {
                        // Passes along the position captured at bind time, together with the
                        // hotel.
                        mDeleteListener.onClickDelete(hotel, position);
                    }
                }
            });
        }
    }

    @Override
    public DefaultHolder createHolderInner(ViewGroup parent, int viewType) {
        return new MineHolder();
    }

    private void initPositionAnimtor(int position, int dur, MineHolder holder) {
        // During a scroll, rows snap straight to their state instead of animating as they come
        // into view.
        if(!isIdle) dur = 0;
        if(showDelete == 1) {
            float translationX = ViewHelper.getTranslationX(holder.rlInfo);
            // Only a panel at rest is slid open; one already offset by any amount is left where it
            // is.
            if (translationX == 0) {
                ObjectAnimator oAnim = ObjectAnimator
                        .ofFloat(holder.rlInfo, "translationX", 0, -mDeleteOffset)
                        .setDuration(dur);
                oAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                if (dur != 0) {
                    LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Staggers the slide by 50 ms for each row below the first visible one, so a
                    // row three places down starts after 150 ms.
                    oAnim.setStartDelay((position - lm.findFirstVisibleItemPosition()) * 50);
                }
                oAnim.start();
            }
        }else {
            float translationX = ViewHelper.getTranslationX(holder.rlInfo);
            // Any non-zero offset slides back to zero from its current value, under the same
            // duration rule.
            if (translationX != 0) {
                ObjectAnimator.ofFloat(holder.rlInfo, "translationX", translationX, 0).setDuration(dur).start();
            }
        }
    }

    public void setShowDelete(int showDelete) {
        // The new value takes effect only when rows are next bound.
        this.showDelete = showDelete;
    }

    public void notifyDataSet() {
        // Clearing isIdle makes the rebind after this change snap rows without animation, and it
        // stays false until the next scroll comes to rest.
        isIdle = false;
        super.notifyDataSetChanged();
    }

    public int getShowDelete() {
        return showDelete;
    }

    public void setDeleteListener(OnClickDelete mDeleteListener) {
        this.mDeleteListener = mDeleteListener;
    }

    private class MineHolder extends DefaultHolder {
        ImageView   hotelImage;
        TextView    hotelAddress;
        TextView    hotelName;
        View        rlInfo;
        View        btnDelete;

        public MineHolder() {
            super(R.layout.item_attention);
            hotelImage = (ImageView) itemView.findViewById(R.id.hotel_head);
            hotelAddress = (TextView) itemView.findViewById(R.id.hotel_address);
            hotelName = (TextView) itemView.findViewById(R.id.hotel_name);
            rlInfo = itemView.findViewById(R.id.rlInfo);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }

    public interface OnClickDelete {
        void onClickDelete(JSONObject hotel, int position);
    }
}
