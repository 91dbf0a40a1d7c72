package com.melsario.bean;

/**
 * 地区，pid 为 "0" 时是省份
 */
public class AreaInfo {
	private String area_id;
	private String pid;
	private String title;

	public AreaInfo() {
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "AreaInfo [area_id=" + area_id + ", pid=" + pid + ", title="
				+ title + "]";
	}

}
