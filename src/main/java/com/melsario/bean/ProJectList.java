/*
 * Read-only list item for a startup project, with a summary, a funding stage, a financing state
 * and small images; ProJectListDetail is the fuller record and adds Parcel support.
 */
package com.melsario.bean;

import java.util.List;

/**
 * 创业项目列表项
 */
public class ProJectList {
	private String id;
	private String uid;
	private String uname;
	private String name;
	private String position;
	private String summary;
	private String step;
	private String financing;
	private String avatar_middle;
	private String logo_small;
	/**
	 * getField hands out this same list, so callers share it with this object; the list stays null
	 * until it is filled.
	 */
	private List<String> field;

	public ProJectList() {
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

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getSummary() {
		return summary;
	}

	public String getStep() {
		return step;
	}

	public String getFinancing() {
		return financing;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public String getLogo_small() {
		return logo_small;
	}

	public List<String> getField() {
		return field;
	}

}
