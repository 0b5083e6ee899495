package com.syrevex.hotel.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.syrevex.hotel.R;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.widget.JsonAttentionButton;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;

import java.text.DecimalFormat;

/**
 * Binds one hotel row. It shows the price, the address, a follow button, and, outside
 * MainActivity, the hotel type and an optional distance.
 */
public class HotelListHolder extends DefaultHolder {
    private JsonAttentionButton likeHotelButton;
    private Context mContext;

    private ImageView image;
    private TextView hotelPrice;
    private TextView hotelName;
    private TextView hotel_address;
    private TextView hotelOrder;

    public HotelListHolder(Context mContext) {
        super(R.layout.item_hotel);
        this.mContext = mContext;
        image = (ImageView) itemView.findViewById(R.id.hotel_image);
        hotelPrice = (TextView) itemView.findViewById(R.id.price_value);
        hotelName = (TextView) itemView.findViewById(R.id.hotel_name);
        hotel_address = (TextView) itemView.findViewById(R.id.hotel_addr);
        hotelOrder = (TextView) itemView.findViewById(R.id.hotel_order);
        likeHotelButton = (JsonAttentionButton) itemView.findViewById(R.id.like_hotel_id);

        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Makes the image half the screen width tall; for example, a 1080px-wide screen gives
        // 540px.
        layoutParams.height = (int) (SystemUtils.getWidthpx() / 2.0f);

        image.setLayoutParams(layoutParams);
    }
    public void bindViewData(final JSONObject data) {
        bindViewData(data, false);
    }


    public void bindViewData(final JSONObject data, final boolean isNear) {
        final int hotelId = data.getIntValue("hotelId");
        String picName = data.getString("picture");
        ImageLoaderHelper.loadImageWithDefault(image, hotelId, picName == null ? "" : picName) ;

        float aFloat = data.getFloatValue("price");
        // Truncates toward zero, so any price below 1, including a missing one, counts as no
        // price.
        int price = (int)aFloat;
        if(price == 0) {
            hotelPrice.setText("暂无价格");
            hotelPrice.setTextSize(14);
        } else {
            hotelPrice.setText("¥" + price + "起");
            hotelPrice.setTextSize(18);
        }

        hotelName.setText(data.getString("hotelName"));
        hotel_address.setText(data.getString("hotelAddr"));
        HotelApplication app = HotelApplication.getInstance();

        // Syncs the follow state with the app-wide set of followed ids before the button reads it.
        data.put("isFollow", app.getAttentionIds().contains(hotelId) ? "1" : 0);
        likeHotelButton.setHotelInfo(data, false);
        // Keeps the app-wide id set and the cache in step with the server's answer; an isFollow of
        // 0 means unfollowed.
        likeHotelButton.setOnSuccess(new JsonAttentionButton.AttentionSuccess() {
            @Override
            public void onSuccess(Object d) {
                if(d==null)
                    return;

                if (((JSONObject)d).getInteger("isFollow") == 0) {
                    HotelApplication.getInstance().getAttentionIds().remove(hotelId);
                    CacheUtils.attentionDel(hotelId);
                } else {
                    CacheUtils.attentionAdd(hotelId);
                    HotelApplication.getInstance().getAttentionIds().add(hotelId);
                }
            }
        });

        String hotelType = data.getString("hotelType");
        // In MainActivity the address line shows only the hotel type. Everywhere else it shows
        // "type · address", or just the address when there is no type.
        if(!(mContext instanceof MainActivity)) {
            if (StringUtils.isBlank(hotelType)) {
                hotelType = data.getString("hotelAddr");
            } else {
                hotelType = hotelType + " · " + data.getString("hotelAddr");
            }
            // This overwrites the address set above.
            hotel_address.setText(StringUtils.isEmpty(hotelType) ? "" : hotelType);

            if(isNear) {
                String distance = data.getString("distance");

                // Caches the computed distance back into the row data, so later binds of the same
                // item skip the calculation. An empty one (no location yet) is not cached, so a
                // later bind computes it again.
                if(distance ==null) {
                    distance = calcDistance(data);
                    if (!distance.isEmpty()) data.put("distance", distance);
                }

                // A blank distance hides hotelOrder, so a recycled row drops the previous one.
                if (!StringUtils.isBlank(distance)) {
                    hotelOrder.setVisibility(View.VISIBLE);
                    hotelOrder.setText("距离" + distance + "km");
                } else {
                    hotelOrder.setVisibility(View.GONE);
                }
            } else {
                hotelOrder.setVisibility(View.GONE);
            }
        } else  hotel_address.setText(StringUtils.isEmpty(hotelType) ? "" : hotelType);
    }

    /**
     * Returns "" when there is no current location. If computing the distance throws, it returns
     * "0.0".
     */
    private String calcDistance(JSONObject hotel) {
        String distance = "";
        if (LocationManager.getInstance().getLocation() != null) {

            double d = 0.0;
            try {
                LatLng p1 = new LatLng(hotel.getDoubleValue("latitude"), hotel.getDoubleValue("longitude"));
                LatLng p2 = new LatLng(LocationManager.getInstance().getLocation().getLatitude(), LocationManager.getInstance().getLocation().getLongitude());
                // Converts meters to km with one decimal; for example, 1234 m becomes "1.2".
                d = DistanceUtil.getDistance(p1, p2) / 1000;
            } catch (Exception e) {
            }

            DecimalFormat df = new DecimalFormat("0.0");    //格式化小数
            distance = df.format(d);
        }


        return distance;
    }
}
