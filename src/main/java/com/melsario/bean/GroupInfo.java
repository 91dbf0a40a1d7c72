/*
 * Read-only group record holding the name, the note and the owner's uid, exposed through getters
 * only.
 */
package com.melsario.bean;

/**
 * 群组，uid 为群主
 */
public class GroupInfo {
	private String uid;
	private String name;
	private String note;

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
