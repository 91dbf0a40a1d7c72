/*
 * Pairs one contact_name with an array of contact_tels strings. toString prints the array through
 * Arrays.toString so its contents appear, not the array's identity.
 */
package com.melsario.bean;

import java.util.Arrays;

public class Directory {
	private String contact_name;
	private String[] contact_tels;

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String[] getContact_tels() {
		return contact_tels;
	}

	public void setContact_tels(String[] contact_tels) {
		this.contact_tels = contact_tels;
	}

	@Override
	public String toString() {
		return "Directory [contact_name=" + contact_name + ", contact_tels="
				+ Arrays.toString(contact_tels) + "]";
	}

}
