/*
 * Wraps three system actions: hiding the keyboard of the focused view, opening the SMS composer
 * with a prefilled body, and reading the app's version name.
 */
package com.melsario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 系统工具
 */
public class SystemTool {

	/**
	 * 隐藏当前焦点所在的软键盘。
	 */
	public static void hideKeyBoard(Activity activity) {
		// getCurrentFocus is null when no view has focus, and that null goes to closeImm as it is.
		CommonUtil.closeImm(activity.getCurrentFocus());
	}

	/**
	 * 打开短信编辑界面，phone 可为 ""。
	 */
	public static void sendSMS(Context context, String body, String phone) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		// startActivity throws ActivityNotFoundException when no app handles smsto, and nothing
		// here catches it.
		context.startActivity(intent);
	}

	/**
	 * 当前APP的版本名，取不到时为 ""。
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
