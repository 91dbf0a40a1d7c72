/*
 * Parcelable option entry for investment choices, where type tells which kind of option it is and
 * title is the shown text. writeToParcel and CREATOR must keep the same order (uid, title, type),
 * because a Parcel is read back by position rather than by name.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投资选项（投资机构类型、阶段、领域、币种），type 区分种类
 */
public class InvestmentInfo implements Parcelable {
	private String uid;
	private String title;
	private int type;

	public InvestmentInfo() {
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

	/**
	 * Reads the fields in the order writeToParcel writes them, and ProjectInfo's CREATOR repeats
	 * this order.
	 */
	public static final Creator<InvestmentInfo> CREATOR = new Creator<InvestmentInfo>() {
		@Override
		public InvestmentInfo createFromParcel(Parcel in) {
			InvestmentInfo info = new InvestmentInfo();
			info.uid = in.readString();
			info.title = in.readString();
			info.type = in.readInt();
			return info;
		}

		@Override
		public InvestmentInfo[] newArray(int size) {
			return new InvestmentInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(title);
		dest.writeInt(type);
	}

}
