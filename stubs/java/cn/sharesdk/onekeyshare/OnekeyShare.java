// Stand-in for ShareSDK's OnekeyShare: there is no service to share to, so show() hands the
// callback the platform and does nothing visible.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private String mPlatform;
	private ShareContentCustomizeCallback mCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCallback = callback;
	}

	public void show(Context context) {
		if (mCallback != null && mPlatform != null) {
			mCallback.onShare(ShareSDK.getPlatform(mPlatform), new Platform.ShareParams());
		}
	}
}
