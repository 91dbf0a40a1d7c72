/*
 * Work-history entry that can travel between Android components as a Parcel. writeToParcel writes
 * its six strings, and CREATOR reads them back, in one fixed order: id, company, position,
 * start_time, end_time, intro. A new field must be added at the same place in both.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作经历
 */
public class JobInfo implements Parcelable {
	private String id;
	private String company;
	private String position;
	/**
	 * start_time and end_time are kept as the strings given, with no parsing and no check that the
	 * start comes before the end.
	 */
	private String start_time;
	private String end_time;
	private String intro;

	public JobInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public static final Creator<JobInfo> CREATOR = new Creator<JobInfo>() {
		@Override
		public JobInfo createFromParcel(Parcel in) {
			// Each read must match the write at the same position, or later values shift: a
			// missing first read would put the company text into id.
			JobInfo info = new JobInfo();
			info.id = in.readString();
			info.company = in.readString();
			info.position = in.readString();
			info.start_time = in.readString();
			info.end_time = in.readString();
			info.intro = in.readString();
			return info;
		}

		@Override
		public JobInfo[] newArray(int size) {
			return new JobInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(company);
		dest.writeString(position);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(intro);
	}

}
