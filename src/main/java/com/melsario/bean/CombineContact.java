package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脉列表中的联系人；uid 以 "x-" 开头的是未注册的通讯录联系人
 */
public class CombineContact implements Parcelable {
	private String uid;
	private String uname;
	private String position;
	private String phone;
	private PersonAvatar avatar;
	private String company;
	/** 共同好友数 */
	private String share;
	private String is_assistant;
	private String area;
	private String location;
	private String email;
	private String province;
	private String power;
	private String intro;
	private String city;
	private String first_letter;
	private String level_desc;
	private int sex;
	private int score;
	/** 1 一度人脉 */
	private int level;
	/** 来访时间 */
	private long vtime;

	public CombineContact() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public PersonAvatar getAvatar() {
		return avatar;
	}

	public void setAvatar(PersonAvatar avatar) {
		this.avatar = avatar;
	}

	public String getCompany() {
		return company;
	}

	public String getShare() {
		return share;
	}

	public String getIs_assistant() {
		return is_assistant;
	}

	public String getArea() {
		return area;
	}

	public String getLocation() {
		return location;
	}

	public String getEmail() {
		return email;
	}

	public String getProvince() {
		return province;
	}

	public String getPower() {
		return power;
	}

	public String getIntro() {
		return intro;
	}

	public String getCity() {
		return city;
	}

	public String getFirst_letter() {
		return first_letter;
	}

	public String getLevel_desc() {
		return level_desc;
	}

	public int getSex() {
		return sex;
	}

	public int getScore() {
		return score;
	}

	public int getLevel() {
		return level;
	}

	public long getVtime() {
		return vtime;
	}

	public static final Creator<CombineContact> CREATOR = new Creator<CombineContact>() {
		@Override
		public CombineContact createFromParcel(Parcel in) {
			CombineContact info = new CombineContact();
			info.uid = in.readString();
			info.uname = in.readString();
			info.position = in.readString();
			info.phone = in.readString();
			info.avatar = in.readParcelable(PersonAvatar.class.getClassLoader());
			info.company = in.readString();
			info.share = in.readString();
			info.is_assistant = in.readString();
			info.area = in.readString();
			info.location = in.readString();
			info.email = in.readString();
			info.province = in.readString();
			info.power = in.readString();
			info.intro = in.readString();
			info.city = in.readString();
			info.first_letter = in.readString();
			info.level_desc = in.readString();
			info.sex = in.readInt();
			info.score = in.readInt();
			info.level = in.readInt();
			info.vtime = in.readLong();
			return info;
		}

		@Override
		public CombineContact[] newArray(int size) {
			return new CombineContact[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(uname);
		dest.writeString(position);
		dest.writeString(phone);
		dest.writeParcelable(avatar, flags);
		dest.writeString(company);
		dest.writeString(share);
		dest.writeString(is_assistant);
		dest.writeString(area);
		dest.writeString(location);
		dest.writeString(email);
		dest.writeString(province);
		dest.writeString(power);
		dest.writeString(intro);
		dest.writeString(city);
		dest.writeString(first_letter);
		dest.writeString(level_desc);
		dest.writeInt(sex);
		dest.writeInt(score);
		dest.writeInt(level);
		dest.writeLong(vtime);
	}

}
