/*
 * Personal tag made of an id and a display name, made Parcelable so it can be passed between
 * Android components.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人标签
 */
public class PersonTagInfo implements Parcelable {
	private String tag_id;
	private String name;

	public PersonTagInfo() {
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads tag_id and then name, matching writeToParcel's order, so the two methods must change
	 * together.
	 */
	public static final Creator<PersonTagInfo> CREATOR = new Creator<PersonTagInfo>() {
		@Override
		public PersonTagInfo createFromParcel(Parcel in) {
			PersonTagInfo info = new PersonTagInfo();
			info.tag_id = in.readString();
			info.name = in.readString();
			return info;
		}

		@Override
		public PersonTagInfo[] newArray(int size) {
			return new PersonTagInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tag_id);
		dest.writeString(name);
	}

}
