/*
 * Tests the user centre against the app's server; it is reached from MainActivity's drawer header
 * once logged in. openUserCentre registers and logs in a new user, starts the main screen into
 * main and returns the centre screen. The tests then change the avatar from the gallery or log
 * out, and destroy main at the end. Outcomes are checked on the server through Accounts, in Config
 * and saved preferences, and on the main screen's drawer and fragments.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.torvalin.frame.dao.Prefer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static com.syrevex.hotel.AppHost.confirm;
import static com.syrevex.hotel.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragUserCenterTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	/**
	 * Set by openUserCentre and destroyed by each test at its end.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void aGalleryPictureIsUploadedAndBecomesTheUsersAvatar() throws Exception {
		String phone = Accounts.newPhone();
		FragContainerActivity centre = openUserCentre(phone);
		tap(centre, R.id.loginview_head, 300);
		AppHost.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
		Intent gallery = AppHost.nextStarted(1000);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI is backed by content downloaded from the app's server, so the upload
		// sends real bytes.
		shadowOf(centre.getContentResolver()).registerInputStream(picked,
				new URL(EnvironmentSelActivity.Host + "/server/tools/download/uuid=photo").openStream());
		// Hands the pick back as a successful result with the URI as its data, as the gallery
		// would.
		shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		AppHost.pass(2000);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String picture = Config.userInfo().getPicture();
		// The picture saved locally must equal what the server returns on a fresh login; the
		// password matches openUserCentre's.
		assertEquals(picture, Accounts.login(phone, "secret1").getJSONObject("vo").getString("picture"));
		AppHost.pass(1500);
		ImageView head = (ImageView) centre.findViewById(R.id.loginview_head);
		// After a further wait, the head holds the rounded drawable produced by the image loader's
		// RoundedBitmapDisplayer.
		assertTrue(head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		main.pause().stop().destroy();
	}

	@Test
	public void loggingOutTellsTheServerClearsTheSessionAndTheDrawerGoesBackToItsLoggedOutMenuAndHome() throws Exception {
		String phone = Accounts.newPhone();
		FragContainerActivity centre = openUserCentre(phone);
		// Kept before logging out, since logout clears both from Config.
		String token = Config.getToken();
		String userId = Config.userInfo().getUserId();
		tap(centre, R.id.login_out, 300);
		confirm("确定要退出吗？");
		AppHost.pass(1000);

		assertTrue(centre.isFinishing());
		// The server now answers a check of the old token with retCode 01012.
		assertEquals("01012", Accounts.call("GET", "/hotelServer/sec/user/existToken/" + userId, null, token).getString("retCode"));
		assertNull(Prefer.getInstense().getString("KEY_TOKEN", null));
		assertNull(Config.userInfo());
		assertEquals(FragContainerActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
		NavigationView drawer = (NavigationView) main.get().findViewById(R.id.navigationView);
		// The logged-out drawer menu has no user item.
		assertNull(drawer.getMenu().findItem(R.id.left_user));
		assertEquals("未登录", ((TextView) main.get().findViewById(R.id.textNick)).getText().toString());
		// Passes if any fragment of the main screen is a visible FragHomeRecycler.
		boolean home = false;
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			home |= f instanceof FragHomeRecycler && f.isVisible();
		}
		assertTrue(home);
		main.pause().stop().destroy();
	}

	/** Logged in as a new user, home shows; the user picks "我的关注" and then taps the drawer header. */
	private FragContainerActivity openUserCentre(String phone) throws Exception {
		Accounts.registerAndLogIn(phone, "secret1");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(800);
		NavigationView drawer = (NavigationView) main.get().findViewById(R.id.navigationView);
		// The attention page is chosen first, so the later home-page check shows that logout
		// switched back to home.
		drawer.getMenu().performIdentifierAction(R.id.left_attention, 0);
		AppHost.pass(300);
		main.get().findViewById(R.id.llHeader).performClick();
		return screens.open(FragContainerActivity.class);
	}
}
