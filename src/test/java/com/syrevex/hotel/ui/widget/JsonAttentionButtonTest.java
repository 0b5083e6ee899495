/*
 * Drives follow and unfollow through real screens with the AppHost helpers. Each test opens the
 * splash and home screens, then a hotel's details from its home row. It taps a heart, which is the
 * like_hotel_id check box on a row or the attention one on the details. It then waits and checks
 * that the other screen's heart and the drawer's follow list agree. mMain is set by openHome and
 * read by homeRow and the drawer steps, so openHome must run first. The last two tests check that
 * a token past its lifetime, or an unreachable host, leaves the heart unchecked and labelled "关注".
 */
package com.syrevex.hotel.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;

import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.act.MainSplashActivity;
import com.syrevex.hotel.ui.frag.FragMainLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.syrevex.hotel.AppHost.root;
import static com.syrevex.hotel.AppHost.tap;
import static com.syrevex.hotel.AppHost.type;
import static com.syrevex.hotel.AppHost.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Following and unfollowing a hotel from its details and from a home row: the login it needs, the
 * heart, the home rows and the follow list that follow the change, and the heart going back when
 * the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonAttentionButtonTest {

	/**
	 * The hotel the server lists on the home page; homeRow finds its row by this name.
	 */
	private static final String HOTEL = "北京国贸云居酒店";
	/**
	 * Shown in the follow list, so its presence or absence there tells whether the hotel is
	 * followed.
	 */
	private static final String ADDRESS = "北京市朝阳区建国门外大街12号";
	private static final String PASSWORD = "secret88";

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	/**
	 * The home screen of the current test, set by openHome.
	 */
	private MainActivity mMain;

	@Test
	public void followingNeedsALoginThenTheDetailsHeartFollowsAndHomeAndTheFollowListShowIt() throws Exception {
		String phone = Accounts.newPhone();
		Accounts.register(phone, PASSWORD);
		openHome();
		HotelDetailsActivity details = openDetails();
		CheckBox heart = heart(root(details));
		tap(heart, 100);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(heart.isChecked());
		// Tapping while logged out must start the login screen: a FragContainerActivity whose
		// extra names FragMainLogin.
		Intent next = AppHost.nextStarted(1000);
		assertEquals(FragMainLogin.class, next.getSerializableExtra("in_frag_clazz"));

		Activity login = screens.open(FragContainerActivity.class, next);
		type(login, R.id.account_id, phone);
		type(login, R.id.password_id, PASSWORD);
		tap(login.findViewById(R.id.login), 100);
		// A successful login finishes the login screen; the heart is tapped again only after that.
		waitUntil(login, true);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		tap(heart, 100);
		waitForText(heart, "已关注");
		assertTrue(heart.isChecked());
		assertTrue(heart(homeRow()).isChecked());

		NavigationView drawer = (NavigationView) mMain.findViewById(R.id.navigationView);
		// Selecting the drawer's follow item loads the list, and the address appearing within 8000
		// confirms the follow reached the server.
		mMain.onNavigationItemSelected(drawer.getMenu().findItem(R.id.left_attention));
		assertNotNull(waitText(root(mMain), ADDRESS, 8000));
	}

	@Test
	public void aHomeRowHeartFollowsAndTheDetailsHeartUnfollows() throws Exception {
		Accounts.registerAndLogIn(Accounts.newPhone(), PASSWORD);
		openHome();
		CheckBox rowHeart = heart(homeRow());
		tap(rowHeart, 1600);
		assertTrue(rowHeart.isChecked());

		HotelDetailsActivity details = openDetails();
		CheckBox heart = heart(root(details));
		assertTrue(heart.isChecked());
		tap(heart, 100);
		waitForText(heart, "关注");
		// Extra time for the unfollow reply and any refresh after it, so a late change back would
		// still be caught by the asserts below.
		AppHost.pass(1500);
		assertFalse(heart.isChecked());
		assertFalse(heart(homeRow()).isChecked());

		NavigationView drawer = (NavigationView) mMain.findViewById(R.id.navigationView);
		mMain.onNavigationItemSelected(drawer.getMenu().findItem(R.id.left_attention));
		AppHost.pass(2000);
		assertNull(AppHost.byText(root(mMain), ADDRESS));
	}

	@Test
	public void aRefusedFollowPutsTheHeartBack() throws Exception {
		openHome();
		HotelDetailsActivity details = openDetails();
		// a login whose token runs out after the app has loaded the user's follows, before the tap
		AppHost.server().setTokenLifetime(2000);
		try {
			Accounts.registerAndLogIn(Accounts.newPhone(), PASSWORD);
		} finally {
			AppHost.server().setTokenLifetime(30L * 24 * 60 * 60 * 1000);
		}
		// Waits 2500 ms, longer than the 2000 ms lifetime, so the follow tap is sent with an
		// expired token.
		AppHost.pass(2500);
		CheckBox heart = heart(root(details));
		tap(heart, 1600);
		assertFalse(heart.isChecked());
		assertEquals("关注", heart.getText().toString().trim());
		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFollowTheServerCannotBeReachedForPutsTheHeartBack() throws Exception {
		Accounts.registerAndLogIn(Accounts.newPhone(), PASSWORD);
		openHome();
		HotelDetailsActivity details = openDetails();
		CheckBox heart = heart(root(details));
		// Points requests at port 1 on the local host, where nothing answers, so the follow
		// request fails to connect.
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		tap(heart, 1600);
		assertFalse(heart.isChecked());
		assertEquals("关注", heart.getText().toString().trim());
	}

	private void openHome() throws Exception {
		// the launcher finds the city, then the home page lists its hotels
		screens.open(MainSplashActivity.class, new Intent());
		AppHost.nextStarted(8000);
		mMain = screens.open(MainActivity.class, new Intent());
		assertNotNull(waitText(root(mMain), HOTEL, 8000));
	}

	/** Details from the hotel's home row. */
	private HotelDetailsActivity openDetails() throws Exception {
		tap(homeRow().findViewById(R.id.hotel_name), 100);
		HotelDetailsActivity details = screens.open(HotelDetailsActivity.class, AppHost.nextStarted(1000));
		// This text is part of the loaded details, so seeing it means the page finished loading
		// before the heart is used.
		assertNotNull(waitText(root(details), "试睡员李晓测于", 8000));
		return details;
	}

	/** The home row of the hotel. */
	private View homeRow() {
		View v = AppHost.byText(root(mMain), HOTEL);
		// Climbs from the name's text view to the first ancestor that holds a heart, which is the
		// row itself.
		while (v.findViewById(R.id.like_hotel_id) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static CheckBox heart(View root) {
		View button = root.findViewById(R.id.like_hotel_id);
		// A home row holds like_hotel_id; when it is absent the root is the details screen and the
		// heart sits under attention.
		return AppHost.find(button != null ? button : root.findViewById(R.id.attention), CheckBox.class);
	}

	private static void waitUntil(Activity a, boolean finishing) throws InterruptedException {
		// Checks every 100 up to 80 times, then asserts, so a state never reached fails with the
		// expected and actual values.
		for (int i = 0; i < 80 && a.isFinishing() != finishing; i++) {
			AppHost.pass(100);
		}
		assertEquals(finishing, a.isFinishing());
	}

	private static void waitForText(CheckBox box, String text) throws InterruptedException {
		for (int i = 0; i < 80 && !text.equals(box.getText().toString().trim()); i++) {
			AppHost.pass(100);
		}
		assertEquals(text, box.getText().toString().trim());
	}
}
