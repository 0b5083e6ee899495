/*
 * Checks the distance label that HotelListHolder shows on a hotel row. hotel() builds one hotel's
 * JSON with coordinates but no distance, and distanceOf binds it to a fresh holder and returns the
 * hotel_order view. fix() waits for LocationManager's current location, so the expected distance
 * can be computed with Location.distanceBetween, as the row does. The tests cover three cases: a
 * distance the server sent, one worked out from the device location, and rows not marked near,
 * where the label is hidden.
 */
package com.syrevex.hotel.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.syrevex.hotel.ui.adapter.HomeListAdapterCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/**
	 * Each call makes a new holder, so no text from an earlier bind can carry over; the
	 * recycled-holder test below binds twice on purpose instead.
	 */
	private static TextView distanceOf(JSONObject hotel, boolean near) {
		HotelListHolder holder = new HotelListHolder(RuntimeEnvironment.getApplication());
		holder.bindViewData(hotel, near);
		return (TextView) holder.itemView.findViewById(R.id.hotel_order);
	}

	/** The device's fix, once the location client has reported it. */
	private static BDLocation fix() throws Exception {
		LocationManager lm = LocationManager.getInstance();
		lm.setGetLocListener(location -> { });
		lm.initLocInfo(1);
		// Polls until the location client has reported at least once, giving up after 5000; a null
		// return then fails the callers' assertNotNull.
		AppHost.until(() -> lm.getLocation() != null, 5000);
		return lm.getLocation();
	}

	@Test
	public void nearRowsShowTheServersDistanceOrOneWorkedOutFromTheFixAndOtherRowsNone() throws Exception {
		BDLocation me = fix();
		assertNotNull(me);

		JSONObject fromServer = hotel();
		// A server distance is shown as given, with the prefix and km unit added, so "3.7" becomes
		// "距离3.7km".
		fromServer.put("distance", "3.7");
		assertEquals("距离3.7km", distanceOf(fromServer, true).getText().toString());

		float[] metres = new float[1];
		// Without a server distance the row measures from the hotel's coordinates to the location.
		// For example, 4321 metres divided by 1000 and formatted with one decimal gives "距离4.3km".
		// Locale.US keeps the decimal point a dot.
		android.location.Location.distanceBetween(39.9087, 116.4597, me.getLatitude(), me.getLongitude(), metres);
		TextView worked = distanceOf(hotel(), true);
		assertEquals(View.VISIBLE, worked.getVisibility());
		assertEquals(String.format(Locale.US, "距离%.1fkm", metres[0] / 1000), worked.getText().toString());

		assertEquals(View.GONE, distanceOf(hotel(), false).getVisibility());
	}

	@Test
	public void aRecycledNearRowWithoutADistanceDropsThePreviousOne() {
		HotelListHolder holder = new HotelListHolder(RuntimeEnvironment.getApplication());
		JSONObject before = hotel();
		before.put("distance", "3.7");
		holder.bindViewData(before, true);
		JSONObject blank = hotel();
		// An empty distance on a reused holder must hide the label, not leave "距离3.7km" from the
		// earlier bind showing.
		blank.put("distance", "");
		holder.bindViewData(blank, true);
		assertEquals(View.GONE, holder.itemView.findViewById(R.id.hotel_order).getVisibility());
	}

	@Test
	public void aSearchScreenRowOfTheZoomListShowsItsDistanceOnTheFirstBind() throws Exception {
		assertNotNull(fix());
		RecyclerView list = new RecyclerView(Robolectric.buildActivity(HotelSearchActivity.class).get());
		JSONArray hotels = new JSONArray();
		hotels.add(hotel());
		HomeListAdapterCopy adapter = new HomeListAdapterCopy(hotels, list);
		// Creates and binds a row of view type 2 through the search screen's adapter, checking the
		// label is visible after the first bind alone.
		DefaultHolder row = adapter.onCreateViewHolder(list, 2);
		adapter.onBindViewHolder(row, 2);
		assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.hotel_order).getVisibility());
	}
}
