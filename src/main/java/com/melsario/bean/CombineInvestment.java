/*
 * Carries one record of string fields, parallel stage and field arrays, a PersonAvatar and a list
 * of InvestmentProjects, and passes it between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must visit the fields in the same order. That order is nine
 * strings, the avatar, four more strings, the field arrays, the stage arrays, three strings and
 * the project list. The accessors only read and write fields, and moreInfo is reached through two
 * getter and setter pairs that differ only in letter case.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class CombineInvestment implements Parcelable {

    String position;
    String in_aword;
    String institution_area;
    String bankroll_type_id;
    String investment;
    String monetary_unit;
    /**
     * Parallel arrays: the parcel reader sizes the name array from the id array's length, so
     * whenever ids are present both must have the same length.
     */
    String[] investment_stage_id;
    String[] investment_stage_name;
    /**
     * Same pairing rule as the stage arrays: each field name sits at the same index as its id.
     */
    String[] investment_field_id;
    String[] investment_field_name;
    String moreInfo;
    String uname;
    String uid;
    String id;
    String user_position;
    String bankroll_type_name;
    private String ctime;
    String iscollection;
    private String share;
    private String monetary_sign;
    PersonAvatar avatar;
    private ArrayList<InvestmentProjects> projects;

    public String getIsCollection() {
        return iscollection;
    }

    public void setIsCollection(String iscollection) {
        this.iscollection = iscollection;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_position() {
        return user_position;
    }

    public void setUser_position(String user_position) {
        this.user_position = user_position;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIn_aword() {
        return in_aword;
    }

    public void setIn_aword(String in_aword) {
        this.in_aword = in_aword;
    }

    public String getInstitution_area() {
        return institution_area;
    }

    public void setInstitution_area(String institution_area) {
        this.institution_area = institution_area;
    }

    public String getBankroll_type_id() {
        return bankroll_type_id;
    }

    public void setBankroll_type_id(String bankroll_type_id) {
        this.bankroll_type_id = bankroll_type_id;
    }

    public String getInvestment() {
        return investment;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public String getMonetary_unit() {
        return monetary_unit;
    }

    public void setMonetary_unit(String monetary_unit) {
        this.monetary_unit = monetary_unit;
    }


    public String[] getInvestment_stage_id() {
        return investment_stage_id;
    }

    public void setInvestment_stage_id(String[] investment_stage_id) {
        this.investment_stage_id = investment_stage_id;
    }

    public String[] getInvestment_field_id() {
        return investment_field_id;
    }

    public void setInvestment_field_id(String[] investment_field_id) {
        this.investment_field_id = investment_field_id;
    }


    /**
     * Reads the same moreInfo field as getMoreInfo, so either spelling of the getter and setter
     * gives the same value.
     */
    public String getMoreinfo() {
        return moreInfo;
    }

    public void setMoreinfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up here and in the next
     * parcel this object writes.
     */
    public ArrayList<InvestmentProjects> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<InvestmentProjects> projects) {
        this.projects = projects;
    }


    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public PersonAvatar getAvatar() {
        return avatar;
    }

    public void setAvatar(PersonAvatar avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public String[] getInvestment_stage_name() {
        return investment_stage_name;
    }

    public void setInvestment_stage_name(String[] investment_stage_name) {
        this.investment_stage_name = investment_stage_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String[] getInvestment_field_name() {
        return investment_field_name;
    }

    public void setInvestment_field_name(String[] investment_field_name) {
        this.investment_field_name = investment_field_name;
    }

    public String getBankroll_type_name() {
        return bankroll_type_name;
    }

    public void setBankroll_type_name(String bankroll_type_name) {
        this.bankroll_type_name = bankroll_type_name;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getMonetary_sign() {
        return monetary_sign;
    }

    public void setMonetary_sign(String monetary_sign) {
        this.monetary_sign = monetary_sign;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them.
     * Reading any value out of turn would shift every later field onto the wrong data.
     */
    public static final Creator<CombineInvestment> CREATOR = new Creator<CombineInvestment>() {
        @Override
        public CombineInvestment createFromParcel(Parcel in) {
            CombineInvestment i = new CombineInvestment();
            i.position = in.readString();
            i.in_aword = in.readString();
            i.institution_area = in.readString();
            i.bankroll_type_id = in.readString();
            i.investment = in.readString();
            i.monetary_unit = in.readString();
            i.moreInfo = in.readString();
            i.uname = in.readString();
            i.uid = in.readString();
            // The avatar class's own class loader is passed so the nested parcelable can be
            // created on the reading side.
            i.avatar = in.readParcelable(PersonAvatar.class.getClassLoader());
            i.id = in.readString();
            i.user_position = in.readString();
            i.bankroll_type_name = in.readString();
            i.iscollection = in.readString();

            int len;
            // A zero length means the writer found the ids null or empty and wrote no arrays, so
            // both fields stay null. For example, an empty id array comes back as null, not as an
            // empty array.
            len = in.readInt();

            if (len != 0) {
                i.investment_field_id = new String[len];
                i.investment_field_name = new String[len];

                // readStringArray fills the arrays allocated just above, so each written array
                // must hold exactly len items. Ids are read before names, the same order in which
                // they were written.
                in.readStringArray(i.investment_field_id);
                in.readStringArray(i.investment_field_name);
            }

            // The stage arrays follow the field arrays and use the same length-prefix scheme.
            len = in.readInt();

            if (len != 0) {
                i.investment_stage_id = new String[len];
                i.investment_stage_name = new String[len];

                in.readStringArray(i.investment_stage_id);
                in.readStringArray(i.investment_stage_name);
            }
            i.ctime = in.readString();
            i.share = in.readString();
            i.monetary_sign = in.readString();
            // Reads back the list written by writeTypedList, building each element with
            // InvestmentProjects.CREATOR.
            i.projects = in.createTypedArrayList(InvestmentProjects.CREATOR);


            return i;
        }

        @Override
        public CombineInvestment[] newArray(int size) {
            return new CombineInvestment[size];
        }
    };

    /**
     * Arrays.toString prints the array contents, or null for a missing array, instead of the
     * array's identity.
     */
    @Override
    public String toString() {
        return "CombineInvestment{" +
                "position='" + position + '\'' +
                ", in_aword='" + in_aword + '\'' +
                ", institution_area='" + institution_area + '\'' +
                ", bankroll_type_id='" + bankroll_type_id + '\'' +
                ", investment='" + investment + '\'' +
                ", monetary_unit='" + monetary_unit + '\'' +
                ", investment_stage_id=" + Arrays.toString(investment_stage_id) +
                ", investment_stage_name=" + Arrays.toString(investment_stage_name) +
                ", investment_field_id=" + Arrays.toString(investment_field_id) +
                ", investment_field_name=" + Arrays.toString(investment_field_name) +
                ", moreInfo='" + moreInfo + '\'' +
                ", uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", id='" + id + '\'' +
                ", user_position='" + user_position + '\'' +
                ", bankroll_type_name='" + bankroll_type_name + '\'' +
                ", ctime='" + ctime + '\'' +
                ", iscollection='" + iscollection + '\'' +
                ", share='" + share + '\'' +
                ", monetary_sign='" + monetary_sign + '\'' +
                ", avatar=" + avatar +
                ", projects=" + projects +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout that createFromParcel reads. A new field must go into the
        // same position in both methods.
        dest.writeString(position);
        dest.writeString(in_aword);
        dest.writeString(institution_area);
        dest.writeString(bankroll_type_id);
        dest.writeString(investment);
        dest.writeString(monetary_unit);
        dest.writeString(moreInfo);
        dest.writeString(uname);
        dest.writeString(uid);
        // The incoming flags are passed on so the avatar writes itself with the same parcelable
        // flags.
        dest.writeParcelable(avatar, flags);
        dest.writeString(id);
        dest.writeString(user_position);

        dest.writeString(bankroll_type_name);
        dest.writeString(iscollection);

        // Writes only a 0 for null or empty ids. Otherwise it writes the length, then the ids,
        // then the names, and the reader expects the names to have that same length. For example,
        // two ids write 2, then both ids, then two names.
        if (investment_field_id == null || investment_field_id.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(investment_field_id.length);
            dest.writeStringArray(investment_field_id);
            dest.writeStringArray(investment_field_name);
        }

        // Written after the field arrays because the reader expects the stage block second, with
        // the same 0-or-length prefix.
        if (investment_stage_id == null || investment_stage_id.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(investment_stage_id.length);
            dest.writeStringArray(investment_stage_id);
            dest.writeStringArray(investment_stage_name);
        }
        dest.writeString(ctime);
        dest.writeString(share);
        dest.writeString(monetary_sign);
        // writeTypedList also handles a null list, and createTypedArrayList on the reading side
        // then returns null.
        dest.writeTypedList(projects);
    }
}
