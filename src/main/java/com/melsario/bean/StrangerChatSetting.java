/*
 * Holds the stranger-chat limits: whether chat is on, how many strangers are allowed per period,
 * the period, the uids already chatted with, and recordTime. Plain getters and setters with no
 * checks; nothing here splits chat or counts it against person.
 */
package com.melsario.bean;

/**
 * 陌生人聊天设置
 */
public class StrangerChatSetting {
	private String isChat;
	/** 每周期可聊的陌生人数 */
	private String person;
	/** 周期 */
	private String time;
	/** 已聊过的陌生人 uid，逗号分隔 */
	private String chat;
	private long recordTime;

	public StrangerChatSetting() {
	}

	public String getIsChat() {
		return isChat;
	}

	public void setIsChat(String isChat) {
		this.isChat = isChat;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

}
