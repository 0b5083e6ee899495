package com.torvalin.frame.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String checks and the md5 used for passwords.
 */
public class StringUtils {

	/** null, "" 或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 两个都为null也算相等 */
	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 空格的个数 */
	public static int hasBlank(String str) {
		int count = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == ' ') count++;
			}
		}
		return count;
	}

	/** 汉字 */
	public static boolean isChineseChar(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/** 字母, 数字或下划线 */
	public static boolean isCharNumLine(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
	}

	/** 长度, 一个汉字算两个字符 */
	public static int length(String str) {
		if (str == null) return 0;
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			len += isChineseChar(str.charAt(i)) ? 2 : 1;
		}
		return len;
	}

	/** 32位小写md5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
