package com.melsario.bean;

/**
 * 动态里的一张图片：缩略图和原图地址
 */
public class Attach2 {
	private String attach_small;
	private String attach_url;

	public Attach2() {
	}

	public String getAttach_small() {
		return attach_small;
	}

	public String getAttach_url() {
		return attach_url;
	}

	@Override
	public String toString() {
		return "Attach2 [attach_small=" + attach_small + ", attach_url="
				+ attach_url + "]";
	}

}
