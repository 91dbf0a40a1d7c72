/*
 * Holds one notification record, with sender data in the inner User class. getUserUid, getUserName
 * and getUserAavatr read through user and return "" when it is null. getUserAavatr also returns ""
 * when the user has no avatar, and otherwise returns that avatar's small size.
 */
package com.melsario.bean;

public class NotifyInfo {
	private String uid;
	private String title;
	private String content;
	private String comment;
	private String handleValue;
	private int is_handle;
	/**
	 * This avatar is separate from user.avatar, and getUserAavatr reads only the user's avatar,
	 * never this field.
	 */
	private PersonAvatar avatar;
	private User user;

	public String getUserUid() {
		return (user == null ? "" : user.getUid());
	}

	public String getUserName() {
		return (user == null ? "" : user.getUname());
	}

	public String getUserAavatr() {
		return (user == null ? ""
				: (user.getAvatar() == null ? "" : user
						.getAvatar().getAvatar_small()));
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHandleValue() {
		return handleValue;
	}

	public void setHandleValue(String handleValue) {
		this.handleValue = handleValue;
	}

	public int getIs_handle() {
		return is_handle;
	}

	public void setIs_handle(int is_handle) {
		this.is_handle = is_handle;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public PersonAvatar getAvatar() {
		return avatar;
	}

	public void setAvatar(PersonAvatar avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		// The nested avatar and user print through their own toString, or as null.
		return "NotifyInfo{uid='" + uid + "', title='" + title + "', content='"
				+ content + "', comment='" + comment + "', handleValue='"
				+ handleValue + "', is_handle=" + is_handle + ", avatar="
				+ avatar + ", user=" + user + "}";
	}

	/**
	 * User is non-static, so each instance belongs to an enclosing NotifyInfo. Its private
	 * constructor leaves creation to NotifyInfo's own code or to reflection.
	 */
	class User {
		private String uid;
		private String uname;
		private PersonAvatar avatar;

		private User() {
		}

		@Override
		public String toString() {
			return "User{uid='" + uid + "', uname='" + uname + "', avatar="
					+ avatar + "}";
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

		public PersonAvatar getAvatar() {
			return avatar;
		}

		public void setAvatar(PersonAvatar avatar) {
			this.avatar = avatar;
		}

	}
}
