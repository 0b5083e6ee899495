/*
 * Tests the login screen, shown in FragContainerActivity, against the app's server. Accounts are
 * made through the Accounts helpers, and the screen is reached via the drawer header or
 * BoHeUtils.login and picked up with screens.open. Fields are filled with type and pressed with
 * tap. Third-party sign-ins read a properties file named by the umeng.social.file system property,
 * which useSignIn sets and tearDown clears so one test's identity does not reach the next. Stored
 * login state is checked through Config and HotelApplication.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.act.MainRegisterActivity;
import com.syrevex.hotel.utils.BoHeUtils;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.syrevex.hotel.AppHost.tap;
import static com.syrevex.hotel.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragMainLoginTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@After
	public void tearDown() {
		System.clearProperty("umeng.social.file");
	}

	@Test
	public void loginFromTheDrawerHeaderShowsTheUserAndLoadsTheFollows() throws Exception {
		String phone = Accounts.newPhone();
		JSONObject user = Accounts.register(phone, "secret1");
		// The follow is made on the server before the app starts, so finding hotel 2 among the
		// attention ids shows that login loads the follows.
		Accounts.follow(user, 2);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(500);

		// Tapping the logged-out header leads to the login screen opened next.
		main.get().findViewById(R.id.llHeader).performClick();
		FragContainerActivity login = screens.open(FragContainerActivity.class);
		type(login, R.id.account_id, phone);
		type(login, R.id.password_id, "secret1");
		tap(login, R.id.login, 1500);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(user.getString("nickName"), ((TextView) main.get().findViewById(R.id.textNick)).getText().toString());
		assertTrue(HotelApplication.getInstance().getAttentionIds().contains(2));
		main.pause().stop().destroy();
	}

	@Test
	public void badInputIsRefusedWithTheCodesMessagesAndServerRefusalsShowTheirReason() throws Exception {
		String phone = Accounts.newPhone();
		Accounts.register(phone, "secret1");
		BoHeUtils.login();
		FragContainerActivity login = screens.open(FragContainerActivity.class);
		// Each row is phone, password and expected toast: an empty phone, a seven-digit phone, an
		// empty password, an unregistered phone, then a wrong password. Both fields are retyped
		// every round, so the rows do not depend on each other.
		String[][] cases = {
				{"", "secret1", "请输入手机号"},
				{"1380000", "secret1", "请输入正确的手机号"},
				{phone, "", "请输入密码"},
				{Accounts.newPhone(), "secret1", "该手机号未注册"},
				{phone, "secret2", "密码错误"}};
		for (String[] c : cases) {
			type(login, R.id.account_id, c[0]);
			type(login, R.id.password_id, c[1]);
			tap(login, R.id.login, 800);
			// The message names the inputs so a failing row is easy to tell apart.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(login.isFinishing());
		// No refused attempt may leave a user stored.
		assertNull(Config.userInfo());
	}

	@Test
	public void aNewThirdPartyAccountBindsAPhoneAndAfterwardsLogsInAtOnce() throws Exception {
		// Built from a new phone number so the identity is new to the server.
		String openId = "wx" + Accounts.newPhone();
		useSignIn("weixin.openid=" + openId + "\nweixin.nickname=微信用户\nweixin.headimgurl=http://cdn.hotel.example/a.png\n");
		BoHeUtils.login();
		FragContainerActivity login = screens.open(FragContainerActivity.class);
		tap(login, R.id.login_weixin, 1000);

		MainRegisterActivity bind = screens.open(MainRegisterActivity.class);
		// A new third-party identity is sent to phone binding, marked by base_in_from.
		assertEquals(MainRegisterActivity.FROM_BIND, bind.getIntent().getIntExtra("base_in_from", 0));
		String phone = Accounts.newPhone();
		Accounts.verifyPhone(bind, phone);
		View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(AppHost.byText(notice, "登录成功"));
		AppHost.byText(notice, "确定").performClick();
		AppHost.pass(300);
		// Confirming the notice ends binding with result code 200, which is handed to the login
		// screen by hand below.
		assertEquals(200, shadowOf(bind).getResultCode());
		assertTrue(bind.isFinishing());
		assertEquals("微信用户", Config.userInfo().getNickName());
		assertEquals(phone, Config.userInfo().getPhoneNumber());
		shadowOf(login).receiveResult(bind.getIntent(), 200, null);
		assertTrue(login.isFinishing());

		// With the user cleared, signing in again with the same openid must log straight in and
		// skip binding.
		Config.setUser(null);
		BoHeUtils.login();
		FragContainerActivity again = screens.open(FragContainerActivity.class);
		tap(again, R.id.login_weixin, 1500);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		assertEquals(phone, Config.userInfo().getPhoneNumber());
	}

	@Test
	public void bindingAPhoneWithAnAccountMergesIntoItAndAPhoneBoundToAnotherIdentityIsRefused() throws Exception {
		String phone = Accounts.newPhone();
		JSONObject user = Accounts.register(phone, "secret1");
		useSignIn("sina.uid=" + Accounts.newPhone() + "\nsina.screen_name=微博用户\nsina.profile_image_url=http://cdn.hotel.example/b.png\n");
		BoHeUtils.login();
		tap(screens.open(FragContainerActivity.class), R.id.login_sina, 1000);
		MainRegisterActivity bind = screens.open(MainRegisterActivity.class);
		// The phone already has a password account, so binding asks whether to merge.
		Accounts.verifyPhone(bind, phone);
		View merge = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(AppHost.byText(merge, "检测到此手机号已注册过，是否合并账户信息？"));
		AppHost.byText(merge, "合并").performClick();
		AppHost.pass(1000);
		assertEquals(200, shadowOf(bind).getResultCode());
		// After merging, the session belongs to the existing account, not a new one.
		assertEquals(user.getString("userId"), Config.userInfo().getUserId());

		// A second Sina identity tries the same phone, which is now bound to the first.
		useSignIn("sina.uid=" + Accounts.newPhone() + "\nsina.screen_name=另一个\nsina.profile_image_url=http://cdn.hotel.example/c.png\n");
		BoHeUtils.login();
		tap(screens.open(FragContainerActivity.class), R.id.login_sina, 1000);
		MainRegisterActivity other = screens.open(MainRegisterActivity.class);
		type(other, R.id.regist_account_id, phone);
		// The refusal comes as soon as a code is requested, before any verification.
		tap(other, R.id.send_verification_code, 1000);
		Dialog taken = ShadowDialog.getLatestDialog();
		assertTrue(taken.isShowing());
		assertNotNull(AppHost.byText(taken.getWindow().getDecorView(), "检测到此手机号已被占用，换个手机号\n试试吧：）"));
	}

	private static void useSignIn(String setting) throws Exception {
		// A temp file removed at JVM exit; the property holds its path for the social sign-in to
		// read.
		File file = File.createTempFile("social", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), setting.getBytes(StandardCharsets.UTF_8));
		System.setProperty("umeng.social.file", file.getPath());
	}
}
