/*
 * Fills list rows from a JSON array of hotels, with each row's view built and refreshed by an
 * inner holder. A row shows the image, a whole-number price, the name and address, and a follow
 * button. That button's result keeps the application's attention-id set and CacheUtils in step. In
 * HotelSearchActivity a row also shows its distance from a location taken when the adapter is
 * built, and the value is written back into the row's JSON.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.syrevex.hotel.R;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.widget.JsonAttentionButton;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.ui.adapter.BaseJsonAdapter;
import com.torvalin.frame.ui.holder.BaseJsonHolder;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import java.text.DecimalFormat;

public class HomeJsonAdapter extends BaseJsonAdapter {

    /**
     * Read only once, when the adapter is built. If it is null, calcDistance returns an empty
     * string and no distance is shown.
     */
    private BDLocation mLocation = LocationManager.getInstance().getLocation();

    public HomeJsonAdapter(AbsListView lv, JSONArray data) {
        super(lv, data);
    }

    @Override
    protected BaseJsonHolder<JSONObject> createViewHolder() {
        return new HotelHolder(getListView().getContext());
    }

    private class HotelHolder extends BaseJsonHolder<JSONObject> {


        TextView hotelPrice;
        TextView hotelName;
        TextView hotel_addr;
        ImageView image;
        ImageView dynamic;
        JsonAttentionButton likeHotelButton;
        TextView hotelOrder;

        public HotelHolder(Context context) {
            super(context);
        }

        @Override
        protected View initView() {
            View view = UIUtils.inflate(R.layout.item_hotel);
            image = (ImageView) view.findViewById(R.id.hotel_image);
            dynamic = (ImageView) view.findViewById(R.id.dynamic);
            likeHotelButton = (JsonAttentionButton) view.findViewById(R.id.like_hotel_id);
            hotelPrice = (TextView) view.findViewById(R.id.price_value);
            hotelName = (TextView) view.findViewById(R.id.hotel_name);
            hotel_addr = (TextView) view.findViewById(R.id.hotel_addr);
            hotelOrder = (TextView) view.findViewById(R.id.hotel_order);
            return view;
        }

        @Override
        protected void refreshView() {
            JSONObject data = getData();
            if (data == null) return;
            final int hotelId = data.getIntValue("hotelId");
            String picName = data.getString("picture");
            // A missing picture name is passed on as an empty string, not null.
            ImageLoaderHelper.loadImageWithDefault(image, hotelId, picName == null ? "" : picName);
            float aFloat = data.getFloatValue("price");
            // The cast drops the fraction, so 199.9 shows as "¥199起". A missing or zero price
            // reads as 0 and shows the no-price text at size 14.
            int price = (int) aFloat;
            if (price == 0) {
                hotelPrice.setText("暂无价格");
                hotelPrice.setTextSize(14);
            } else {
                hotelPrice.setText("¥" + price + "起");
                hotelPrice.setTextSize(18);
            }
            hotelName.setText(data.getString("hotelName"));
            hotel_addr.setText(data.getString("hotelAddr"));
            // Sets the follow flag in the row's data from the application's id set before it goes
            // to the button. A followed hotel gets the string "1", any other the integer 0.
            data.put("isFollow", HotelApplication.getInstance().getAttentionIds().contains(hotelId) ? "1" : 0);
            likeHotelButton.setHotelInfo(data, false);
            // When the button's result has isFollow 0 the id is dropped from the set and the
            // cache; any other value adds it to both. A null result changes nothing.
            likeHotelButton.setOnSuccess(new JsonAttentionButton.AttentionSuccess() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        if (((JSONObject) object).getInteger("isFollow") == 0) {
                            HotelApplication.getInstance().getAttentionIds().remove(hotelId);
                            CacheUtils.attentionDel(hotelId);
                        } else {
                            CacheUtils.attentionAdd(hotelId);
                            HotelApplication.getInstance().getAttentionIds().add(hotelId);
                        }
                    }
                }
            });

            // Rows shown outside MainActivity make the address visible. Only search screens also
            // show distance.
            if (!(mContext instanceof MainActivity)) {
                hotel_addr.setText(data.getString("hotelAddr"));
                hotel_addr.setVisibility(View.VISIBLE);
                if (mContext instanceof HotelSearchActivity) {
                    String distance = data.getString("distance");
                    // Worked out once per hotel and saved in its JSON, so a rebound row reuses the
                    // value. With no location an empty string is saved, and it counts as blank.
                    if ( distance == null) {
                        distance = calcDistance(data);
                        data.put("distance", distance);
                    }
                    if (!StringUtils.isBlank(distance)) {
                        hotelOrder.setVisibility(View.VISIBLE);
                        hotelOrder.setText("距离" + distance + "km");
                    }
                }


            }

        }
    }

    /**
     * DistanceUtil returns metres, which are divided by 1000 and formatted to one decimal, so 2360
     * m gives "2.4". If building the points throws, the distance stays 0 and gives "0.0".
     */
    private String calcDistance(JSONObject data) {
        String result = "";
        if (mLocation != null) {
            double distance = 0;
            try {
                LatLng a = new LatLng(data.getDoubleValue("latitude"), data.getDoubleValue("longitude"));
                LatLng b = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                distance = DistanceUtil.getDistance(a, b) / 1000;
            } catch (Exception e) {
            }

            DecimalFormat df = new DecimalFormat("0.0");
            result = df.format(distance);
        }
        return result;
    }
}
