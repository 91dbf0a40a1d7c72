/*
 * Industry entry in which uid is the industry id and title its shown name, with plain getters and
 * setters.
 */
package com.melsario.bean;

/**
 * 行业，uid 为行业 id
 */
public class TradeInfo {
	private String uid;
	private String title;

	public TradeInfo() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
