/*
 * String tests: emptiness, with null counted as empty, and email shape.
 */
package com.melsario.utils;

import android.util.Patterns;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或 "" 都算空。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String email) {
		// Surrounding spaces are trimmed before the Android email pattern is matched; null gives
		// false.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
