/*
 * Checks the first-run path with no install flag set. The splash opens the guide pager, and the
 * "即刻开启" button on its last page opens MainActivity and stores First_install_int = 1. A second
 * splash start then goes straight to MainActivity. setUp points EnvironmentSelActivity.Host at the
 * server that AppHost starts.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syrevex.hotel.AppHost;
import com.torvalin.frame.dao.Prefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Before
	public void setUp() throws Exception {
		EnvironmentSelActivity.Host = AppHost.startServer();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastButtonOpensHomeAndSecondStartGoesHome() throws Exception {
		Robolectric.buildActivity(MainSplashActivity.class).setup();
		Intent next = AppHost.nextStarted(8000);
		assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());

		MainNavigationActivity guide = Robolectric.buildActivity(MainNavigationActivity.class, next).setup().get();
		View root = guide.getWindow().getDecorView();
		ViewPager pager = AppHost.find(root, ViewPager.class);
		// Jumps to the last page, count − 1, where the start button is looked up by its text.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppHost.pass(500);
		AppHost.byText(root, "即刻开启").performClick();
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
		assertEquals(1, Prefer.getInstense().getInt("First_install_int", 0));

		// The second run reads the flag stored by the guide.
		Robolectric.buildActivity(MainSplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
	}
}
