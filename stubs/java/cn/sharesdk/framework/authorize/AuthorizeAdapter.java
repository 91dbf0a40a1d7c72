// Stand-in for ShareSDK's AuthorizeAdapter, the hook that customizes its authorization page. The
// stand-in's sign-in shows no page, so nothing creates an adapter or calls onCreate.
package cn.sharesdk.framework.authorize;

import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private TitleLayout mTitleLayout;
	private View mBodyView;
	private String mPlatformName;

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	public TitleLayout getTitleLayout() {
		return mTitleLayout;
	}

	public View getBodyView() {
		return mBodyView;
	}

	public String getPlatformName() {
		return mPlatformName;
	}
}
