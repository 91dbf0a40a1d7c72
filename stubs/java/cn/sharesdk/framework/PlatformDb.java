// Stand-in for ShareSDK's PlatformDb: the account a platform signed in with.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String token;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
