/*
 * Drives LoginActivity and RegistActivity under Robolectric against the test server reached
 * through AppHost and Accounts, covering registration, a wrong then right password, the loading
 * spinner and a password reset. Each test builds LoginActivity itself, types and taps, then reads
 * the latest toast, Config.userInfo() and whether a screen is finishing. codeStep is the shared
 * path for register and reset: it catches the Intent the login screen starts, builds
 * RegistActivity from it, enters the code and a new password, and leaves the caller to check which
 * outcome followed.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static com.syrevex.hotel.AppHost.tap;
import static com.syrevex.hotel.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older login screen and its register / forgotten-password screen with the com.hotel.app fragments. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	/**
	 * The login's spinner turns without end; with frames on demand Robolectric moves its clock on at
	 * each one, so the looper never goes idle. Frames come on the clock's own beat here, as on a device.
	 */
	@Before
	public void framesOnTheClock() {
		// The setting is static on ShadowChoreographer and made before each test, so every screen
		// built later in the test draws on the clock's beat.
		ShadowChoreographer.setPaused(true);
	}

	/** From the login screen's button to a RegistActivity, through the code and the new password. */
	private static RegistActivity codeStep(LoginActivity login, int button, final String phone) throws Exception {
		// The phone is typed on the login screen first; the check after the build proves it
		// reached RegistActivity's own account field through the started Intent.
		type(login, R.id.account_id, phone);
		login.findViewById(button).performClick();
		// The button only records a started Intent under Robolectric; nothing launches
		// RegistActivity, so it is built by hand from that same Intent to keep its extras.
		Intent intent = AppHost.nextStarted(1000);
		assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
		final RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
		AppHost.pass(200);
		assertEquals(phone, ((EditText) regist.findViewById(R.id.regist_account_id)).getText().toString());
		// Accounts.code is given the phone and a lambda that clicks the screen's send button; the
		// string it returns is typed in as the code.
		type(regist, R.id.verification_code, Accounts.code(phone, () -> regist.findViewById(R.id.send_verification_code).performClick()));
		// The code must be accepted before the password fields are used, which the verified toast
		// on the next line confirms.
		tap(regist, R.id.regist, 1500);
		assertEquals("验证成功！", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_password, "abc123");
		// The toast after regist_sure differs between a register and a reset, so each caller
		// asserts it.
		tap(regist, R.id.regist_sure, 1500);
		return regist;
	}

	@Test
	public void registerFromTheLoginScreenLogsTheNewUserIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// right_button_id is the register entry; the reset test passes forget_password to the same
		// helper.
		RegistActivity regist = codeStep(login, R.id.right_button_id, "13900009021");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
		// Result code 200 is the value later handed to the login screen, which must finish on it.
		assertEquals(200, shadowOf(regist).getResultCode());
		assertEquals("13900009021", Config.userInfo().getPhoneNumber());

		// Results do not travel between activities built separately, so RegistActivity's 200 is
		// delivered to login by hand.
		shadowOf(login).receiveResult(new Intent(login, RegistActivity.class), 200, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesAWrongPasswordAndSavesTheSessionOnTheRightOne() throws Exception {
		// The account exists on the server before the screen opens, so only the password decides
		// the outcome.
		Accounts.register("13900009022", "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_id, "13900009022");
		type(login, R.id.password_id, "abc124");
		tap(login, R.id.login, 1500);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A refused password stores no user and leaves the login screen open for another try.
		assertNull(Config.userInfo());
		assertFalse(login.isFinishing());
		// the spinner stops turning once the answer is in
		ImageView spinner = (ImageView) login.findViewById(R.id.imageLoading);
		// With frames paused to the clock, a spinner still running would change its rotation over
		// the 300 that pass; an equal value means it stopped.
		float turned = spinner.getRotation();
		AppHost.pass(300);
		assertEquals(turned, spinner.getRotation(), 0f);

		// The same screen is reused, showing that a failed attempt leaves it able to log in.
		type(login, R.id.password_id, "abc123");
		tap(login, R.id.login, 1500);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900009022", Config.userInfo().getPhoneNumber());
		assertTrue(login.isFinishing());
	}

	@Test
	public void leavingWhileLoggingInStopsTheSpinner() throws Exception {
		// The controller is kept so the test can drive the lifecycle down to destroy.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		type(screen.get(), R.id.account_id, "13900009024");
		type(screen.get(), R.id.password_id, "abc123");
		// Clicked without the wait the other tests give tap, so the login is still under way when
		// the screen is torn down.
		screen.get().findViewById(R.id.login).performClick();
		ImageView spinner = (ImageView) screen.get().findViewById(R.id.imageLoading);
		// Teardown runs before the rotation is read, so any later change could only come from a
		// spinner left turning.
		screen.pause().stop().destroy();
		float turned = spinner.getRotation();
		AppHost.pass(300);
		assertEquals(turned, spinner.getRotation(), 0f);
	}

	@Test
	public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
		// The old password is registered first so the reset has an existing account to change.
		Accounts.register("13900009023", "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegistActivity reset = codeStep(login, R.id.forget_password, "13900009023");
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		// A reset ends without a stored user, unlike a registration.
		assertNull(Config.userInfo());

		// The phone typed by codeStep is still in the login's account field, so only the new
		// password is entered.
		type(login, R.id.password_id, "abc123");
		tap(login, R.id.login, 1500);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
