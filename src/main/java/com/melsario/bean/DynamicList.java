package com.melsario.bean;

import java.util.List;

/**
 * 动态
 */
public class DynamicList {
	private String feed_id;
	private String uid;
	private String uname;
	private String position;
	private String avatar_small;
	private String friend;
	private String content;
	private String publish_time;
	private String digg_count;
	private String comment_count;
	/** "1" 已赞 */
	private String is_digg;
	private String iscollection;
	private Attach attach;
	private List<CommentUser> digg_list;
	private List<CommentList> comment_list;

	public DynamicList() {
	}

	public String getFeed_id() {
		return feed_id;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getPosition() {
		return position;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getFriend() {
		return friend;
	}

	public String getContent() {
		return content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getDigg_count() {
		return digg_count;
	}

	public void setDigg_count(String digg_count) {
		this.digg_count = digg_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getIs_digg() {
		return is_digg;
	}

	public void setIs_digg(String is_digg) {
		this.is_digg = is_digg;
	}

	public String getIscollection() {
		return iscollection;
	}

	public Attach getAttach() {
		return attach;
	}

	public List<CommentUser> getDigg_list() {
		return digg_list;
	}

	public List<CommentList> getComment_list() {
		return comment_list;
	}

}
