/*
 * Pairs a user category id with a display title, plus a public ischeck flag that starts false and
 * is set directly without a setter.
 */
package com.melsario.bean;

public class Tab {
	private String user_category_id;
	private String title;
	
	public boolean ischeck=false;

	public Tab() {
	}

	public Tab(String user_category_id, String title) {
		this.user_category_id = user_category_id;
		this.title = title;
	}

	public String getUser_category_id() {
		return user_category_id;
	}

	public void setUser_category_id(String user_category_id) {
		this.user_category_id = user_category_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// ischeck is left out, so two tabs that differ only in that flag print the same.
		return "Tab [user_category_id=" + user_category_id + ", title=" + title
				+ "]";
	}

}
