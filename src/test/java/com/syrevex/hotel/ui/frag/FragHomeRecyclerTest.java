/*
 * Runs MainActivity's home list against the app's server and checks what it draws. startHome opens
 * the screen and waits for a given text, while scrollToEnd and shownBanner work the RecyclerView
 * and the banner ViewPager. Single tests first change the server's data,
 * EnvironmentSelActivity.Host or the application's city to reach the paging, error, empty and
 * pull-to-stretch cases. Host and city are static state read by the app, so they are set before
 * startHome and the first load uses them.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.act.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 and J4: home shows the city's hotels, banners and weather; a banner with a link opens it. */
@RunWith(RobolectricTestRunner.class)
public class FragHomeRecyclerTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	private MainActivity main;
	/**
	 * Root view of the current main screen, set by startHome and searched by every check.
	 */
	private View root;

	private void startHome(String shown) throws Exception {
		main = screens.open(MainActivity.class, null);
		root = AppHost.root(main);
		// Waits up to ten seconds for the given text, so callers pass a text that only the
		// finished load puts on screen.
		AppHost.waitText(root, shown, 10000);
		AppHost.pass(500);
	}

	/** Scrolls the list to its end as a finger would, and lets what that loads arrive. */
	private void scrollToEnd() throws Exception {
		RecyclerView list = AppHost.find(root, RecyclerView.class);
		// Jumps to the last adapter position, which the tests rely on to request the next page.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		AppHost.pass(1500);
	}

	/** The banner page on screen. */
	private View shownBanner() {
		ViewPager pager = AppHost.find(root, ViewPager.class);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge sits at the pager's scroll offset is the one filling the
			// view; mid-swipe no child lines up and null is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		return null;
	}

	@Test
	public void homeShowsTheCitysHotelsWithPricesAndTypesUnderBannersWeatherAndAddress() throws Exception {
		startHome("北京国贸云居酒店");
		assertNotNull(AppHost.byText(root, "北京"));
		assertNotNull(AppHost.byText(root, "东城区王府井大街138号"));
		assertNotNull(AppHost.byText(root, "18°c"));
		assertNotNull(AppHost.byText(root, "75"));
		assertNotNull(shownBanner());
		assertNotNull(AppHost.byText(root, "北京国贸云居酒店"));
		assertNotNull(AppHost.byText(root, "¥688起"));
		assertNotNull(AppHost.byText(root, "酒店"));

		scrollToEnd();
		assertNotNull(AppHost.byText(root, "北京香山林语民宿"));
		assertNotNull(AppHost.byText(root, "¥520起"));
		assertNotNull(AppHost.byText(root, "民宿"));
		assertNotNull(AppHost.byText(root, "没有更多了"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Before the app starts, the server's hotel list gets twenty copies of its first hotel,
		// with ids 1001 to 1020 and names 北京分店1 to 北京分店20.
		screens.host(data -> {
			JSONArray hotels = data.getJSONArray("hotels");
			for (int i = 1; i <= 20; i++) {
				JSONObject copy = (JSONObject) hotels.getJSONObject(0).clone();
				copy.put("hotelId", 1000 + i);
				copy.put("hotelName", "北京分店" + i);
				hotels.add(copy);
			}
		});
		startHome("北京国贸云居酒店");
		scrollToEnd();
		// One scroll does not reach the last copy, which shows the list arrives in pages rather
		// than whole.
		assertNull(AppHost.byText(root, "北京分店20"));
		// Up to five more scrolls, stopping as soon as the last copy shows.
		for (int i = 0; i < 5 && AppHost.byText(root, "北京分店20") == null; i++) {
			scrollToEnd();
		}
		assertNotNull(AppHost.byText(root, "北京分店20"));
		assertNotNull(AppHost.byText(root, "没有更多了"));
	}

	@Test
	public void pullingTheBannerDownStretchesTheHeaderAndPushingBackRestoresIt() throws Exception {
		startHome("北京国贸云居酒店");
		RecyclerView list = AppHost.find(root, RecyclerView.class);
		View header = list.getChildAt(0);
		int rest = header.getLayoutParams().height;
		long down = SystemClock.uptimeMillis();
		// Touches near the right edge; the moves below take y from 20 to 200 in steps of 10, a
		// 180-pixel pull downward.
		float x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int y = 30; y <= 200; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		assertTrue(header.getLayoutParams().height > rest);
		// Moves back up to 20 before lifting, so on release the header must be back at its resting
		// height.
		for (int y = 190; y >= 20; y -= 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, 20, 0));
		assertEquals(rest, header.getLayoutParams().height);
	}

	@Test
	public void whenTheServerFailsTheErrorPageRefreshesAndACityWithoutHotelsShowsTheEmptyPage() throws Exception {
		String live = EnvironmentSelActivity.Host;
		// Nothing is expected to answer on port 1 of the loopback address, so the load fails and
		// the error page shows.
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		HotelApplication.getInstance().setCityName("北京");
		startHome("加载失败，请检查网络");
		assertNotNull(AppHost.byText(root, "加载失败，请检查网络"));

		// Restoring the live host before tapping reload lets the retry succeed.
		EnvironmentSelActivity.Host = live;
		AppHost.byText(root, "重新加载").performClick();
		AppHost.waitText(root, "北京国贸云居酒店", 10000);
		assertNull(AppHost.byText(root, "加载失败，请检查网络"));
		assertNotNull(AppHost.byText(root, "北京国贸云居酒店"));
		assertNotNull(AppHost.byText(root, "18°c"));
		// Closed so the next startHome builds a new main screen that reads the city set below.
		screens.close(main);

		// The server holds no hotels for this city, so the list comes back empty.
		HotelApplication.getInstance().setCityName("西安");
		startHome("暂无数据");
		assertNotNull(AppHost.byText(root, "暂无数据"));
	}

	@Test
	public void aListReplyWithoutPagingShowsTheEmptyPage() throws Exception {
		// a server that answers every call with an error payload: no voList, no haveData
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			byte[] body = "{\"retCode\":\"9999\",\"retInfo\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		failing.start();
		try {
			// Port 0 above let the system pick a free port, which is read back here.
			EnvironmentSelActivity.Host = "http://127.0.0.1:" + failing.getAddress().getPort();
			HotelApplication.getInstance().setCityName("北京");
			startHome("暂无数据");
			assertNotNull(AppHost.byText(root, "暂无数据"));
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void aBannerWithALinkOpensItsPage() throws Exception {
		startHome("北京国贸云居酒店");
		shownBanner().performClick();
		Intent page = AppHost.nextStarted(1000);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The banner's link travels in base_in_data; WebViewActivity started with that same Intent
		// loads it.
		assertEquals(EnvironmentSelActivity.Host + "/site/banner/1", page.getStringExtra("base_in_data"));

		WebView view = AppHost.find(AppHost.root(screens.open(WebViewActivity.class, page)), WebView.class);
		assertEquals(EnvironmentSelActivity.Host + "/site/banner/1", shadowOf(view).getLastLoadedUrl());
	}
}
