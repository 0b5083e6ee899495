/*
 * Starts FragContainerActivity hosting FragHotelIntroduction with a hotel JSON in base_in_data. It
 * checks that the name and address on screen come from that JSON, while the introduction shown is
 * the one the server's data file holds for the same hotel id.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.ui.act.FragContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;

/** The introduction page in FragContainerActivity, started with the hotel in base_in_data. */
@RunWith(RobolectricTestRunner.class)
public class FragHotelIntroductionTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@Test
	public void showsNameAndAddressFromTheIntentAndTheServersIntroduction() throws Exception {
		JSONObject hotel = new JSONObject();
		hotel.put("hotelId", 10);
		hotel.put("hotelName", "杭州西湖湖畔酒店");
		hotel.put("hotelAddr", "西湖边");
		// The expected introduction is the server's, not this one, so the page must show the
		// fetched text.
		hotel.put("hotelIntroduction", "旧简介");
		Intent intent = new Intent()
				.putExtra(FragContainerActivity.In_Frag, FragHotelIntroduction.class)
				.putExtra(FragContainerActivity.In_Title, "酒店简介")
				.putExtra("base_in_data", hotel.toJSONString());
		FragContainerActivity act = Robolectric.buildActivity(FragContainerActivity.class, intent).setup().get();
		View root = act.getWindow().getDecorView();
		AppHost.pass(1500);
		assertNotNull(AppHost.byText(root, "杭州西湖湖畔酒店"));
		assertNotNull(AppHost.byText(root, "西湖边"));
		assertNotNull(AppHost.byText(root, serverIntroduction(10)));
	}

	private static String serverIntroduction(int hotelId) throws Exception {
		// The path is relative to the working directory the tests run in.
		String data = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		for (Object h : JSON.parseObject(data).getJSONArray("hotels")) {
			// Returns the introduction field of the first hotel whose hotelId matches, and null
			// when none does.
			if (((JSONObject) h).getIntValue("hotelId") == hotelId) return ((JSONObject) h).getString("introduction");
		}
		return null;
	}
}
