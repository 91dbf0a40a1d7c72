/*
 * Holds one person's profile: name, phone, location, company, contact handles, counters, friend
 * and assistant values, avatar, lists of education, jobs and tags, and a privacy object. Most
 * members are plain accessors. The exceptions are getQq, getWeixin, getWeibo and getEmail, which
 * turn a null field into an empty string and store it, so they never return null. Integer
 * constants name the sex and friend-level values. IS_ASSISTANT is a string constant, like the
 * is_assistant field.
 */
package com.melsario.bean;

import java.util.List;

/**
 * 人脉
 */
public class ConnectionsInfo {

    /**
     * Values for the int sex field.
     */
    public static final int GENDER_NONE = 0;
    public static final int MALE = 1;
    public static final int FEMAILE = 2;

    /**
     * Int values for friend levels, while friend_level itself is stored as a String, so the two
     * types must be converted before they are compared.
     */
    public final static int FRIEND_ONE = 1;
    public final static int FRIEND_TWO = 2;
    public final static int FRIEND_OTHER = 0;

    /**
     * A String, matching the type of is_assistant rather than the int constants above.
     */
    public final static String IS_ASSISTANT = "1";

    private String position;
    private String uid;
    private String phone;
    private String uname;
    private String intro;
    private String first_letter;
    private String province;
    private String city;
    private String area;
    private String company;
    private String mtime;
    private String qq;
    private String weixin;
    private String weibo;
    private String email;
    private String trade_id;
    private String trade_str;
    private String location;
    /**
     * A primitive int, so a sex that was never set reads as 0, the same value as GENDER_NONE.
     */
    private int sex;
    /**
     * Counters are primitive ints, so a missing value reads as 0, never null.
     */
    private int my_feeds_count;
    private int visitors_count;
    private String friend_level;
    private String friend_share;
    private String is_assistant;
    private PersonAvatar avatar;
    private List<EducationInfo> edu_list;
    private List<JobInfo> job_list;
    /**
     * A single PrivacyInfo object, not a list, despite the name.
     */
    private PrivacyInfo privacy_list;
    private List<PersonTagInfo> tag_list;

    public String getFriend_level() {
        return friend_level;
    }

    public void setFriend_level(String friend_level) {
        this.friend_level = friend_level;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getQq() {
        // Replaces null with an empty string and writes it back into the field. After the first
        // call, both the field and toString show an empty value instead of null.
        if (qq == null) {
            qq = "";
        }
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        // Same null-to-empty replacement as getQq, stored back into weixin.
        if (weixin == null) {
            weixin = "";
        }
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeibo() {
        // Same null-to-empty replacement as getQq, stored back into weibo.
        if (weibo == null) {
            weibo = "";
        }
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getEmail() {
        // Same null-to-empty replacement as getQq, stored back into email.
        if (email == null) {
            email = "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object. The same
     * holds for the job and tag lists.
     */
    public List<EducationInfo> getEdu_list() {
        return edu_list;
    }

    public void setEdu_list(List<EducationInfo> edu_list) {
        this.edu_list = edu_list;
    }

    public List<JobInfo> getJob_list() {
        return job_list;
    }

    public void setJob_list(List<JobInfo> job_list) {
        this.job_list = job_list;
    }

    public PrivacyInfo getPrivacy_list() {
        return privacy_list;
    }

    public void setPrivacy_list(PrivacyInfo privacy_list) {
        this.privacy_list = privacy_list;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getTrade_str() {
        return trade_str;
    }

    public void setTrade_str(String trade_str) {
        this.trade_str = trade_str;
    }


    public List<PersonTagInfo> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<PersonTagInfo> tag_list) {
        this.tag_list = tag_list;
    }

    public int getMy_feeds_count() {
        return my_feeds_count;
    }

    public void setMy_feeds_count(int my_feeds_count) {
        this.my_feeds_count = my_feeds_count;
    }

    public int getVisitors_count() {
        return visitors_count;
    }

    public void setVisitors_count(int visitors_count) {
        this.visitors_count = visitors_count;
    }

    public String getFriend_share() {
        return friend_share;
    }

    public void setFriend_share(String friend_share) {
        this.friend_share = friend_share;
    }

    public String getIs_assistant() {
        return is_assistant;
    }

    public void setIs_assistant(String is_assistant) {
        this.is_assistant = is_assistant;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so qq, weixin, weibo and
        // email print null until their getters have run once.
        return "ConnectionsInfo{" +
                "position='" + position + '\'' +
                ", uid='" + uid + '\'' +
                ", phone='" + phone + '\'' +
                ", uname='" + uname + '\'' +
                ", intro='" + intro + '\'' +
                ", first_letter='" + first_letter + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", company='" + company + '\'' +
                ", mtime='" + mtime + '\'' +
                ", qq='" + qq + '\'' +
                ", weixin='" + weixin + '\'' +
                ", weibo='" + weibo + '\'' +
                ", email='" + email + '\'' +
                ", trade_id='" + trade_id + '\'' +
                ", trade_str='" + trade_str + '\'' +
                ", location='" + location + '\'' +
                ", sex=" + sex +
                ", my_feeds_count=" + my_feeds_count +
                ", visitors_count=" + visitors_count +
                ", friend_level='" + friend_level + '\'' +
                ", friend_share='" + friend_share + '\'' +
                ", is_assistant='" + is_assistant + '\'' +
                ", avatar=" + avatar +
                ", edu_list=" + edu_list +
                ", job_list=" + job_list +
                ", privacy_list=" + privacy_list +
                ", tag_list=" + tag_list +
                '}';
    }
}
