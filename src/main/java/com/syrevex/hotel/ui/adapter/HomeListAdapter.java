/*
 * Adapts the home hotel list to PullZoomRecyclerView: a header holding a caller-filled container
 * and a city and weather strip, a thin white tag row, one HotelListHolder per hotel, and a
 * load-more footer. In inner positions, 0 is the tag row, items.size()+1 is the footer, and each
 * position between them is a hotel at position-1. mState drives the footer and paging. Binding the
 * footer in state_has_more switches to state_loading and asks the listener for more, passing the
 * current item count as the offset, and tapping the footer in state_error retries the same way.
 * setWeatherInfo picks a weather icon by matching the weather text against fixed lists.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.recycler.MoreHolder;
import com.syrevex.hotel.ui.holder.HotelListHolder;
import com.syrevex.hotel.ui.widget.PullZoomRecyclerView;
import com.syrevex.hotel.ui.widget.RelativeLayoutVertical;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

public class HomeListAdapter extends PullZoomRecyclerView.PullZoomAdapter<DefaultHolder> {

    public static final int         item_type_header = 0;
    private static final int        item_type_tag = 1;
    private static final int        item_type_more = 2;
    private static final int        item_type_common = 3;

    public static final int         state_no_more = 0;
    public static final int         state_has_more = 1;
    public static final int         state_loading = 2;
    public static final int         state_error = 3;

    private View                    mHeaderWeatherView;
    private RelativeLayout          mHeaderContainer;
    private LoadMoreAdapter.OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Starts at 0, state_no_more, until setState or a footer bind changes it.
     */
    private int                     mState;
    private Context                 mContext;

    public RelativeLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    public void setOnLoadMoreListener(LoadMoreAdapter.OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public HomeListAdapter(JSONArray mArrays, RecyclerView recyclerView){
        super(recyclerView, mArrays);
        // Context taken from the RecyclerView is used for hotel rows; the other views here use the
        // application context from UIUtils.
        this.mContext = recyclerView.getContext();
        mHeaderWeatherView = UIUtils.inflate(R.layout.layout_home_header_city_info);
        // Built once and exposed through getHeaderContainer so callers can fill it; the weather
        // strip is likewise a single instance.
        mHeaderContainer = new RelativeLayout(UIUtils.getContext());
    }

    @Override
    public DefaultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DefaultHolder holder;
        if(viewType == item_type_header) {
            holder = super.onCreateViewHolder(parent, viewType);
            RelativeLayout relativeLayout = (RelativeLayout) holder.itemView;
            // The shared header views go into the header holder's layout, the weather strip added
            // last and pinned to the bottom over the container.
            relativeLayout.addView(mHeaderContainer);
            RelativeLayout.LayoutParams paramsWeather = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsWeather.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(mHeaderWeatherView, paramsWeather);

        }else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public DefaultHolder createViewHolderInner(ViewGroup parent, int viewType) {
        DefaultHolder holder;
        if(viewType == item_type_tag) {
            RelativeLayoutVertical relativelayoutVertical = new RelativeLayoutVertical(UIUtils.getContext());
            relativelayoutVertical.setBackgroundColor(Color.WHITE);
            // An empty child 2dp tall gives the tag row its height.
            relativelayoutVertical.addView(new View(UIUtils.getContext()), RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(2));
            holder = new DefaultHolder(relativelayoutVertical);
        }else if(viewType == item_type_more){
            holder = new MoreHolder() {
                @Override
                public void onClickText() {
                    // Only an error state retries; setting state_loading first means the rebind
                    // from setState does not fire a second request from onBindViewInner.
                    if(mState == state_error && mOnLoadMoreListener != null) {
                        setState(state_loading);
                        mOnLoadMoreListener.onLoadMore(getItems().size());
                    }
                }
            };
        }else {
            holder = new HotelListHolder(mContext);
        }
        return holder;
    }

    public void setState(int state) {
        this.mState = state;
        // Refreshes every row so the footer rebinds with the new state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewTypeInner(int position) {
        if(position == 0) {
            return item_type_tag;
        }else if(position == getItems().size() + 1) {
            return item_type_more;
        }else {
            return item_type_common;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row to the base count when there are fewer than five hotels, including none,
        // and two otherwise; for example, 3 hotels give base+1 and 8 give base+2.
        return (getItems().isEmpty() || getItems().size() < 5 ? super.getItemCount() + 1 : super.getItemCount() + 2);
    }

    @Override
    public void onBindViewInner(DefaultHolder holder, int position) {
        int itemViewType = getItemViewTypeInner(position);
        switch (itemViewType) {
            case item_type_tag :

                break;
            case item_type_common :
                // Minus one, because the tag row takes inner position 0.
                JSONObject data = getJSONObject(position - 1);
                HotelListHolder h = (HotelListHolder) holder;
                h.bindViewData(data);
                break;
            case item_type_more :
                MoreHolder h1 = (MoreHolder) holder;
                h1.setData(mState);
                if(mOnLoadMoreListener != null && mState == state_has_more) {
                    // The footer was just drawn with state_has_more and is not refreshed here.
                    // Switching to state_loading before the call keeps later binds of the footer
                    // from requesting the same page again.
                    mState = state_loading;
                    mOnLoadMoreListener.onLoadMore(getItems().size());
                }
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(DefaultHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setAddressInfo(String areaName) {
        TextView tvAddress = (TextView) mHeaderWeatherView.findViewById(R.id.tvAddress);
        // A blank area name hides the address view instead of showing empty text.
        if(StringUtils.isBlank(areaName)) {
            tvAddress.setVisibility(View.GONE);
        }else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(areaName);
        }
    }

    public void setWeatherInfo(String type, String temperature, String PM25) {
        TextView tvPM = (TextView) mHeaderWeatherView.findViewById(R.id.tvPM);
        TextView tvTemperature = (TextView) mHeaderWeatherView.findViewById(R.id.tvTemperature);
        ImageView weatherImg = (ImageView) mHeaderWeatherView.findViewById(R.id.imgWeather);

        tvPM.setText(StringUtils.isBlank(PM25) ? "--" : PM25);
        // Without a temperature, the default icon resource and "--°c" are shown and the weather
        // type is not looked at.
        if(StringUtils.isBlank(temperature)) {
            weatherImg.setImageResource(R.drawable.tianduoyun);
            tvTemperature.setText("--°c");
        }else {
            tvTemperature.setText(temperature + "°c");
            // Wrapping the type in pipes makes contains match whole entries only. For example, "晴"
            // becomes "|晴|", which the third list does not contain despite "|晴转阵雨|", so it reaches
            // the fourth list.
            type = "|" + type + "|";
            String url = "tianduoyun";
            // Lists are tried in order and the first one containing the type wins; a type found in
            // none keeps the default icon name.
            if("|暴雨|大暴雨|特大暴雨|大雨转暴雨|暴雨转大暴雨|大暴雨转特大暴雨|".contains(type)) {
                url = "yubao";
            }else if("|中雨转大雨|中雨|大雨|小雨转大雨|".contains(type)) {
                url = "yuda";
            }else if("|小雨转晴|晴转阵雨|多云转雷阵雨|中雨转雷阵雨|雾转雷阵雨|多云转阵雨|".contains(type)) {
                url = "yuxiao";
            }else if("|晴|".contains(type)) {
                url = "tianqing";
            }else if("|阴|小雨转阴|多云转阴|".contains(type)) {
                url = "tianyin";
            }else if("|小雨转小到中雨|霾转小雨|小雨转中雨|冻雨|阵雨|雷阵雨|雷阵雨伴有冰雹|雨夹雪|小雨|多云转小雨|".contains(type)) {
                url = "yuxiao";
            }else if("|中雪转大雪|大雪转暴雪|大雪|暴雪|".contains(type)) {
                url = "xueda";
            }else if("|小雪转中雪|阵雪|小雪|中雪|".contains(type)) {
                url = "xuexiao";
            }else if("|雾|".contains(type)) {
                url = "wu";
            }else if("|扬沙转晴|浮尘|扬沙|强沙尘暴|沙尘暴|霾|霾转晴|".contains(type)) {
                url = "chachenbao";
            }
            // The chosen icon name fills {uuid} in the icon URL template.
            url = Pattern.replace("http://cdn.example/icon/weather/{uuid}.png", new String[]{"{uuid}"}, new String[]{url});
            LogU.d("天气天气url==" + url);
            ImageLoaderHelper.loadImageWithoutDe(weatherImg, url);
        }

    }
}
