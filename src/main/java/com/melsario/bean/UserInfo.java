/*
 * Cached chat user (uid, name and avatar address) that only the three-argument constructor can
 * fill, since there are no setters.
 */
package com.melsario.bean;

/**
 * 聊天用的用户缓存：uid、名字、头像地址
 */
public class UserInfo {
	private String uid;
	private String uname;
	private String avatar;

	public UserInfo() {
	}

	public UserInfo(String uid, String uname, String avatar) {
		this.uid = uid;
		this.uname = uname;
		this.avatar = avatar;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAvatar() {
		return avatar;
	}

}
