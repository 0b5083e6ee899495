package com.syrevex.hotel.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.manager.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HotelListHolderTest {

	private static JSONObject hotel() {
		JSONObject h = new JSONObject();
		h.put("hotelId", 1);
		h.put("hotelName", "北京国贸云居酒店");
		h.put("hotelAddr", "北京市朝阳区建国门外大街12号");
		h.put("hotelType", "酒店");
		h.put("price", 688);
		h.put("latitude", 39.9087);
		h.put("longitude", 116.4597);
		return h;
	}

	private static TextView distanceOf(JSONObject hotel, boolean near) {
		HotelListHolder holder = new HotelListHolder(RuntimeEnvironment.getApplication());
		holder.bindViewData(hotel, near);
		return (TextView) holder.itemView.findViewById(R.id.hotel_order);
	}

	@Test
	public void nearRowsShowTheServersDistanceOrOneWorkedOutFromTheFixAndOtherRowsNone() throws Exception {
		LocationManager lm = LocationManager.getInstance();
		lm.setGetLocListener(location -> { });
		lm.initLocInfo(1);
		AppHost.until(() -> lm.getLocation() != null, 5000);
		BDLocation me = lm.getLocation();
		assertNotNull(me);

		JSONObject fromServer = hotel();
		fromServer.put("distance", "3.7");
		assertEquals("距离3.7km", distanceOf(fromServer, true).getText().toString());

		float[] metres = new float[1];
		android.location.Location.distanceBetween(39.9087, 116.4597, me.getLatitude(), me.getLongitude(), metres);
		TextView worked = distanceOf(hotel(), true);
		assertEquals(View.VISIBLE, worked.getVisibility());
		assertEquals(String.format(Locale.US, "距离%.1fkm", metres[0] / 1000), worked.getText().toString());

		assertEquals(View.GONE, distanceOf(hotel(), false).getVisibility());
	}
}
