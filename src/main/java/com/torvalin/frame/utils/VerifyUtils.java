package com.torvalin.frame.utils;

/**
 * Input checks.
 */
public class VerifyUtils {

	/** 11位手机号, 1开头, 第二位3-9 */
	public static boolean isMobilePhoneVerify(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}
}
