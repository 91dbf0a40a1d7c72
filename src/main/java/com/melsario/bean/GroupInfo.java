package com.melsario.bean;

/**
 * 群组，uid 为群主
 */
public class GroupInfo {
	private String id;
	private String uid;
	private String name;
	private String note;
	private String allow_add;

	public GroupInfo() {
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

}
