/*
 * Splash screen that routes the user after a delay. `initData` sets up the crash handler, sends a
 * crash report unless the upload preference is false, and syncs personal labels. Each `onResume`
 * schedules a 2-second message that picks the next screen. If the stored DB version is below 14,
 * the handler resets four version preferences and clears the token and secret. Otherwise, when
 * both a token and a secret are present, it goes to HomeActivity. Any remaining case goes to
 * GuiadActivity on first boot and to RegisterActivity otherwise.
 */
package com.melsario.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melsario.R;
import com.melsario.base.BaseActivity;
import com.melsario.base.MyApplication;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.CrashHandler;
import com.melsario.utils.SharedPreferencesUtils;

public class GuidanceActivity extends BaseActivity {
	/**
	 * Intent extra key; `initView` shows a non-blank value of it as a toast.
	 */
	public static String STRING_EXTRA_LOGIN_REASON = "extra.LOGIN_REASON";

	private Handler routeHandler;

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_activity_guidance;
	}

	@Override
	public void initView() {
		Intent intent = this.getIntent();
		if (null != intent) {
			String reason = intent.getStringExtra(STRING_EXTRA_LOGIN_REASON);
			// Trimming skips values made only of whitespace.
			if (null != reason && reason.trim().length() > 0) {
				MyApplication.getInstance().showToast(reason);
			}
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// The preference defaults to true, so a report is sent unless the preference was stored as
		// false. Exceptions from sending are printed so that startup continues.
		boolean isUpload = SharedPreferencesUtils.getBoolean(this,
				"prefs_upload_log", true);
		try {
			if (isUpload)
				crashHandler.sendReport(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonUtil.syncPersonalLabel(GuidanceActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// `onResume` can run more than once; removing the pending message from the previous
		// handler keeps only one delayed route active.
		if (null != routeHandler) {
			routeHandler.removeMessages(0);
		}
		routeHandler = new Handler() {
			public void handleMessage(Message msg) {
				String token = MyApplication.getInstance().getToken();
				String secret = MyApplication.getInstance().getSecret();
				// A stored version below 14 (for example 13) is raised to 14, the four version
				// preferences are reset to "0", and the token and secret are cleared. There is no
				// return here, so control falls through to the first-boot check and the user is
				// logged out.
				if (MyApplication.getInstance().getDBVer() < 14) {// 将用户信息修改成未登陆状态
					MyApplication.getInstance().setDBVer(14);
					CommonUtil.setVersion(GuidanceActivity.this,
							"prefs_LEVEL1_VER", "0");
					CommonUtil.setVersion(GuidanceActivity.this,
							"prefs_MINE_VER", "0");
					CommonUtil.setVersion(GuidanceActivity.this,
							"prefs_ENUM_VER", "0");
					CommonUtil.setVersion(GuidanceActivity.this,
							"prefs_PROJECT_ENUM_VERSION", "0");
					MyApplication.getInstance().setToken("");
					MyApplication.getInstance().setSecret("");

				} else {
					// Both the token and the secret must be non-null and non-empty to go straight
					// to the home screen.
					if (null != token && !token.equals("") && null != secret
							&& !secret.equals("")) {
						CommonUtil.startSynEnterData(MyApplication
								.getInstance().getUid(),
								GuidanceActivity.this);
						startHomeActivity();
						finish();
						// Returning here skips the first-boot routing below.
						return;
					}
				}
				if (CommonUtil.isFirstBoot(GuidanceActivity.this)) {
					startActivity(new Intent(GuidanceActivity.this,
							GuiadActivity.class));
					finish();
				} else {
					startActivity(new Intent(GuidanceActivity.this,
							RegisterActivity.class));
					finish();
				}
			}
		};
		// The message's `what` value of 0 matches the `removeMessages(0)` call above; the delay is
		// 2000 ms.
		routeHandler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Starts HomeActivity without finishing; the caller calls `finish` itself.
	 */
	final void startHomeActivity() {
		startActivity(new Intent(this, HomeActivity.class));
	}

}
