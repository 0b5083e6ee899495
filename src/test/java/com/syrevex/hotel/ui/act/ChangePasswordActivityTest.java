/*
 * Drives the screen that changes either the nickname or the password, opened from the user centre
 * or directly with a mode extra, against the server AppHost runs. Each test registers and logs in
 * a fresh phone number, types into the fields, taps the right-hand title button, lets a set number
 * of milliseconds pass and reads the latest toast. Logging in again through Accounts shows whether
 * the server really took the change. In nickname mode the old_password field holds the nickname.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.widget.TextView;

import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.ui.frag.FragUserCenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.syrevex.hotel.AppHost.tap;
import static com.syrevex.hotel.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	private String phone;

	@Before
	public void setUp() throws Exception {
		// A new number per test keeps each test's account apart from the others on the server.
		phone = Accounts.newPhone();
		Accounts.registerAndLogIn(phone, "secret1");
	}

	@Test
	public void theNicknameIsChangedFromTheUserCentreWithoutItsSpaces() throws Exception {
		FragContainerActivity centre = userCentre();
		// send_view on the user centre starts the nickname screen; 300 ms lets it start before
		// screens.open builds it.
		tap(centre, R.id.send_view, 300);
		ChangePasswordActivity nick = screens.open(ChangePasswordActivity.class);
		assertNotNull(AppHost.byText(nick.getWindow().getDecorView(), "修改昵称"));
		type(nick, R.id.old_password, "新 昵称");
		// The space is already gone from the field after typing, before any tap.
		assertEquals("新昵称", ((TextView) nick.findViewById(R.id.old_password)).getText().toString());
		tap(nick, R.id.textRight, 1000);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(nick.isFinishing());
		// A fresh login returns the stored nickname, proving the server saved it.
		assertEquals("新昵称", Accounts.login(phone, "secret1").getJSONObject("vo").getString("nickName"));
		// Hands the finished screen's result to the centre by hand, after which the centre's
		// account_id text must show the new nickname.
		shadowOf(centre).receiveResult(nick.getIntent(), 0, null);
		assertEquals("新昵称", ((TextView) centre.findViewById(R.id.account_id)).getText().toString());
	}

	@Test
	public void thePasswordIsChangedFromTheUserCentre() throws Exception {
		tap(userCentre(), R.id.password_view, 300);
		ChangePasswordActivity pass = screens.open(ChangePasswordActivity.class);
		type(pass, R.id.old_password, "secret1");
		type(pass, R.id.new_password, "secret2");
		type(pass, R.id.new_password_again, "secret2");
		tap(pass, R.id.textRight, 1000);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pass.isFinishing());
		// A login with the new password answering retCode 00000 proves the server changed it.
		assertEquals("00000", Accounts.login(phone, "secret2").getString("retCode"));
	}

	@Test
	public void badNicknamesAndPasswordsAreRefusedWithTheCodesMessagesAndAWrongOldPasswordByTheServer() throws Exception {
		ChangePasswordActivity nick = screen(ChangePasswordActivity.From_nick);
		// Each row pairs a nickname with its expected toast: empty, a character outside letters,
		// digits, underscore and Chinese, 17 Latin letters, and 9 Chinese characters, the last two
		// over the 16-character or 8-character limits.
		String[][] nicks = {
				{"", "请输入昵称"},
				{"a-b", "名字请输入字母数字下划线或中文"},
				{"abcdefghijklmnopq", "名字长度为8个汉字或16个字符"},
				{"一二三四五六七八九", "名字长度为8个汉字或16个字符"}};
		for (String[] c : nicks) {
			type(nick, R.id.old_password, c[0]);
			tap(nick, R.id.textRight, 100);
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		ChangePasswordActivity pass = screen(ChangePasswordActivity.From_pass);
		// Columns are old password, new, new again and expected toast; only the last row is
		// refused by the server, which is why each tap waits 800 ms.
		String[][] passwords = {
				{"secret1", "", "", "请输入密码"},
				{"secret1", "secret2", "secret3", "新密码两次输入不匹配"},
				{"secret1", "12345", "12345", "密码长度不能小于6位"},
				{"wrong1", "secret2", "secret2", "原密码错误"}};
		for (String[] c : passwords) {
			type(pass, R.id.old_password, c[0]);
			type(pass, R.id.new_password, c[1]);
			type(pass, R.id.new_password_again, c[2]);
			tap(pass, R.id.textRight, 800);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No refusal may close either screen or log the user out.
		assertFalse(nick.isFinishing() || pass.isFinishing());
		assertNotNull(Config.userInfo());
	}

	@Test
	public void aWrongOrExpiredTokenLogsOutWithLoginExpired() throws Exception {
		// A token the server does not accept: the nickname change must log out, clear the token
		// and start FragContainerActivity.
		Config.setToken("not-a-token");
		ChangePasswordActivity nick = screen(ChangePasswordActivity.From_nick);
		type(nick, R.id.old_password, "新昵称");
		tap(nick, R.id.textRight, 1000);
		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
		assertNull(Config.userInfo());
		assertNull(Config.getToken());
		assertEquals(FragContainerActivity.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());

		// A lifetime of 1 makes the token from the next login expire at once; finally restores 30
		// × 24 × 60 × 60 × 1000, thirty days in milliseconds, so later tests get lasting tokens.
		AppHost.server().setTokenLifetime(1);
		try {
			String other = Accounts.newPhone();
			Accounts.registerAndLogIn(other, "secret1");
		} finally {
			AppHost.server().setTokenLifetime(30L * 24 * 60 * 60 * 1000);
		}
		ChangePasswordActivity pass = screen(ChangePasswordActivity.From_pass);
		type(pass, R.id.old_password, "secret1");
		type(pass, R.id.new_password, "secret2");
		type(pass, R.id.new_password_again, "secret2");
		// Cleared so the assertion cannot pass on the toast left by the first half.
		ShadowToast.reset();
		tap(pass, R.id.textRight, 1000);
		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
		assertNull(Config.userInfo());
	}

	/** The user centre as the drawer opens it. */
	private static FragContainerActivity userCentre() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragContainerActivity.class);
		intent.putExtra("in_frag_clazz", FragUserCenter.class);
		intent.putExtra("in_frag_title", "个人信息");
		return Robolectric.buildActivity(FragContainerActivity.class, intent).setup().get();
	}

	private static ChangePasswordActivity screen(int from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
		// base_in_from picks the mode, From_nick or From_pass, which decides what the fields mean.
		intent.putExtra("base_in_from", from);
		return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
	}
}
