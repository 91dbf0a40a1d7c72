/*
 * Full record of a startup project that can be carried between Android components as a Parcel.
 * writeToParcel writes its twenty String fields and one string list, and CREATOR rebuilds them, in
 * a single fixed order with id first and field last. The two lists of calls must stay in step,
 * because a Parcel is read back by position, not by name. Apart from CREATOR, nothing here sets
 * the fields, so outside code only reads them through the getters.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 创业项目详情
 */
public class ProJectListDetail implements Parcelable {
	private String id;
	private String uid;
	private String uname;
	private String name;
	private String position;
	private String summary;
	private String description;
	private String other;
	private String operate;
	private String team;
	private String shares;
	private String share;
	private String scale;
	private String money_type;
	private String step;
	private String financing;
	private String logo;
	private String logo_small;
	private String avatar_middle;
	/**
	 * Kept as the string given; no conversion to a boolean happens here.
	 */
	private String iscollection;
	/**
	 * Declared as ArrayList so that the result of createStringArrayList can be assigned to it
	 * directly.
	 */
	private ArrayList<String> field;

	public ProJectListDetail() {
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getSummary() {
		return summary;
	}

	public String getDescription() {
		return description;
	}

	public String getOther() {
		return other;
	}

	public String getOperate() {
		return operate;
	}

	public String getTeam() {
		return team;
	}

	public String getShares() {
		return shares;
	}

	public String getShare() {
		return share;
	}

	public String getScale() {
		return scale;
	}

	public String getMoney_type() {
		return money_type;
	}

	public String getStep() {
		return step;
	}

	public String getFinancing() {
		return financing;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogo_small() {
		return logo_small;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public String getIscollection() {
		return iscollection;
	}

	public ArrayList<String> getField() {
		return field;
	}

	public static final Creator<ProJectListDetail> CREATOR = new Creator<ProJectListDetail>() {
		@Override
		public ProJectListDetail createFromParcel(Parcel in) {
			// Every read below must match the write at the same position in writeToParcel; one
			// missing or extra read shifts each later field, so that, for example, uname would
			// land in uid.
			ProJectListDetail info = new ProJectListDetail();
			info.id = in.readString();
			info.uid = in.readString();
			info.uname = in.readString();
			info.name = in.readString();
			info.position = in.readString();
			info.summary = in.readString();
			info.description = in.readString();
			info.other = in.readString();
			info.operate = in.readString();
			info.team = in.readString();
			info.shares = in.readString();
			info.share = in.readString();
			info.scale = in.readString();
			info.money_type = in.readString();
			info.step = in.readString();
			info.financing = in.readString();
			info.logo = in.readString();
			info.logo_small = in.readString();
			info.avatar_middle = in.readString();
			info.iscollection = in.readString();
			// Reads the list that writeStringList wrote; a list written as null comes back as
			// null.
			info.field = in.createStringArrayList();
			return info;
		}

		@Override
		public ProJectListDetail[] newArray(int size) {
			return new ProJectListDetail[size];
		}
	};

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(uname);
		dest.writeString(name);
		dest.writeString(position);
		dest.writeString(summary);
		dest.writeString(description);
		dest.writeString(other);
		dest.writeString(operate);
		dest.writeString(team);
		dest.writeString(shares);
		dest.writeString(share);
		dest.writeString(scale);
		dest.writeString(money_type);
		dest.writeString(step);
		dest.writeString(financing);
		dest.writeString(logo);
		dest.writeString(logo_small);
		dest.writeString(avatar_middle);
		dest.writeString(iscollection);
		// Written last because CREATOR reads it last.
		dest.writeStringList(field);
	}

}
