/*
 * Shows a hotel's name, address and introduction. The hotel arrives as a JSON string in the
 * hosting activity's intent extra base_in_data, and its fields fill the three text views at once.
 * A network request keyed by the hotel id then fetches a fresh introduction, which replaces the
 * text when the response carries one. Without the extra nothing is shown and no request is sent,
 * because loading first checks the parsed hotel.
 */
package com.syrevex.hotel.ui.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.HotelBean;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.torvalin.frame.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FragHotelIntroduction extends Fragment {

    private TextView hotelName;
    private TextView hotelAddress;
    private TextView hotelIntroduction;
    private JSONObject mHotel;
	private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_introduction, container, false);
        hotelName = (TextView) mView.findViewById(R.id.hotel_name);
        hotelAddress = (TextView) mView.findViewById(R.id.hotel_address);
        hotelIntroduction = (TextView) mView.findViewById(R.id.hotel_introduction);

        // The data is read from the activity's intent, not the fragment's arguments, so the
        // hosting activity must carry the extra.
        String hotelJson = getActivity().getIntent().getStringExtra("base_in_data");
        if(!StringUtils.isBlank(hotelJson)){
            mHotel = JSON.parseObject(hotelJson);
            hotelName.setText(mHotel.getString("hotelName"));
            hotelAddress.setText(mHotel.getString("hotelAddr"));
            hotelIntroduction.setText(mHotel.getString("hotelIntroduction"));
        }
        loadDataFromNet();

        return mView;
    }

    /**
     * Callback for the description request; it writes into the text view set up in onCreateView.
     */
    private class OnFinish extends OnLoadFinishAdapter<JSONObject>{
        @Override
        public void onResponse(JSONObject response) {
            // A response without a non-blank string from Model.getVoString is ignored and keeps
            // the intent's text. A blank introduction in a valid response clears the text.
            if(response!=null&& !StringUtils.isBlank(Model.getVoString(response))){
                HotelBean.Hotel hotel  = JSON.parseObject(Model.getVoString(response), HotelBean.Hotel.class);
                String intro = hotel.getIntroduction();
                hotelIntroduction.setText(StringUtils.isBlank(intro)?"":intro);
            }
        }

    }

    private void loadDataFromNet() {
        if(mHotel!=null){
            Map<String, String> param = new HashMap<>();
            param.put("hotelId",mHotel.getString("hotelId"));
            OnFinish onFinish = new OnFinish();
            // The request is tagged with the container activity's simple name, not this
            // fragment's.
            RequestApi.getHotelDesc("Tag_"+ FragContainerActivity.class.getSimpleName(), param, onFinish);
        }
    }

}
