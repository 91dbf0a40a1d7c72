package com.melsario.bean;

/**
 * 学历选项，type 为显示的文字
 */
public class CombineEnry {
	private String id;
	private String type;

	public CombineEnry() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
