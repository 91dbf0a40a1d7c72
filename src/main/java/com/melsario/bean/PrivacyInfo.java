/*
 * Holds four privacy settings (space, friend, message and feed), each one a code string as listed
 * in the class comment.
 */
package com.melsario.bean;

/**
 * 隐私设置："0" 所有人，"1" 仅好友，"2" 屏蔽无关系的人
 */
public class PrivacyInfo {
	private String space;
	private String friend;
	private String message;
	private String feed;

	public PrivacyInfo() {
	}

	/**
	 * 复制一份；src 为 null 时取默认值
	 */
	public PrivacyInfo(PrivacyInfo src) {
		// Defaults: space, friend and message start at "0" (everyone), and feed starts at "1"
		// (friends only).
		if (src == null) {
			space = "0";
			friend = "0";
			message = "0";
			feed = "1";
		} else {
			// Strings are immutable, so the copy shares nothing with src that a later setter call
			// could change.
			space = src.space;
			friend = src.friend;
			message = src.message;
			feed = src.feed;
		}
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

}
