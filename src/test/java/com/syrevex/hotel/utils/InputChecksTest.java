/*
 * Pins the phone and password checks that input screens call before sending. VerifyUtils returns a
 * boolean, while BoHeUtils.isPassword returns an empty string for a good password and otherwise
 * the message to show.
 */
package com.syrevex.hotel.utils;

import com.torvalin.frame.utils.VerifyUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone and password checks the login and register screens call. */
public class InputChecksTest {

	@Test
	public void aPhoneIsElevenDigitsStartingWithOneThenThreeToNine() {
		assertTrue(VerifyUtils.isMobilePhoneVerify("13912345678"));
		assertFalse(VerifyUtils.isMobilePhoneVerify("12912345678"));
		assertFalse(VerifyUtils.isMobilePhoneVerify("1391234567"));
		// A leading space makes the number fail; the input is not trimmed before the check.
		assertFalse(VerifyUtils.isMobilePhoneVerify(" 13912345678"));
		assertFalse(VerifyUtils.isMobilePhoneVerify(null));
	}

	@Test
	public void aPasswordNeedsSixCharactersAndTheMessageSaysWhatIsWrong() {
		assertEquals("", BoHeUtils.isPassword("123456"));
		assertEquals("密码长度不能小于6位", BoHeUtils.isPassword("12345"));
		// A single space gives the empty-password message rather than the too-short one, so blank
		// input is caught before the length check.
		assertEquals("密码不能空", BoHeUtils.isPassword(" "));
	}
}
