package com.melsario.bean;

/**
 * 动态的评论；to_uid 为 "0" 时不是回复
 */
public class CommentList {
	private String id;
	private String uid;
	private String uname;
	private String content;
	private String to_uid;
	private String to_uname;

	public CommentList() {
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getTo_uname() {
		return to_uname;
	}

}
