/*
 * Drives MainRegisterActivity, the register and forgotten-password screen reached from the login
 * fragment in FragContainerActivity, with phone codes read from Accounts. Two tests open the
 * container through the rule, tap its register or forgot link, then open the register screen and
 * walk it to a stored login or a reset password, including three wrong codes that bring a wait.
 * The third builds the screen directly in register mode and reads the static mPhones map, keyed by
 * phone plus mode, to check the 60 second resend lock and that a refused send leaves no entry.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.widget.TextView;

import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.utils.BoHeUtils;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainRegisterActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@Test
	public void registeringFromTheLoginPageWithAPhoneCodeEndsLoggedIn() throws Exception {
		BoHeUtils.login();
		FragContainerActivity login = screens.open(FragContainerActivity.class);
		tap(login, R.id.textRight, 300);
		MainRegisterActivity register = screens.open(MainRegisterActivity.class);
		assertNotNull(AppHost.byText(register.getWindow().getDecorView(), "注册"));

		String phone = Accounts.newPhone();
		type(register, R.id.regist_account_id, phone);
		tap(register, R.id.send_verification_code, 1000);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Read only after the send succeeded, so the server holds a code for this phone.
		type(register, R.id.verification_code, Accounts.code(phone));
		tap(register, R.id.regist, 1000);
		assertEquals("验证成功！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.regist_password, "secret1");
		tap(register, R.id.regist_sure, 1000);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, shadowOf(register).getResultCode());
		assertEquals(phone, Config.userInfo().getPhoneNumber());
		assertFalse(Config.getToken().isEmpty());
		// The register screen's own Intent is handed back with 200, the result the container
		// finishes on.
		shadowOf(login).receiveResult(register.getIntent(), 200, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsResetWithAPhoneCodeAndThreeWrongCodesMustWait() throws Exception {
		String phone = Accounts.newPhone();
		String locked = Accounts.newPhone();
		Accounts.register(phone, "secret1");
		// A second phone is registered so the lock from three wrong codes on one does not stop the
		// reset of the other.
		Accounts.register(locked, "secret1");
		BoHeUtils.login();
		tap(screens.open(FragContainerActivity.class), R.id.forget_password, 300);
		MainRegisterActivity reset = screens.open(MainRegisterActivity.class);
		assertNotNull(AppHost.byText(reset.getWindow().getDecorView(), "忘记密码"));

		type(reset, R.id.regist_account_id, locked);
		tap(reset, R.id.send_verification_code, 1000);
		// Differs from the real code in its first digit: a code such as 912345 gets 000000, any
		// other gets 999999.
		String wrong = Accounts.code(locked).startsWith("9") ? "000000" : "999999";
		type(reset, R.id.verification_code, wrong);
		tap(reset, R.id.regist, 800);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		tap(reset, R.id.regist, 800);
		tap(reset, R.id.regist, 800);
		// The third wrong try replaces the wrong-code toast with the wait message.
		assertEquals("验证码错误三次，请10分钟后再试", ShadowToast.getTextOfLatestToast());

		Accounts.verifyPhone(reset, phone);
		type(reset, R.id.regist_password, "secret2");
		tap(reset, R.id.regist_sure, 1000);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		// A fresh server login with the new password must answer retCode 00000.
		assertEquals("00000", Accounts.login(phone, "secret2").getString("retCode"));
	}

	@Test
	public void aSentCodeBlocksResendingToThatPhoneForSixtySecondsAndAFailedSendDoesNot() throws Exception {
		// The mode extra is FROM_REGISTER, the same value that ends each mPhones key checked
		// below.
		MainRegisterActivity register = Robolectric.buildActivity(MainRegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainRegisterActivity.class)
						.putExtra("base_in_from", MainRegisterActivity.FROM_REGISTER)).setup().get();
		TextView send = (TextView) register.findViewById(R.id.send_verification_code);
		String phone = Accounts.newPhone();
		type(register, R.id.regist_account_id, phone);
		tap(register, R.id.send_verification_code, 1500);
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().endsWith("秒后可重发"));

		// A shorter number has no entry in mPhones, so the button comes back on.
		type(register, R.id.regist_account_id, phone.substring(0, 10));
		AppHost.pass(300);
		assertTrue(send.isEnabled());
		type(register, R.id.regist_account_id, phone);
		AppHost.pass(300);
		assertFalse(send.isEnabled());
		// Retyping the full phone resumes the countdown instead of restarting it: the digits must
		// be 10 to 59, e.g. 58 after about two seconds.
		assertTrue(send.getText().toString(), send.getText().toString().matches("[1-5]\\d秒后可重发"));

		// Backdating the stored send time by 60000 ends the lock; retyping the phone makes the
		// screen check it again.
		MainRegisterActivity.mPhones.put(phone + MainRegisterActivity.FROM_REGISTER, System.currentTimeMillis() - 60000);
		type(register, R.id.regist_account_id, phone.substring(0, 10));
		AppHost.pass(300);
		type(register, R.id.regist_account_id, phone);
		AppHost.pass(300);
		assertTrue(send.isEnabled());

		String taken = Accounts.newPhone();
		Accounts.register(taken, "secret1");
		type(register, R.id.regist_account_id, taken);
		tap(register, R.id.send_verification_code, 1000);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isEnabled());
		// A refused send, for an already registered phone, keeps the button enabled and stores no
		// time.
		assertFalse(MainRegisterActivity.mPhones.containsKey(taken + MainRegisterActivity.FROM_REGISTER));
	}
}
