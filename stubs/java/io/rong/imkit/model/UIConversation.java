// Stand-in for the RongCloud IM kit's UIConversation: the conversation a screen shows.
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;

public class UIConversation {

	private UIUserInfo mUserInfo;
	private String mConversationTitle;
	private RongIMClient.ConversationType mConversationType;
	private String mTargetId;

	public void setUserInfo(UIUserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public String getConversationTitle() {
		return mConversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		mConversationTitle = conversationTitle;
	}

	public RongIMClient.ConversationType getConversationType() {
		return mConversationType;
	}

	public void setConversationType(RongIMClient.ConversationType conversationType) {
		mConversationType = conversationType;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public void setTargetId(String targetId) {
		mTargetId = targetId;
	}
}
