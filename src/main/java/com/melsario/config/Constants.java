/*
 * Holds the shared string keys and integer codes that other classes use for intent extras,
 * broadcast and action names, JSON field names, result codes, task message codes and stored
 * preference keys. Every member is a public static final constant, so there is no state to set up
 * and no call order to follow; callers read the constants by name. Each value is a compile-time
 * constant, so it is copied into the classes that use it when they are compiled, and a changed
 * value only takes effect in classes recompiled afterwards. Server result codes are kept as
 * strings, so "00001" and "1" are different values even though both parse to the int 1.
 */
package com.melsario.config;

/**
 * Several names here share one value, for example EXTRA_STRING_ID and JSON_STRING_ID are both
 * "id"; changing one constant of such a pair leaves the other on the old value, so code that
 * compares them by value would stop treating them as equal.
 */
public class Constants {
    
	
	/*************basic********************/
	/**id**/
	public static final String EXTRA_STRING_ID="id";
	/**uid**/
	public static final String EXTRA_STRING_UID="uid";
	/**title**/
	public static final String EXTRA_STRING_TITLE="title";
	/**type**/
	public static final String EXTRA_STRING_TYPE="type";
	/**openid**/
	public static final String EXTRA_STRING_OPENID="openid";
	/**token**/
	public static final String EXTRA_STRING_OAUTH_TOKEN="oauth_token";
	/**URL**/
	public static final String EXTRA_STRING_URL="url";
	/**IMAGE_URL**/
	public static final String EXTRA_STRING_IMAGE_URL="extra.URL";
	/*********广播*************/
	public static final String BROADCAST_LOGIN_SUCCESS ="broadcast.LOGIN_SUCCESS";
	/**
	 * A receiver that filters broadcasts by action string cannot tell two equal names apart, so
	 * each broadcast value here must stay different from every other one.
	 */
	public static final String BROADCAST_LOGIN_FAILURE ="broadcast.LOGIN_FAILURE";

	/*********获取1级数据失败************/
	public static final String BROADCAST_LEVEL1_FAILURE ="broadcast.LEVEL1_FAILURE";
    /*********获取1级数据成功************/
    public static final String BROADCAST_LEVEL1_SUCCESS ="broadcast.LEVEL1_SUCCESS";
    /************名片更新*************/
    public static final String BROADCAST_INVESTMENT_UPDATE ="broadcast.INVESTMENT_UPDATE";
    
	/*************Action******************/
	public static final String ACTION_NOREAD_MESSAGE="send_noread_message";
	public static final String ACTION_NOREAD_NOTIFY="send_noread_notify";
	/**
	 * The private and group chat actions share the "action.CREATE_" start and differ only after
	 * it, so they are told apart only by comparing the whole string.
	 */
	public static final String ACTION_CREATE_PRIVATE_CHAT = "action.CREATE_PRIVATE_CHAT";
	public static final String ACTION_CREATE_GROUP_CHAT = "action.CREATE_GROUP_CHAT";
    /**get investment field**/
	public static final String ACTION_MONEY_FIELD="action.MONEY_FIELD";
	/**get investment stage**/
	public static final String ACTION_MONEY_STAGE="action.MONEY_STAGE";
	/**get project investment stage**/
	public static final String ACTION_PROJECT_MONEY_STAGE="action.PROJECT_MONEY_STAGE";
	/**search my mutual friends**/
	public static final String ACTION_MUTUAL_FRIENDS="action.SEARCH_MUTUAL_FRIENDS";
	/**群聊和小组**/
	public static final String ACTION_PRIVATE_GROUP="action.private.group";
	/***群成员添加*****/
	public static final String ACTION_GROUP_ADD="action.group.add";
	/***群成员删除*****/
	public static final String ACTION_GROUP_DEL="action.group.del";
    /***名片创建*****/
    public static final String ACTION_INVESTMENT_CREATE="action.investment.create";
    /***名片删除*****/
    public static final String ACTION_INVESTMENT_DELETE="action.investment.delete";
    /***名片修改*****/
    public static final String ACTION_INVESTMENT_UPDATE="action.investment.update";
    
	/*******************获取联系人需要****************/
	public static final String JSON_OBJECT_PAGE="page";
	/**
	 * The value "bankroll_type" is a prefix of "bankroll_type_id" held by
	 * JSON_STRING_BANKROLL_TYPEID, so only an exact key comparison keeps the two fields apart.
	 */
	public static final String JSON_LIST_BANKROLL_TYPE="bankroll_type";
	public static final String JSON_INT_COUNT="count";
	public static final String JSON_BOOLENA_HAS_NEXT="has_next";
	public static final String JSON_STRING_NEXT="next";
	public static final String JSON_INT_FRDSCOUNT="frdscount";
	/**
	 * The values "friend" and "friends" differ by one trailing letter; using the wrong constant
	 * reads the other field without any error.
	 */
	public static final String JSON_STRING_ADDFRIENDS="friend";
	public static final String JSON_OBJECT_FRIENDS="friends";
	
	public static final String JSON_OBJECT_DATA="data";
	public static final String JSON_OBJECT_CHAT_PERSON="chat_person";
	public static final String JSON_OBJECT_CHAT_SETTING="chat_setting";
	
	/**
	 * This has the same value, "title", as EXTRA_STRING_TITLE. One names a JSON field and the
	 * other an intent extra, and each can only be changed by editing its own constant.
	 */
	public static final String JSON_STRING_TITLE="title";
	public static final String JSON_STRING_INHIBIT_FEED="inhibit_feed";//是否禁止关注显示
	public static final String JSON_STRING_ALLOW_ADD="allow_add";//是否允许加好友显示
	public static final String JSON_STRING_PREVENT_FEED="prevent_feed";//禁止我的动态给好友显示
	public static final String JSON_STRING_IN_AWORD="in_aword";//允许加入即召
	public static final String JSON_STRING_PREVENT_MESSAGE ="prevent_message";//禁止陌生人发私信显示
	public static final String JSON_STRING_CERTIFIER="certifier";//谁认证我的显示
	public static final String JSON_STRING_STABLE="stable";//好友稳定度
	public static final String JSON_STRING_MODE="mode";//自动接受邀请

	
	public static final String JSON_ARRAY_LIST="list";
	public static final String JSON_ARRAY_DELS="dels";
	public static final String JSON_STRING_ISCHAT="is_chat";



	/**
	 * The five task codes run from 2000 to 2004 in the order start, processing, success, failure,
	 * error. They sit apart from the login result codes 1000 and 1001, so a handler that switches
	 * on one int code never confuses the two groups. A new task code should take 2005 or above to
	 * keep every code unique.
	 */
	public static final int MESSAGE_START=2000;//开始任务
	public static final int MESSAGE_PROCESSING=2001;//任务进行
	public static final int MESSAGE_SUCCESS=2002;//任务成功
	public static final int MESSAGE_FAILURE=2003;//任务失败
	public static final int MESSAGE_ERROR=2004;//任务发生异常
	/**
	 * This value, 500, lies outside the 2000 to 2004 task-code range and is not one of those
	 * codes.
	 */
	public static final int FAST_INDEX_VIEW_DURATION=500;

	/**
	 * The three login types are the literal values "qzone", "weixin" and "location"; "weixin" is
	 * also the value of JSON_STRING_WEIXIN.
	 */
	public static final String LOGIN_TYPE_QZONE = "qzone";
	public static final String LOGIN_TYPE_WEIXIN = "weixin";
	public static final String LOGIN_TYPE_LOCATION = "location";
	/***************json数据需要****************/
	public static final String JSON_STRING_ID="id";
	/**
	 * Like JSON_STRING_ID just above, this repeats the value of its extra counterpart, "uid", as
	 * held by EXTRA_STRING_UID.
	 */
	public static final String JSON_STRING_UID="uid";
	public static final String JSON_STRING_NEW = "new";
	public static final String JSON_STRING_USER = "user";
	public static final String JSON_STRING_PERSON = "person";
	public static final String JSON_STRING_ACTION = "action";
	public static final String JSON_STRING_ACCEPT = "accept";
	public static final String JSON_STRING_FUID = "fuid";
	/**
	 * The stored key differs from the constant's name: MYDATA reads "space" and DYNAMIC reads
	 * "feed", so search by value when tracing which field is read.
	 */
	public static final String JSON_STRING_MYDATA = "space";
	public static final String JSON_STRING_DYNAMIC = "feed";
	public static final String JSON_STRING_CHAT = "chat";
	/**
	 * "msg" is a separate key from "message", which JSON_STRING_SENDMSG and JSON_STRING_MESSAGE
	 * both hold.
	 */
	public static final String JSON_STRING_MSG="msg";
	public static final String JSON_STRING_TYPE="type";
	public static final String JSON_STRING_LOGIN="login";
	public static final String JSON_STRING_DESCRIPTION="description";
	public static final String JSON_STRING_NAME="name";
	public static final String JSON_STRING_COMMENT="comment";
	public static final String JSON_STRING_OPERATE="operate";
	public static final String JSON_STRING_PN="pn";
	public static final String JSON_STRING_OTHER="other";
	public static final String JSON_STRING_INFO="info";
	/**
	 * Same value as JSON_STRING_INFO, so either name reads the one "info" field.
	 */
	public static final String JSON_OBJECT_INFO ="info";
	public static final String JSON_STRING_BIG="big";
	public static final String JSON_STRING_MIDDLE="middle";
	public static final String JSON_STRING_SMALL="small";
	public static final String JSON_STRING_TINY="tiny";
	/**
	 * The values spell the sizes out in full, as in "avatar_middle", "avatar_small" and
	 * "avatar_original", while the constant names shorten them to MIDD, SMAL and ORIG. The bare
	 * size keys "big" to "tiny" above are separate fields.
	 */
	public static final String JSON_STRING_AVATAR_BIG="avatar_big";
	public static final String JSON_STRING_AVATAR_MIDD="avatar_middle";
	public static final String JSON_STRING_AVATAR_SMAL="avatar_small";
	public static final String JSON_STRING_AVATAR_ORIG="avatar_original";
	public static final String JSON_STRING_AVATAR_TINY="avatar_tiny";
	public static final String JSON_STRING_AVATAR = "avatar";
	public static final String JSON_STRING_URL="url";
	public static final String JSON_STRING_INTRO="intro";
	public static final String JSON_STRING_STATE="state";
	public static final String JSON_STRING_REASON="reason";
	public static final String JSON_STRING_COMPANY="company";
	public static final String JSON_STRING_POSITION="position";
	public static final String JSON_STRING_CITY = "city";
	public static final String JSON_STRING_FROM = "from";
	public static final String JSON_LIST_JOB= "job_list";
	public static final String JSON_STRING_BUSINESS= "business";
	public static final String JSON_STRING_DEPART= "department";
	public static final String JSON_STRING_TEAM= "team";
	public static final String JSON_STRING_MY_PHOTO= "my_photo";
	public static final String JSON_STRING_TIME= "time";
	public static final String JSON_LIST_EDU= "edu_list";
	public static final String JSON_STRING_MAJOR= "major";
	public static final String JSON_STRING_DEGREE_ID = "degree_id";
	/**
	 * Keys here mix snake_case with camelCase, as in "eduExp_id" and "eduExp_str". JSON object
	 * keys are case-sensitive, so "eduexp_id" would not match.
	 */
	public static final String JSON_STRING_EDUEXP_ID= "eduExp_id";
	public static final String JSON_STRING_FIELD_ID= "field_id";
	public static final String JSON_STRING_SCALE= "scale";
	public static final String JSON_STRING_SHARES= "shares";
	public static final String JSON_STRING_MONETARY_UNIT= "monetary_unit";
	public static final String JSON_STRING_BANKROLL_TYPEID = "bankroll_type_id";
	public static final String JSON_STRING_INVESTMENT_FIELDID = "investment_field_id";
	public static final String JSON_STRING_INVESTMENT_STAGEID = "investment_stage_id";
	public static final String JSON_STRING_INVESTMENT= "investment";
	/**
	 * Same value, "message", as JSON_STRING_MESSAGE further down, so the two names read one field.
	 */
	public static final String JSON_STRING_SENDMSG = "message";
	public static final String JSON_STRING_IS_MINE = "is_mine";
	public static final String JSON_STRING_AID = "aid";
	public static final String JSON_STRING_PROVINCE = "province";
	public static final String JSON_STRING_START_TIME = "start_time";
	public static final String JSON_STRING_END_TIME = "end_time";
	public static final String JSON_STRING_SCHOOL= "school";
	public static final String JSON_STRING_FACULTY= "faculty";
	public static final String JSON_STRING_AREA= "area";
	public static final String JSON_STRING_EMAIL= "email";
	public static final String JSON_STRING_EDUEXP_STR= "eduExp_str";
	public static final String JSON_STRING_USER_TAGS= "user_tags";
	public static final String JSON_STRING_WEIBO= "weibo";
	public static final String JSON_STRING_WEIXIN= "weixin";
	public static final String JSON_STRING_QQ= "qq";
	public static final String JSON_STRING_UNAME= "uname";
	public static final String JSON_STRING_PASSWD= "passwd";
	public static final String JSON_STRING_VER= "ver";
	public static final String JSON_STRING_RN= "rn";
	public static final String JSON_STRING_WD= "wd";
	public static final String JSON_LIST_EDUEXP= "eduExp";
	public static final String JSON_LIST_CONTACTS= "contact";
	public static final String JSON_LIST_CHILDREN= "children";
	public static final String JSON_LIST_PROJECTS= "projects";
	public static final String JSON_STRING_INSTITUTION_NAME= "institution_name";
	public static final String JSON_STRING_TRADE_ID= "trade_id";
	public static final String JSON_STRING_INSTITUTION_AREA= "institution_area";
	public static final String JSON_STRING_AREA_ID= "area_id";
	public static final String JSON_STRING_VERSION = "version";
	public static final String JSON_STRING_STATUS = "status";
	public static final String JSON_STRING_CHAT_TOKEN = "chat_token";
	public static final String JSON_STRING_CERTIFIER_CONTACT = "certifier_contact";
	public static final String JSON_STRING_CERTIFIER_POS = "certifier_position";
	public static final String JSON_STRING_RESULT= "result";
	public static final String JSON_STRING_GROUP_ID = "group_id";
	public static final String JSON_STRING_USER_ID = "user_id";
	public static final String JSON_INT_SEX = "sex";
	/**
	 * The double underscores are part of the value "__total__" and must be matched exactly.
	 */
	public static final String JSON_INT_TOTAL = "__total__";
	public static final String JSON_STRING_CODE = "code";
	public static final String JSON_STRING_LOGO = "logo";
	public static final String JSON_STRING_MEMBER_COUNT = "member_count";
	public static final String JSON_STRING_AWARD = "award";
	public static final String JSON_STRING_CONTENT = "content";
	public static final String JSON_LIST_MONEY_TYPE = "money_type";
	public static final String JSON_LIST_INVESTMENT_STAGE = "investment_stage";
	public static final String JSON_STRING_INVESTMENT_STAGE_NAME = "investment_stage_name";
	/**
	 * Same value, "investment_stage_id", as JSON_STRING_INVESTMENT_STAGEID above, so the two names
	 * read one field.
	 */
	public static final String JSON_STRING_INVESTMENT_STAGE_ID = "investment_stage_id";
	public static final String JSON_LIST_INVESTMENT_FIELD = "investment_field";
	/**
	 * The capital F is part of the value "Filedata"; String.equals is case-sensitive, so
	 * "filedata" would not match.
	 */
	public static final String JSON_STRING_FILEDATA = "Filedata";
	public static final String JSON_STRING_NOTE= "note";
	public static final String JSON_STRING_MESSAGE= "message";
	public static final String JSON_STRING_MOREINFO= "moreInfo";
	public static final String JSON_STRING_ROW_ID= "row_id";
	public static final String JSON_STRING_RECORD_ID= "record_id";
	public static final String JSON_STRING_UIDS= "uids";
	public static final String JSON_STRING_NAMES = "names";
	/**
	 * These two values match EXTRA_STRING_OAUTH_TOKEN and EXTRA_STRING_OPENID, "oauth_token" and
	 * "openid".
	 */
	public static final String JSON_STRING_OAUTH_TOKEN = "oauth_token";
	public static final String JSON_STRING_OPENID = "openid";
	/**
	 * "oauth_token" is a prefix of this value, so only an exact comparison keeps the token and its
	 * secret apart.
	 */
	public static final String JSON_STRING_OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String JSON_LIST_PROJECT_STEP = "step";
	public static final String JSON_LIST_PROJECT_FINANCING = "financing";
	public static final String JSON_STRING_FINANCING_ID = "financing_id";
	public static final String JSON_STRING_STEP_ID= "step_id";
	public static final String JSON_LIST_TRADE= "trade";
	public static final String JSON_STRING_FIRST_TRADE_ID = "first_trade_id";
	public static final String JSON_STRING_FIRST_TRADE_STR = "first_trade_str";
	/**
	 * Both trade keys keep the spelling "secord"; changing the spelling changes which key is read.
	 */
	public static final String JSON_STRING_SECORD_TRADE_ID = "secord_trade_id";
	public static final String JSON_STRING_SECORD_TRADE_STR = "secord_trade_str";
	public static final String JSON_LIST_PROJECT_FIELD = "field";
	public static final String JSON_STRING_PROJECT_NAME= "project_name";
	public static final String JSON_STRING_BRIEF= "brief";
	public static final String JSON_STRING_FIRST_LETTER= "first_letter";
	public static final String JSON_STRING_SUMMARY= "summary";
	
	/************************space***************************/
	public static final String SEND_DYNAMIC_TYPE="type";
	/**
	 * SEND_DYNAMIC_TYPE and SEND_DYNAMIC_CONTENT hold the same values, "type" and "content", as
	 * JSON_STRING_TYPE and JSON_STRING_CONTENT.
	 */
	public static final String SEND_DYNAMIC_CONTENT="content";
	public static final String SEND_DYNAMIC_APP="app";
	public static final String SEND_DYNAMIC_APP_ROW_TABLE="app_row_table";
	
	
	
	/*************************返回结果*************************/
	/** 成功 */
	public static final String RESULT_OK = "1";
	/** 失败 */
	public static final String RESULT_ERROR = "0";
	/**失败:授权码*/
	public static final String RESULT_AUTH_FAIL = "00001";
	
	/**登录成功**/
	public static final int RESULT_CODE_LOG_IN_OK = 1000;
	/**登录失败**/
	public static final int RESULT_CODE_LOG_IN_ERROR = 1001;
	
	
	/**
	 * The progress extras ISLOADING, CURRENT and TOTAL use the "extra." prefix shared by most
	 * extras below. EXTRA_STRING_ID through EXTRA_STRING_URL at the top have no prefix, so their
	 * values are bare words such as "id".
	 */
	public static final String EXTRA_PROGRESS_ISLOADING="extra.ISLOADING";
	
	public static final String EXTRA_PROGRESS_CURRENT="extra.CURRENT";
	
	public static final String EXTRA_PROGRESS_TOTAL="extra.TOTAL";
	
	public static final String EXTRA_RESPONSE="extra.RESPONSE";
	public static final String EXTRA_SEARCH="extra.SEARCH";
    //投资名片
	public static final String EXTRA_PARCELABLE_INVESTMENT="extra.INVESTMENT";
	/**
	 * "extra.INVESTMENT_FIELDS" begins with "extra.INVESTMENT", the value of
	 * EXTRA_PARCELABLE_INVESTMENT, so only exact lookup keeps them apart.
	 */
	public static final String EXTRA_PARCELABLE_FIELDS="extra.INVESTMENT_FIELDS";
	public static final String EXTRA_PARCELABLE_JOB = "extra.PARCELABLE_JOB";
	public static final String EXTRA_PARCELABLE_EDU = "extra.PARCELABLE_EDU";
	public static final String EXTRA_PARCELABLE_STAGE = "extra.PARCELABLE_STAGE";
	public static final String EXTRA_PARCELABLE_TAG = "extra.PARCELABLE_TAG";
	public static final String EXTRA_PARCELABLE_PROJECT = "extra.PARCELABLE_PROJECT";
	public static final String EXTRA_PARCELABLE_PRIVACY = "extra.PARCELABLE_PRIVACY";
	public static final String EXTRA_ARRAY_STAGE_NAME = "extra.ARRAY_STAGE_NAME";
	public static final String EXTRA_ARRAY_STAGE_ID = "extra.ARRAY_STAGE_ID";
	public static final String EXTRA_PROGRESSING="extra.PROGRESSING";
	public static final String EXTRA_CONTACT_UID_LIST="extra.CONTACT_UID_LIST";
	/**
	 * Lowercase dotted values such as this one, the group-info key and the deletable key are
	 * separate keys from the upper-case forms. Extras are looked up by exact string, so
	 * "extra.list.contact.ids" never matches "extra.CONTACT_UID_LIST".
	 */
	public static final String EXTRA_LIST_CONTACT_IDS="extra.list.contact.ids";
	public static final String EXTRA_PARCELABLE_CONTACT="extra.PARCELABLE_CONTACT";
	public static final String EXTRA_PARCELABLE_GROUPINFO="extra.parcelable.groupinfo";
	/**
	 * The value is spelled "deleteable" while the name says DELETABLE; use the constant rather
	 * than retyping the string.
	 */
	public static final String EXTRA_BOOLEAN_CONTACT_DELETABLE="extra.boolean.contact.deleteable";
	public static final String EXTRA_STRING_PHONE="extra.PHONE";


	/*************偏好设置*****************/
	public static final String PREFS_MINE_VER = "prefs_MINE_VER";
	/**
	 * Preference keys name values that are stored between runs, so a changed value here leaves
	 * data saved under the old key unread. Most keys use the "prefs_" prefix, with mixed letter
	 * case after it.
	 */
	public static final String PREFS_LEVEL1_VER = "prefs_LEVEL1_VER";
	public static final String PREFS_UID = "prefs_UID";
	public static final String PREFS_PROVINCE = "prefs_province";
	public static final String PREFS_AREA = "prefs_area";
	public static final String PREFS_CITY = "prefs_city";
	public static final String PREFS_POSITION = "prefs_position";
	public static final String PREFS_UPLOAD_LOG = "prefs_upload_log";
	public static final String PREFS_ENUM_VER = "prefs_ENUM_VER";
	public static final String PREFS_PERSONAL_INFO = "prefs_personal_info";
	/**
	 * Unlike the other preference keys, this one is dotted, "prefs.db.version", rather than using
	 * "prefs_" with underscores.
	 */
	public static final String PREFS_DB_VER="prefs.db.version";
	public static final String PREFS_UNAME = "prefs_uname";
	public static final String PREFS_FIRST_LETTER = "prefs_first_letter";
	public static final String PREFS_FRIENDS_TOTAL = "prefs_friends_total";
	public static final String PREFS_CHAT_TOKEN = "prefs_CHAT_TOKEN";
	public static final String PREFS_COMPANY = "prefs_company";
	public static final String PREFS_MONEY_COLLECTION = "prefs_MONEY_COLLECTION";
	public static final String PREFS_ACCOUNT = "prefs_login_account";

	/**
	 * The value is spelled "prefs_tow_connection_num" while the name says TWO; keep the value as
	 * it is so counts saved earlier are still found.
	 */
	public static final String PREFS_TWO_CONN_NUM = "prefs_tow_connection_num";
	public static final String PREFS_ONE_CONN_NUM = "prefs_one_connection_num";
	public static final String PREFS_PROJECT_ENUM_VERSION = "prefs_PROJECT_ENUM_VERSION";
	
	
	/*************登录**********/
	public static final String LOGIN_USER_NAME = "login_user_name";
	/**
	 * These login keys carry no "prefs_" prefix and share no value with any PREFS_ constant above.
	 */
	public static final String LOGIN_USER_PWD = "login_user_pwd";
	public static final String LOGIN_USER_OAUTH_TOKEN = "login_user_oauth_token";
	/**
	 * "login_user_oauth_token" is a prefix of this value, so the token and secret keys differ only
	 * by their last word.
	 */
	public static final String LOGIN_USER_OAUTH_TOKEN_SECRET = "login_user_oauth_token_secret";
	
}
