// Stand-in for ShareSDK's Platform. There is no service to sign in to: showUser signs in at once
// as the account "<name>-user" and reports it later on the main thread. QQ and QZone are one
// Tencent account, so both sign in as "QQ-user".
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	public static class ShareParams {
	}

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public boolean isValid() {
		return mDb.token != null;
	}

	public void removeAccount() {
		mDb.userId = null;
		mDb.token = null;
		mDb.userIcon = null;
	}

	/** Signs in and reports the user's data to the listener with ACTION_USER_INFOR. */
	public void showUser(String account) {
		String person = mName.equals("QZone") ? "QQ" : mName;
		mDb.userId = person + "-user";
		mDb.token = person + "-token";
		mDb.userIcon = "";
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", mDb.userId);
		res.put("nickname", mDb.userId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
