package com.melsario.bean;

/**
 * 赞过动态的人
 */
public class CommentUser {
	private String uid;
	private String uname;

	public CommentUser() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

}
