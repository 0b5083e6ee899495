/*
 * Checks how the login request's URL is built and which host it points at: each named parameter is
 * filled from the map and URL-encoded, a missing one is left empty, and a chosen host replaces the
 * default scheme, host and port. The host is the static EnvironmentSelActivity.Host, so it is
 * cleared around every test.
 */
package com.syrevex.hotel.config;

import com.android.volley.Request;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

	/**
	 * Running before and after each test means every test starts from the default host, whatever
	 * the previous test set.
	 */
	@Before
	@After
	public void noHost() {
		EnvironmentSelActivity.Host = "";
	}

	private static String loginUrl(String phone, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phone);
		if (password != null) params.put("password", password);
		Request request = RequestApi.login("test", params, null);
		// Cancelled at once, so the request is not delivered if it was queued; only its URL is
		// checked.
		request.cancel();
		return request.getUrl();
	}

	@Test
	public void eachNameOfTheUrlIsFilledFromTheParamsAndAMissingOneLeftEmpty() {
		// The space in "a b" comes out as %20 in the path.
		assertEquals("http://app.hotel.example/hotelServer/sec/user/appLogin/phoneNumber=13800000000&password=a%20b",
				loginUrl("13800000000", "a b"));
		// With no password key in the map the name still appears, with an empty value.
		assertEquals("http://app.hotel.example/hotelServer/sec/user/appLogin/phoneNumber=13800000000&password=",
				loginUrl("13800000000", null));
	}

	@Test
	public void aChosenHostTakesTheSchemeHostAndPortOfEveryRequest() {
		EnvironmentSelActivity.Host = "http://127.0.0.1:8080";
		assertEquals("http://127.0.0.1:8080/hotelServer/sec/user/appLogin/phoneNumber=1&password=2", loginUrl("1", "2"));
		// toHost keeps the path but swaps the https scheme and default host for the chosen Host.
		assertEquals("http://127.0.0.1:8080/server/thirdLogin/user/sendCode",
				API.toHost("https://app.hotel.example/server/thirdLogin/user/sendCode"));
	}
}
