/*
 * Drives the splash screen under Robolectric and checks where it leads and which city the
 * application ends up holding. Each test opens the splash through the Screens rule and waits on
 * AppHost.nextStarted for the next started intent. It then checks the target class, the latest
 * toast or the city name. The position source is steered by the "baidu.location.file" system
 * property, which tearDown clears so one test's file never reaches the next. The offline test sets
 * the shadowed active network to null and brings it back with a connectivity broadcast.
 */
package com.syrevex.hotel.ui.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.ui.HotelApplication;
import com.torvalin.frame.dao.Prefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash locates the user, the server names the app's city; offline, home waits for the network. */
@RunWith(RobolectricTestRunner.class)
public class CurrentCityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@Before
	public void setUp() {
		// Marks the app as already installed so the splash goes to MainActivity; FirstRunTest
		// shows that without this flag it goes to the guide instead.
		Prefer.getInstense().putInt("First_install_int", 1);
	}

	@After
	public void tearDown() {
		// Without this a later test would still read the no-fix file instead of the default one.
		System.clearProperty("baidu.location.file");
	}

	@Test
	public void theSplashLocatesTheUserAndTakesTheServersCityBeforeGoingHome() throws Exception {
		screens.open(MainSplashActivity.class, null);
		// Waits up to 8000 ms for the splash to start its next screen.
		Intent next = AppHost.nextStarted(8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("北京", HotelApplication.getInstance().getCityName());
	}

	@Test
	public void withNoFixTheUserIsToldAndTheServerStillGivesACity() throws Exception {
		File noFix = File.createTempFile("location", ".properties");
		noFix.deleteOnExit();
		// The file holds only a locType entry, which leaves the splash without a usable position;
		// the city must still come from the server.
		Files.write(noFix.toPath(), "locType=62\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("baidu.location.file", noFix.getPath());

		screens.open(MainSplashActivity.class, null);
		assertNotNull(AppHost.nextStarted(8000));
		assertEquals("无法获取城市信息，请检查定位权限控制信息", ShadowToast.getTextOfLatestToast());
		assertEquals("北京", HotelApplication.getInstance().getCityName());
	}

	@Test
	public void offlineTheSplashWaitsThreeSecondsAndHomeLoadsWhenTheNetworkReturns() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored once the offline part is checked.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);

		screens.open(MainSplashActivity.class, null);
		// Nothing may start within 2500 ms, because the splash holds for about three seconds when
		// offline; the next wait of up to 4000 ms then catches MainActivity.
		assertNull(AppHost.nextStarted(2500));
		Intent next = AppHost.nextStarted(4000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		View root = AppHost.root(screens.open(MainActivity.class, next));
		AppHost.waitText(root, "加载失败，请检查网络", 5000);
		assertNotNull(AppHost.byText(root, "加载失败，请检查网络"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Putting the network info back is not enough on its own; this broadcast is what makes
		// home load again, after which the hotel row replaces the failure text.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.waitText(root, "北京国贸云居酒店", 10000);
		assertNull(AppHost.byText(root, "加载失败，请检查网络"));
		assertNotNull(AppHost.byText(root, "北京国贸云居酒店"));
	}
}
