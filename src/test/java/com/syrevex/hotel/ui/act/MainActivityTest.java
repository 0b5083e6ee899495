/*
 * Exercises MainActivity's drawer, menu and Back keys, exit dialog and start-up update check under
 * Robolectric, with the server's data changed per test through screens.host before start. start
 * opens the screen through the rule and waits for the home text, and the tap and press helpers
 * draw frames afterwards so DrawerLayout's slide completes before anything is asserted. Dialogs
 * are taken from ShadowDialog's latest one, counted only while showing. The update tests vary the
 * version the server reports and check the prompt, the KeyCfg_jumpVer preference and the download
 * notification.
 */
package com.syrevex.hotel.ui.act;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.frag.FragMainLogin;
import com.syrevex.hotel.ui.frag.FragUserCenter;
import com.torvalin.frame.dao.Prefer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's frame: the drawer and its pages, Back, and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	/**
	 * Set by start and read by press, notices and the close calls, so start must run before any of
	 * them.
	 */
	private MainActivity main;

	/**
	 * Each call reassigns main, so after screens.close a second start works on the new instance;
	 * it waits up to 10000 for the hotel name, then lets 500 more pass.
	 */
	private View start() throws Exception {
		main = screens.open(MainActivity.class, null);
		View root = AppHost.root(main);
		AppHost.waitText(root, "北京国贸云居酒店", 10000);
		AppHost.pass(500);
		return root;
	}

	/** Draws the screen for half a second, frame by frame as a device does, so the drawer slides. */
	private static void frames(View root) throws Exception {
		// The bitmap is sized from root, so root must already be laid out: Bitmap.createBitmap
		// refuses a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// 25 frames of 20 each give the half second the comment above speaks of.
		for (int i = 0; i < 25; i++) {
			root.draw(canvas);
			AppHost.pass(20);
		}
	}

	/** Taps what shows this text, as a finger does, and draws what that slides. */
	private static void tap(View root, String text) throws Exception {
		// AppHost.byText returns null when the text is absent, as the null checks in the tests
		// show, so the text must be on screen before tapping.
		AppHost.tap(AppHost.byText(root, text), 0);
		frames(root);
	}

	/** Taps the view with this id, and draws what that slides. */
	private static void tap(View root, int id) throws Exception {
		// Unlike the text version, the view is found by id, so it must exist in root or the click
		// fails.
		root.findViewById(id).performClick();
		frames(root);
	}

	private void press(int key) throws Exception {
		AppHost.press(main, key);
		// Frames are drawn on main's current root, since a key may open or close the drawer.
		frames(AppHost.root(main));
	}

	private static Dialog shownDialog() {
		// The latest dialog may already be dismissed; only one still showing is returned,
		// otherwise null.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void drawerOfAGuestOpensItsPagesHomeAgainAndTheLoginFromTheHeader() throws Exception {
		View root = start();
		DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.drawerLayout);
		tap(root, R.id.left_button_id);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// A guest's header shows the not-logged-in label and the follows item is absent; the user
		// test sees both the other way round.
		assertNotNull(AppHost.byText(root, "未登录"));
		assertNull(AppHost.byText(root, "我的关注"));

		tap(root, "设置");
		// Choosing an item also closes the drawer before its page shows.
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertNotNull(AppHost.byText(root, "清除图片缓存"));
		tap(root, R.id.action_top_left);
		tap(root, "最近浏览");
		assertNotNull(AppHost.byText(root, "没有数据"));
		tap(root, R.id.action_top_left);
		tap(root, "首页");
		assertNotNull(AppHost.byText(root, "北京国贸云居酒店"));
		assertNull(AppHost.byText(root, "最近浏览"));

		tap(root, R.id.left_button_id);
		// The header is clicked without drawing frames, since only the started Intent is checked.
		root.findViewById(R.id.llHeader).performClick();
		Intent login = AppHost.nextStarted(1000);
		assertEquals(FragContainerActivity.class.getName(), login.getComponent().getClassName());
		// FragContainerActivity gets the fragment class in the in_frag_clazz extra; a guest gets
		// the login fragment, a user the user centre.
		assertEquals(FragMainLogin.class, login.getSerializableExtra("in_frag_clazz"));
	}

	@Test
	public void drawerOfAUserShowsTheNicknameAndItsItemsOpenTheirPages() throws Exception {
		User user = new User();
		user.setUserId("10001");
		user.setNickName("薄荷叶");
		// The user is stored before start, so the drawer is built with the nickname.
		Config.setUser(user);
		View root = start();
		tap(root, R.id.left_button_id);
		assertNotNull(AppHost.byText(root, "薄荷叶"));
		assertNotNull(AppHost.byText(root, "我的关注"));

		tap(root, "个人信息");
		Intent profile = AppHost.nextStarted(1000);
		assertEquals(FragContainerActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(FragUserCenter.class, profile.getSerializableExtra("in_frag_clazz"));
		tap(root, "我的消息");
		// Page titles are searched inside the toolbar only, since the drawer holds items with the
		// same text.
		View toolbar = root.findViewById(R.id.custom_toolbar);
		assertNotNull(AppHost.byText(toolbar, "我的消息"));
		tap(root, R.id.action_top_left);
		tap(root, "我的红包");
		assertNotNull(AppHost.byText(toolbar, "我的红包"));
		tap(root, R.id.action_top_left);
		root.findViewById(R.id.llHeader).performClick();
		assertEquals(FragUserCenter.class, AppHost.nextStarted(1000).getSerializableExtra("in_frag_clazz"));
	}

	@Test
	public void theMenuKeyOpensTheDrawerAndBackClosesItThenAsksBeforeLeavingAndTheAppOpensAgain() throws Exception {
		View root = start();
		DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.drawerLayout);
		press(KeyEvent.KEYCODE_MENU);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		// With the drawer open, the first Back only closes it: no dialog, home still shown.
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertNull(shownDialog());
		assertNotNull(AppHost.byText(root, "北京国贸云居酒店"));

		// The second Back, with the drawer closed, brings up the exit question.
		press(KeyEvent.KEYCODE_BACK);
		Dialog ask = shownDialog();
		assertNotNull(AppHost.byText(ask.getWindow().getDecorView(), "确定要退出吗？"));
		ask.findViewById(R.id.btnConfirm).performClick();
		assertTrue(main.isFinishing());

		screens.close(main);
		// start reassigns main, proving the home loads again in the same process after the
		// finished screen is closed.
		assertNotNull("opened again in the same process", AppHost.byText(start(), "北京国贸云居酒店"));
	}

	@Test
	public void aNewerVersionAsksOnceAndNotNowSkipsThatVersionFromThenOn() throws Exception {
		// The server's version object is edited before start, so the check sees 1.1.0 instead of
		// the app's own version.
		screens.host(data -> data.getJSONObject("version").put("version", "1.1.0"));
		start();
		Dialog update = shownDialog();
		View dialogRoot = update.getWindow().getDecorView();
		assertNotNull(AppHost.byText(dialogRoot, "发现新版本，是否更新？"));
		AppHost.byText(dialogRoot, "暂不更新").performClick();
		assertFalse(update.isShowing());
		// Not now saves the declined version under KeyCfg_jumpVer, and the second start, same
		// server version, shows no dialog.
		assertEquals("1.1.0", Prefer.getInstense().getString("KeyCfg_jumpVer", ""));

		screens.close(main);
		start();
		assertNull(shownDialog());
	}

	@Test
	public void theUpdateCheckSkipsOnlyTheVersionSkippedAndKeepsAMajorUpdateForced() throws Exception {
		start();
		// With the server data unchanged, the versions match and no prompt appears.
		assertNull("the server's version equals the app's", shownDialog());
		screens.close(main);

		// The stored skip is 1.1.0 while the server reports 2.0, so the skip does not apply and
		// the prompt shows.
		Prefer.getInstense().putString("KeyCfg_jumpVer", "1.1.0");
		screens.host(data -> data.getJSONObject("version").put("version", "2.0"));
		start();
		Dialog update = shownDialog();
		View dialogRoot = update.getWindow().getDecorView();
		assertNotNull(AppHost.byText(dialogRoot, "发现新版本，是否更新？"));
		// Back leaves this dialog showing; the exit button then finishes main.
		update.onBackPressed();
		assertTrue(update.isShowing());
		AppHost.byText(dialogRoot, "退出").performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateNowDownloadsTheNewVersionAndItsNotificationOpensTheSavedFile() throws Exception {
		screens.host(data -> data.getJSONObject("version").put("version", "1.1.0"));
		assertTrue(updateNowDownloads());
		// The first notification's PendingIntent is unwrapped to the Intent it will fire.
		Intent install = shadowOf(shadowOf(notices()).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty file at the Intent's path shows the download wrote bytes where the install
		// points.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void anUpdateWhoseAddressHasNoFileExtensionDownloadsToo() throws Exception {
		// fastjson's fluentPut returns the object, so the version and a URL without a file
		// extension are set in one chain.
		screens.host(data -> data.getJSONObject("version").fluentPut("version", "1.1.0").put("url", "/site/download/hotel"));
		assertTrue(updateNowDownloads());
	}

	private NotificationManager notices() {
		return (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Starts, takes 现在更新 and waits for the notification to say the download is done. */
	private boolean updateNowDownloads() throws Exception {
		start();
		AppHost.byText(shownDialog().getWindow().getDecorView(), "现在更新").performClick();
		// Polls up to 10000 for notification 0 carrying the done text; String.valueOf turns a
		// missing text into "null", which fails the equals instead of throwing.
		return AppHost.until(() -> {
			Notification n = shadowOf(notices()).getNotification(0);
			return n != null && "下载完成，点击安装".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}, 10000);
	}
}
