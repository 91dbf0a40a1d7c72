// Stand-in for the RongCloud IM kit's Res: looks the app's resources up by name.
package io.rong.imkit;

import android.content.Context;

public class Res {

	private final Context mContext;

	private Res(Context context) {
		mContext = context.getApplicationContext();
	}

	public static Res getInstance(Context context) {
		return new Res(context);
	}

	/** The string resource of that name, or null when there is none. */
	public String string(String name) {
		int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
		return id == 0 ? null : mContext.getString(id);
	}
}
