package com.syrevex.hotel.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.act.MainSplashActivity;
import com.syrevex.hotel.ui.frag.FragMainLogin;
import com.syrevex.hotel.utils.BoHeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.syrevex.hotel.ui.act.HotelDetailsActivityTest.tap;
import static com.syrevex.hotel.ui.act.HotelDetailsActivityTest.waitFor;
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

	private static final String HOTEL = "北京国贸云居酒店";
	private static final String ADDRESS = "北京市朝阳区建国门外大街12号";
	private static final String PASSWORD = "secret88";

	private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		EnvironmentSelActivity.Host = AppHost.startServer();
	}

	@After
	public void closeScreens() {
		for (int i = mOpened.size() - 1; i >= 0; i--) {
			mOpened.get(i).pause().stop().destroy();
		}
	}

	@Test
	public void followingNeedsALoginThenTheDetailsHeartFollowsAndHomeAndTheFollowListShowIt() throws Exception {
		String phone = register();
		HotelDetailsActivity details = openDetailsFromHome();
		CheckBox heart = heart(details.getWindow().getDecorView());
		tap(heart);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(heart.isChecked());
		Intent next = AppHost.nextStarted(1000);
		assertEquals(FragMainLogin.class, next.getSerializableExtra("in_frag_clazz"));

		Activity login = open(FragContainerActivity.class, next);
		((TextView) login.findViewById(R.id.account_id)).setText(phone);
		((TextView) login.findViewById(R.id.password_id)).setText(PASSWORD);
		tap(login.findViewById(R.id.login));
		waitUntil(login, true);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		tap(heart);
		waitForText(heart, "已关注");
		assertTrue(heart.isChecked());
		assertTrue(heart(homeRow()).isChecked());

		NavigationView drawer = (NavigationView) mMain.findViewById(R.id.navigationView);
		mMain.onNavigationItemSelected(drawer.getMenu().findItem(R.id.left_attention));
		assertNotNull(waitFor(mMain.getWindow().getDecorView(), ADDRESS));
	}

	@Test
	public void aHomeRowHeartFollowsAndTheDetailsHeartUnfollows() throws Exception {
		logIn();
		openHome();
		CheckBox rowHeart = heart(homeRow());
		tap(rowHeart);
		AppHost.pass(1500);
		assertTrue(rowHeart.isChecked());

		tap(homeRow().findViewById(R.id.hotel_name));
		HotelDetailsActivity details = open(HotelDetailsActivity.class, AppHost.nextStarted(1000));
		assertNotNull(waitFor(details.getWindow().getDecorView(), "试睡员李晓测于"));
		CheckBox heart = heart(details.getWindow().getDecorView());
		assertTrue(heart.isChecked());
		tap(heart);
		waitForText(heart, "关注");
		AppHost.pass(1500);
		assertFalse(heart.isChecked());
		assertFalse(heart(homeRow()).isChecked());

		NavigationView drawer = (NavigationView) mMain.findViewById(R.id.navigationView);
		mMain.onNavigationItemSelected(drawer.getMenu().findItem(R.id.left_attention));
		AppHost.pass(2000);
		assertNull(AppHost.byText(mMain.getWindow().getDecorView(), ADDRESS));
	}

	@Test
	public void aRefusedFollowPutsTheHeartBack() throws Exception {
		HotelDetailsActivity details = openDetailsFromHome();
		// a login whose token runs out after the app has loaded the user's follows, before the tap
		AppHost.server().setTokenLifetime(2000);
		try {
			logIn();
		} finally {
			AppHost.server().setTokenLifetime(30L * 24 * 60 * 60 * 1000);
		}
		AppHost.pass(2500);
		CheckBox heart = heart(details.getWindow().getDecorView());
		tap(heart);
		AppHost.pass(1500);
		assertFalse(heart.isChecked());
		assertEquals("关注", heart.getText().toString().trim());
		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
	}

	private void openHome() throws Exception {
		// the launcher finds the city, then the home page lists its hotels
		open(MainSplashActivity.class, new Intent());
		AppHost.nextStarted(8000);
		mMain = open(MainActivity.class, new Intent());
		assertNotNull(waitFor(mMain.getWindow().getDecorView(), HOTEL));
	}

	private HotelDetailsActivity openDetailsFromHome() throws Exception {
		openHome();
		tap(homeRow().findViewById(R.id.hotel_name));
		HotelDetailsActivity details = open(HotelDetailsActivity.class, AppHost.nextStarted(1000));
		assertNotNull(waitFor(details.getWindow().getDecorView(), "试睡员李晓测于"));
		return details;
	}

	/** The home row of the hotel. */
	private View homeRow() {
		View v = AppHost.byText(mMain.getWindow().getDecorView(), HOTEL);
		while (v.findViewById(R.id.like_hotel_id) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static CheckBox heart(View root) {
		View button = root.findViewById(R.id.like_hotel_id);
		return AppHost.find(button != null ? button : root.findViewById(R.id.attention), CheckBox.class);
	}

	private <A extends Activity> A open(Class<A> type, Intent intent) {
		ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
		mOpened.add(screen);
		return screen.get();
	}

	private static void waitUntil(Activity a, boolean finishing) throws InterruptedException {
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

	/** Logs in as a new user: registers and saves the login the way the register page does. */
	private static void logIn() throws Exception {
		String phone = register();
		BoHeUtils.onLoginSuccessToSave(FragMainLogin.getRegisterInfo(lastRegistered), phone);
		AppHost.pass(500);
	}

	private static JSONObject lastRegistered;

	/** A new user on the server, through the requests the register pages send; returns the phone. */
	private static String register() throws Exception {
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		final ByteArrayOutputStream console = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true));
		try {
			assertNotNull(send(phone, null));
		} finally {
			System.setOut(out);
		}
		Matcher code = Pattern.compile("SMS to " + phone + " \\(.*\\): code (\\d+)").matcher(console.toString("UTF-8"));
		assertTrue(code.find());
		lastRegistered = send(phone, code.group(1));
		assertEquals("00000", lastRegistered.getString("retCode"));
		return phone;
	}

	/** The code request (code null) or the register request, and its reply. */
	private static JSONObject send(String phone, String code) throws InterruptedException {
		final JSONObject[] reply = new JSONObject[1];
		OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				reply[0] = response;
			}
		};
		if (code == null) {
			RequestApi.sendVerifyCode("Tag_test", phone, "1", listener);
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("phoneNumber", phone);
			params.put("activeCode", code);
			params.put("password", BoHeUtils.createPassword(PASSWORD));
			RequestApi.register("Tag_test", params, listener);
		}
		for (int i = 0; i < 80 && reply[0] == null; i++) {
			AppHost.pass(100);
		}
		return reply[0];
	}
}
