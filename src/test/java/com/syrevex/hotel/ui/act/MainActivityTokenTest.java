/*
 * Checks MainActivity's start-up check of a stored login: Accounts registers and logs in a fresh
 * phone on AppHost's server, then the activity is built and given 1500 to finish the check. A
 * valid token keeps Config's user, shows the nickname and reloads the followed ids into
 * HotelApplication; an expired one clears user and token, toasts and shows the guest label. Each
 * test drives its own controller to destroy.
 */
package com.syrevex.hotel.ui.act;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.ui.HotelApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J20: a stored login is checked with the server when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTokenTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@Test
	public void aValidStoredTokenKeepsTheUserAndReloadsTheFollows() throws Exception {
		String phone = Accounts.newPhone();
		JSONObject user = Accounts.register(phone, "secret1");
		// Follows id 3, which is looked for among the application's attention ids after start.
		Accounts.follow(user, 3);
		// The login happens before MainActivity is built, so the activity finds it stored at
		// start.
		Accounts.logIn(phone, "secret1");

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(1500);
		assertTrue(HotelApplication.getInstance().getAttentionIds().contains(3));
		assertEquals(user.getString("userId"), Config.userInfo().getUserId());
		assertEquals(user.getString("nickName"), ((TextView) main.get().findViewById(R.id.textNick)).getText().toString());
		main.pause().stop().destroy();
	}

	@Test
	public void anExpiredStoredTokenLogsOutWithLoginExpired() throws Exception {
		String phone = Accounts.newPhone();
		// A lifetime of 1 expires the token before MainActivity checks it; finally restores 30
		// days even if registration throws, written as 30L because 2,592,000,000 ms overflows an
		// int.
		AppHost.server().setTokenLifetime(1);
		try {
			Accounts.registerAndLogIn(phone, "secret1");
		} finally {
			AppHost.server().setTokenLifetime(30L * 24 * 60 * 60 * 1000);
		}

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(1500);
		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
		assertNull(Config.userInfo());
		assertNull(Config.getToken());
		assertEquals("未登录", ((TextView) main.get().findViewById(R.id.textNick)).getText().toString());
		screens.open(FragContainerActivity.class);
		main.pause().stop().destroy();
	}
}
