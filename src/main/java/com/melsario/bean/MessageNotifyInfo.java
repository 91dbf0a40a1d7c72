/*
 * Read-only notification record for friend requests, group joins and profile reminders, with
 * getters only and no setters.
 */
package com.melsario.bean;

/**
 * 通知（加好友、加入群组、完善资料）
 */
public class MessageNotifyInfo {
	private long record_id;
	private String group_id;
	/** 群名称 */
	private String name;
	private String uid;
	private String uname;
	private String action;
	/**
	 * This is the same PersonAvatar type that PhotoAvatarRequest builds from an upload response.
	 */
	private PersonAvatar avatar;
	private String content;
	private String comment;
	private String title;
	private long time;
	/** 0 未读 */
	private int isRead;

	public MessageNotifyInfo() {
	}

	public long getRecord_id() {
		return record_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	/**
	 * Returns the group's name, not the sender's; the sender's name comes from getUname.
	 */
	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAction() {
		return action;
	}

	public PersonAvatar getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getComment() {
		return comment;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public int getIsRead() {
		return isRead;
	}

}
