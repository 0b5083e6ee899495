/*
 * Opens MainActivity and goes to Settings through the drawer's left_setting item. It checks the
 * three settings against the app's server and the cache directory. The main screen's controller is
 * kept in open, so close destroys it both between restarts and in tearDown. shownDialogText turns
 * "the latest dialog is showing with this text" into that text or null.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CompoundButton;

import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.ui.act.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.syrevex.hotel.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings from the drawer: check for updates, clear the picture cache, no pictures on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class FragMoreSettingTest {

	/**
	 * The main screen alive at the moment; openSettings overwrites it, so the tests call close
	 * before opening again.
	 */
	private ActivityController<MainActivity> open;

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@After
	public void tearDown() {
		close();
	}

	private void close() {
		if (open != null) open.pause().stop().destroy();
		// Cleared so a second close, such as tearDown after a test's own close, does nothing.
		open = null;
	}

	/** Starts the app's main screen and opens Settings from the drawer. */
	private ActivityController<MainActivity> openSettings() throws Exception {
		ActivityController<MainActivity> c = open = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(1000);
		NavigationView nav = (NavigationView) c.get().findViewById(R.id.navigationView);
		nav.getMenu().performIdentifierAction(R.id.left_setting, 0);
		AppHost.pass(500);
		return c;
	}

	private static String shownDialogText(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when there is no dialog, it has been dismissed, or it lacks the text.
		return d != null && d.isShowing() && AppHost.byText(d.getWindow().getDecorView(), text) != null ? text : null;
	}

	@Test
	public void checkForUpdatesTellsUpToDateOffersANewerVersionAndReportsAFailedCheck() throws Exception {
		View root = openSettings().get().getWindow().getDecorView();
		try {
			tap(AppHost.byText(root, "检查更新"), 1000);
			assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

			// With the server at 1.0.1, the check finds a newer version.
			AppHost.server().setVersion("1.0.1");
			tap(AppHost.byText(root, "检查更新"), 1000);
			assertEquals("发现新版本，是否更新？", shownDialogText("发现新版本，是否更新？"));
			// Dismissed so that the next check's dialog, not this one, is the latest.
			ShadowDialog.getLatestDialog().dismiss();

			// No version on the server makes the check fail.
			AppHost.server().setVersion(null);
			tap(AppHost.byText(root, "检查更新"), 1000);
			assertEquals("检查出错", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores the server version that the first check found current, for the tests that
			// follow.
			AppHost.server().setVersion("1.0.0");
		}
	}

	@Test
	public void clearingThePictureCacheAsksFirstAndDeletesOnlyAfterYes() throws Exception {
		MainActivity main = openSettings().get();
		View root = main.getWindow().getDecorView();
		File cached = new File(main.getCacheDir(), "picture.jpg");
		// An empty file in the app's cache directory shows whether clearing touched it.
		assertTrue(cached.createNewFile());

		tap(AppHost.byText(root, "清除图片缓存"), 1000);
		assertNotNull(shownDialogText("要清除缓存吗？"));
		// Cancelling must leave the file in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		AppHost.pass(500);
		assertTrue(cached.exists());

		tap(AppHost.byText(root, "清除图片缓存"), 1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		AppHost.pass(1000);
		assertFalse(cached.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPicturesOnMobileDataSwitchIsKeptAcrossStarts() throws Exception {
		ActivityController<MainActivity> c = openSettings();
		View root = c.get().getWindow().getDecorView();
		// The switch starts off; tapping the row's label turns it on.
		assertFalse(AppHost.find(root, CompoundButton.class).isChecked());
		tap(AppHost.byText(root, "移动网络不下载图片"), 1000);
		assertTrue(AppHost.find(root, CompoundButton.class).isChecked());
		// Closing and starting a new main screen shows the state was saved, not only held by the
		// old view.
		close();

		root = openSettings().get().getWindow().getDecorView();
		CompoundButton toggle = AppHost.find(root, CompoundButton.class);
		assertTrue(toggle.isChecked());
		// Clicking the switch itself turns it back off.
		toggle.performClick();
		AppHost.pass(500);
		close();
		root = openSettings().get().getWindow().getDecorView();
		assertFalse(AppHost.find(root, CompoundButton.class).isChecked());
	}
}
