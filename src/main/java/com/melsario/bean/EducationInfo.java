package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教育经历，时间为年份，"2999" 表示至今；eduExp_id/eduExp_str 为学历 id 和文字
 */
public class EducationInfo implements Parcelable {
	private String id;
	private String school;
	private String major;
	private String start_time;
	private String end_time;
	private String intro;
	private String eduExp_id;
	private String eduExp_str;

	public EducationInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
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

	public String getEduExp_id() {
		return eduExp_id;
	}

	public void setEduExp_id(String eduExp_id) {
		this.eduExp_id = eduExp_id;
	}

	public String getEduExp_str() {
		return eduExp_str;
	}

	public void setEduExp_str(String eduExp_str) {
		this.eduExp_str = eduExp_str;
	}

	public static final Creator<EducationInfo> CREATOR = new Creator<EducationInfo>() {
		@Override
		public EducationInfo createFromParcel(Parcel in) {
			EducationInfo info = new EducationInfo();
			info.id = in.readString();
			info.school = in.readString();
			info.major = in.readString();
			info.start_time = in.readString();
			info.end_time = in.readString();
			info.intro = in.readString();
			info.eduExp_id = in.readString();
			info.eduExp_str = in.readString();
			return info;
		}

		@Override
		public EducationInfo[] newArray(int size) {
			return new EducationInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(school);
		dest.writeString(major);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(intro);
		dest.writeString(eduExp_id);
		dest.writeString(eduExp_str);
	}

}
