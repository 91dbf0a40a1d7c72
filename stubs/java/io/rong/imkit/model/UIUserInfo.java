// Stand-in for the RongCloud IM kit's UIUserInfo: the other side of a conversation.
package io.rong.imkit.model;

public class UIUserInfo {

	private final String mId;
	private final String mName;
	private final String mPortrait;

	public UIUserInfo(String id, String name, String portrait) {
		mId = id;
		mName = name;
		mPortrait = portrait;
	}
}
