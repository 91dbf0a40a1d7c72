/*
 * Project option entry with the same uid, title and type as InvestmentInfo, given its own CREATOR
 * so that unparcelling yields a ProjectInfo.
 */
package com.melsario.bean;

import android.os.Parcel;

/**
 * 项目选项（项目阶段、领域、融资状态、币种），type 区分种类；与投资选项同形
 */
public class ProjectInfo extends InvestmentInfo {

	public ProjectInfo() {
	}

	public static final Creator<ProjectInfo> CREATOR = new Creator<ProjectInfo>() {
		@Override
		public ProjectInfo createFromParcel(Parcel in) {
			ProjectInfo info = new ProjectInfo();
			// Uses the setters because the parent's fields are private; the order matches the
			// inherited writeToParcel.
			info.setUid(in.readString());
			info.setTitle(in.readString());
			info.setType(in.readInt());
			return info;
		}

		@Override
		public ProjectInfo[] newArray(int size) {
			return new ProjectInfo[size];
		}
	};
}
