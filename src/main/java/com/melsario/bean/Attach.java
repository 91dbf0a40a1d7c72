/*
 * Holds a count, kept as a string, next to a list of Attach2 entries; toString prints both, with
 * the list shown through its own toString.
 */
package com.melsario.bean;

import java.util.List;

public class Attach {
	private String count;
	private List<Attach2> data;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Attach2> getData() {
		return data;
	}

	public void setData(List<Attach2> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Attach [count=" + count + ", data=" + data + "]";
	}

}
