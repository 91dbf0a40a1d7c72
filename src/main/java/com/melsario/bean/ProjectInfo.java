package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 项目选项（项目阶段、领域、融资状态、币种），type 区分种类
 */
public class ProjectInfo implements Parcelable {
	private String uid;
	private String title;
	private int type;

	public ProjectInfo() {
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static final Creator<ProjectInfo> CREATOR = new Creator<ProjectInfo>() {
		@Override
		public ProjectInfo createFromParcel(Parcel in) {
			ProjectInfo info = new ProjectInfo();
			info.uid = in.readString();
			info.title = in.readString();
			info.type = in.readInt();
			return info;
		}

		@Override
		public ProjectInfo[] newArray(int size) {
			return new ProjectInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(title);
		dest.writeInt(type);
	}

}
