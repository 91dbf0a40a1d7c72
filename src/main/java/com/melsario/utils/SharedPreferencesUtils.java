/*
 * Stores and reads booleans, strings and ints by key in one private preferences file; each call
 * reopens the file through the Context, and each write is committed on its own.
 */
package com.melsario.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用状态的存储。用单独的文件，不用 MyApplication 的默认存储：MyApplication.clear() 清掉的是登录信息，
 * 首次启动、各用户的版本号等状态不随之清除。
 */
public class SharedPreferencesUtils {

	private static final String PREFS_NAME = "config";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// commit writes to disk on the calling thread, and its success result is dropped; saving
		// several keys makes one separate write for each.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		// The default is returned only when the key is missing; a key stored under another type
		// makes the getter throw ClassCastException.
		return getPrefs(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}
}
