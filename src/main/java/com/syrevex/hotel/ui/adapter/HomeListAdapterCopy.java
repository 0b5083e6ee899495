/*
 * Binds a JSON array of hotels into a pull-zoom list whose header also carries a weather and
 * address panel. The constructor inflates that panel once and records the current location.
 * onCreateViewHolder attaches the panel to the header holder, and setAddressInfo and
 * setWeatherInfo fill it in later. The parent class routes the remaining rows through the Inner
 * methods. There, inner position 0 is a tag filter row, and every later position binds array entry
 * position - 1 as a hotel row. The hotel row shows follow state from the application's attention
 * id set and keeps that set and CacheUtils in step when the follow button succeeds.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hotel.app.view.MyRelativeLayout;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.view.TagFilterView;
import com.syrevex.hotel.ui.widget.JsonAttentionButton;
import com.syrevex.hotel.ui.widget.PullZoomRecyclerView;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import java.text.DecimalFormat;

public class HomeListAdapterCopy extends PullZoomRecyclerView.PullZoomAdapter<DefaultHolder> {

    /**
     * Built once in the constructor and shared by the header holder and the two setter methods, so
     * the setters can update the panel before or after the header is shown.
     */
    private View mHeaderWeatherView;
    private Context mContext;
    /**
     * Read only once, at construction, so every distance is measured from where the device was
     * when the adapter was created.
     */
    private BDLocation mLocation;

    public HomeListAdapterCopy(JSONArray mArrays, RecyclerView recyclerView) {
        super(recyclerView, mArrays);
        mContext = recyclerView.getContext();
        mLocation = LocationManager.getInstance().getLocation();
        mHeaderWeatherView = UIUtils.inflate(R.layout.layout_home_header_city_info);
    }

    @Override
    public DefaultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DefaultHolder holder;
        if (viewType == Item_header_type) {//添加天气信息
            holder = super.onCreateViewHolder(parent, viewType);
            RelativeLayout relativeLayout = (RelativeLayout) holder.itemView;
            RelativeLayout.LayoutParams paramsWeather = new RelativeLayout.LayoutParams(-1, -2);
            // The panel fills the header's width, wraps its height and sits 60dp plus the status
            // bar height below the header's top edge.
            paramsWeather.topMargin = UIUtils.dip2px(60) + SystemUtils.getStatusBarHeight();
            relativeLayout.addView(mHeaderWeatherView, paramsWeather);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public DefaultHolder createViewHolderInner(ViewGroup parent, int viewType) {
        // Type 1 (inner position 0) gets a white MyRelativeLayout holding a TagFilterView. Every
        // other type inflates item_hotel into a MineHolder, which onBindViewInner relies on when
        // it casts.
        DefaultHolder holder;
        if (viewType == 1) {
            MyRelativeLayout myRelativelayout = new MyRelativeLayout(UIUtils.getContext());
            myRelativelayout.setBackgroundColor(Color.WHITE);
            TagFilterView view = new TagFilterView(UIUtils.getContext());
            myRelativelayout.addView(view, -1, -2);
            holder = new DefaultHolder(myRelativelayout);
        } else {
            View view = UIUtils.inflate(R.layout.item_hotel);
            holder = new MineHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewTypeInner(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewInner(DefaultHolder holder, int position) {

        // Inner position 0 is the filter row and has no data, so hotel rows read the array one
        // index back. For example, position 3 binds entry 2.
        if (position > 0) {
            JSONObject data = getJSONObject(position - 1);
            MineHolder h = (MineHolder) holder;

            final int hotelId = data.getIntValue("hotelId");
            String picName = data.getString("picture");

            ImageLoaderHelper.loadImageWithDefault(h.image, hotelId, picName == null ? "" : picName);

            float aFloat = data.getFloatValue("price");
            // The price is truncated, not rounded: 299.9 shows as "¥299". Any price under 1
            // becomes 0 and shows the no-price text at the smaller 14sp size.
            int price = (int) aFloat;
            if (price == 0) {
                h.hotelPrice.setText("暂无价格");
                h.hotelPrice.setTextSize(14);
            } else {
                h.hotelPrice.setText("¥" + price);
                h.hotelPrice.setTextSize(18);
            }

            h.hotelName.setText(data.getString("hotelName"));
            h.hotel_addr.setText(data.getString("hotelAddr"));

            // Follow state is written into the row's JSON from the application-wide id set before
            // the button reads it, so the button matches follows made elsewhere in the app.
            data.put("isFollow", HotelApplication.getInstance().getAttentionIds().contains(hotelId) ? "1" : 0);

            h.likeHotelButton.setHotelInfo(data, false);
            h.likeHotelButton.setOnSuccess(new JsonAttentionButton.AttentionSuccess() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        JSONObject json = (JSONObject) object;
                        // Unfollowing removes the id from both the in-memory set and CacheUtils,
                        // and following adds it to both. The boxed Integer makes a List remove the
                        // value rather than the element at that index.
                        if (json.getInteger("isFollow") == 0) {// 取消关注
                            HotelApplication.getInstance().getAttentionIds().remove(Integer.valueOf(hotelId));
                            CacheUtils.attentionDel(hotelId);
                        } else {
                            CacheUtils.attentionAdd(hotelId);
                            HotelApplication.getInstance().getAttentionIds().add(hotelId);
                        }
                    }
                }
            });
            // The address line and its padding are shown on screens other than MainActivity. Only
            // HotelSearchActivity also shows a distance.
            if (!(mContext instanceof MainActivity)) {
                h.hotelName.setPadding(0, 0, 0, UIUtils.dip2px(3));
                h.hotel_addr.setText(data.getString("hotelAddr"));
                h.hotel_addr.setVisibility(View.VISIBLE);
                if (mContext instanceof HotelSearchActivity) {
                    String distance = data.getString("distance");
                    // The distance is computed and cached on the first bind and shown on every
                    // bind. An empty string (no location) hides it.
                    if (distance == null) {
                        distance = calcDistance(data);
                        data.put("distance", distance);
                    }
                    if (!StringUtils.isBlank(distance)) {
                        h.hotelOrder.setVisibility(View.VISIBLE);
                        h.hotelOrder.setText("距离" + distance + "km");
                    } else {
                        h.hotelOrder.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The result is the straight-line distance in kilometres with one decimal, or "" when no
     * location was recorded. For example, 2534.6 m divided by 1000 gives 2.5346, which formats as
     * "2.5". If building the points or measuring throws, start stays 0, so the row shows 0.0 km.
     */
    private String calcDistance(JSONObject hotel) {
        String result = "";
        if (mLocation != null) {
            double start = 0;
            try {
                LatLng p1 = new LatLng(hotel.getDoubleValue("latitude"), hotel.getDoubleValue("longitude"));
                LatLng p2 = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                start = DistanceUtil.getDistance(p1, p2);
                start /= 1000;
            } catch (Exception e) {
            }
            DecimalFormat df = new DecimalFormat("0.0");
            result = df.format(start);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // One more than the parent's count, covering the filter row at inner position 0, which has
        // no array entry of its own.
        return super.getItemCount() + 1;
    }

    @Override
    public void onViewDetachedFromWindow(DefaultHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Looks up each row view once per inflated item_hotel, so recycled rows only need new values.
     */
    public static class MineHolder extends DefaultHolder {
        ImageView image;
        ImageView dynamic;
        TextView hotelPrice;
        TextView hotelName;
        TextView hotel_addr;
        TextView hotelOrder;
        JsonAttentionButton likeHotelButton;

        public MineHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.hotel_image);
            dynamic = (ImageView) itemView.findViewById(R.id.dynamic);
            hotelPrice = (TextView) itemView.findViewById(R.id.price_value);
            hotelName = (TextView) itemView.findViewById(R.id.hotel_name);
            hotel_addr = (TextView) itemView.findViewById(R.id.hotel_addr);
            hotelOrder = (TextView) itemView.findViewById(R.id.hotel_order);
            likeHotelButton = (JsonAttentionButton) itemView.findViewById(R.id.like_hotel_id);
        }
    }

    public void setAddressInfo(final String address) {
        TextView tvAddress = (TextView) mHeaderWeatherView.findViewById(R.id.tvAddress);
        // A blank address hides the label. The click listener is set in either case, and a click
        // opens HotelSearchActivity with base_in_from set to 1.
        if (StringUtils.isBlank(address)) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        }
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), HotelSearchActivity.class);
                intent.putExtra("base_in_from", 1);
                UIUtils.startAct(intent);
            }
        });
    }

    public void setWeatherInfo(String weather, String temperature, String pm25) {
        TextView tvPM = (TextView) mHeaderWeatherView.findViewById(R.id.tvPM);
        TextView tvTemperature = (TextView) mHeaderWeatherView.findViewById(R.id.tvTemperature);
        ImageView weatherImg = (ImageView) mHeaderWeatherView.findViewById(R.id.imgWeather);
        tvPM.setText(StringUtils.isBlank(pm25) ? "--" : pm25);
        // With no temperature, the weather text is ignored and the default tianduoyun drawable is
        // shown with a placeholder reading.
        if (StringUtils.isBlank(temperature)) {
            weatherImg.setImageResource(R.drawable.tianduoyun);
            tvTemperature.setText("--°c");
        } else {
            tvTemperature.setText(temperature + "°c");
            // Wrapping the text in pipes makes each list match only whole entries. For example,
            // "晴" becomes "|晴|", which is found in none of the first three lists but does match
            // the fourth, giving tianqing. The first list that matches wins. Text that matches no
            // list, including a null weather (which becomes "|null|"), keeps tianduoyun.
            String w = "|" + weather + "|";
            String fengmian = "tianduoyun";
            if ("|暴雨|大暴雨|特大暴雨|大雨转暴雨|暴雨转大暴雨|大暴雨转特大暴雨|".contains(w)) {
                fengmian = "yubao";
            } else if ("|中雨转大雨|中雨|大雨|小雨转大雨|".contains(w)) {
                fengmian = "yuda";
            } else if ("|小雨转晴|晴转阵雨|多云转雷阵雨|中雨转雷阵雨|雾转雷阵雨|多云转阵雨|".contains(w)) {
                fengmian = "yuxiao";
            } else if ("|晴|".contains(w)) {
                fengmian = "tianqing";
            } else if ("|阴|小雨转阴|多云转阴|".contains(w)) {
                fengmian = "tianyin";
            } else if ("|小雨转小到中雨|霾转小雨|小雨转中雨|冻雨|阵雨|雷阵雨|雷阵雨伴有冰雹|雨夹雪|小雨|多云转小雨|".contains(w)) {
                fengmian = "yuxiao";
            } else if ("|中雪转大雪|大雪转暴雪|大雪|暴雪|".contains(w)) {
                fengmian = "xueda";
            } else if ("|小雪转中雪|阵雪|小雪|中雪|".contains(w)) {
                fengmian = "xuexiao";
            } else if ("|雾|".contains(w)) {
                fengmian = "wu";
            } else if ("|扬沙转晴|浮尘|扬沙|强沙尘暴|沙尘暴|霾|霾转晴|".contains(w)) {
                fengmian = "chachenbao";
            }
            // The chosen icon name replaces {uuid} in the URL template, and that image is loaded
            // with no placeholder.
            String url = Pattern.replace("http://assets.example/icon/weather/{uuid}.png",
                    new String[]{"{uuid}"}, new String[]{fengmian});
            LogU.d("天气天气url==" + url);
            ImageLoaderHelper.loadImageWithoutDe(weatherImg, url);
        }
    }

}
