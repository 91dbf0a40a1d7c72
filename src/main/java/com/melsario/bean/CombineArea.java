package com.melsario.bean;

import java.util.List;

/**
 * 省份及其下属城市
 */
public class CombineArea {
	private String area_id;
	private String pid;
	private String title;
	private List<AreaInfo> children;

	public CombineArea() {
	}

	public String getArea_id() {
		return area_id;
	}

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public List<AreaInfo> getChildren() {
		return children;
	}

}
