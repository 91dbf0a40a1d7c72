/*
 * Holds the server base address and the query string for each remote call as string constants. ALL
 * ends in a slash and every other constant begins with "?app=", so joining ALL with one of them
 * gives a full request address. Most constants select app=api and then name a module (mod) and an
 * action (act); a few select app=vc instead. Some constants end in an open parameter such as
 * "login=" or "phoneNum=", so a value has to be joined directly onto the end of the string.
 */
package com.melsario.connection;

/**
 * api所有的接口类
 */
public class MelsarioApi {
	/**
	 * Base address shared by every call. It is kept apart from the query strings below, so
	 * changing the host means editing only this one constant.
	 */
	public static final String ALL="http://api.service.example/";
	//登录
	public static final String LOGIN="?app=api&mod=VcOauth&act=info";
	//注册
	public static final String REGEISTER="?app=api&mod=VcOauth&act=create";
	/**
	 * 补充信息
	 */
	//获取我的信息
	public static final String GET_MY_INFO_DETAIL="?app=api&mod=VcMine&act=info&with_all=1";
	/**
	 * Same module and action as GET_MY_INFO_DETAIL but without with_all=1, so the two differ only
	 * in that flag.
	 */
	public static final String GET_MY_INFO_SHORT="?app=api&mod=VcMine&act=info";
	//获取一度人脉列表
	public static final String GET_ONE_CONNECTION="?app=api&mod=VcConn&act=level1_list";
	//获取二度人脉列表
	public static final String GET_TWO_CONNECTION="?app=api&mod=VcConn&act=level2_list";
	//根据手机号、中文名、英文名查询人脉信息
	public static final String SEARCH_CONNECTIONS="?app=api&mod=VcConn&act=member_list";
	//获取人脉统计主页信息
	public static final String STATISTICS_CONNECTIONS_MAIN="?app=api&mod=VcConn&act=index_info";
	//获取人脉好友详情
	public static final String GET_FRIENDS_DETAIL="?app=api&mod=VcConn&act=friend_info&with_all=1";
	//我的一度二度人脉统计信息
	public static final String STATISTICS_FRIENDS="?app=api&mod=VcConn&act=counts_info&inside=1";
	//列表中添加好友
	public static final String ADD_FRIEND="?app=api&mod=VcConn&act=friend_create";
	//根据手机号在列表验证是否已存在
	public static final String IS_HAVE="?app=api&mod=VcOauth&act=default_check&login=";	
	//上传人脉列表到服务器
	public static final String IMPORT_DIRECTORY="?app=api&mod=VcContact&act=update";
	//新人脉验证电话
	public static final String PHONE_CODE="?app=api&mod=VcVerify&act=create&type=1&phoneNum=";	
	/**
	 * Same VcVerify create action as PHONE_CODE but without type=1. It also ends in "phoneNum=",
	 * so the number is concatenated straight onto the string and has to be the last parameter.
	 */
	public static final String PHONE_CODE2="?app=api&mod=VcVerify&act=create&phoneNum=";	
	//新人脉验证电话(语音)
	public static final String PHONE_VOICECODE="?app=api&mod=VcVerify&act=voice_create&type=1&phoneNum=";
	/**
	 * Voice counterpart of PHONE_CODE2, dropping type=1 in the same way PHONE_CODE2 does against
	 * PHONE_CODE. The phone number again goes on the end.
	 */
	public static final String PHONE_VOICECODE2="?app=api&mod=VcVerify&act=voice_create&phoneNum=";
	//忘记密码
	public static final String FORGET_PASSWORD="?app=api&mod=VcOauth&act=update";
	//好友的验证
	public static final String FRIENDS_PROCESS="?app=api&mod=VcConn&act=friend_update";
	
	/**
	 * 人脉
	 */
	//互有好友列表
	public static final String MUTUAL_FRIENDS="?app=api&mod=VcConn&act=mutual_list";
	//获取好友的访客列表-谁看过好友
	public static final String VISITOR_LIST="?app=api&mod=VcMine&act=visitor_list";
	//列表举报联系人
	public static final String REPORT_CONTACT="?app=api&mod=VcConn&act=denounce_create";
	//添加学历经历
	public static final String ADD_EDU_EXPERIENCE="?app=api&mod=VcMine&act=edu_create";
	//删除学历经历
	public static final String DELETE_EDU_EXPER="?app=api&mod=VcMine&act=edu_delete";
	//修改学历经历
	public static final String UPDATE_EDU_EXPERIENCE="?app=api&mod=VcMine&act=edu_update";
	//添加工作经历
	public static final String ADD_WORK_EXPERIENCE="?app=api&mod=VcMine&act=job_create";
	//修改工作经历
	public static final String UPDATE_WORK_EXPERIENCE="?app=api&mod=VcMine&act=job_update";
	//删除工作经历
	public static final String DELETE_WORK_EXPER="?app=api&mod=VcMine&act=job_delete";
	//获取用户标签列表
	public static final String TABLE="?app=api&mod=VcUserTag&act=default_list";
	//项目字典表
	public static final String PROJECT_ENUM_LIST="?app=api&mod=VcProject&act=enum_list";
	//查看封装的行业、工作经历、公司规模等
	public static final String GET_ENUM_LIST="?app=api&mod=VcMine&act=enum_list";
	//修改个人信息
	public static final String UPDATE_PERSONAL_INFO="?app=api&mod=VcMine&act=update";
	//更新个人标签
	public static final String UPDATE_PERSONAL_TAGS="?app=api&mod=VcMine&act=userTag_update";
	//上传头像
	public static final String UPLOAD_FACE_PHOTO="?app=api&mod=VcMine&act=face_update";
	//获取地区列表
	public static final String GET_AREA_LIST="?app=api&mod=VcMine&act=area_list";
	//退出登陆
	public static final String LOGOUT="?app=api&mod=VcOauth&act=default_logout";
	//隐私设置
	public static final String UPDATE_PRIVACE="?app=api&mod=VcMine&act=privacy_update";
	//用户反馈提交
	public static final String FEED_BACK="?app=api&mod=VcContent&act=mobileMsg";
	//反馈提交
	public static final String FEEDBACK="?app=api&mod=VcContent&act=mobileMsg";
	//邀请记录
	public static final String INVITE_RECORD="?app=api&mod=VcMine&act=inviteRecord_create";
	/**
	 * 创业
	 */
	//项目图片上传
	public static final String PROJECT_IMG="?app=api&mod=VcProject&act=project_upload";
	//创业项目新增
	public static final String PROJECT_CREATE="?app=api&mod=VcProject&act=project_create";
	//项目分享
	public static final String PROJECT_SHARE="?app=vc&mod=Index&act=project";
	//我的项目信息列表
	public static final String PROJECT_LIST="?app=api&mod=VcProject&act=project_list";
	//软删除项目
	public static final String PROJECT_DELETE="?app=api&mod=VcProject&act=project_delete";
	//修改项目信息
	public static final String PROJECT_UPDATE="?app=api&mod=VcProject&act=project_update";
	//查询项目详细信息
	public static final String PROJECT_INFO="?app=api&mod=VcProject&act=project_info";
	
	/**
	 * 投资
	 */
	//发布投资需求
	public static final String INVESTMENT_PUBLISH="?app=api&mod=VcBankrol&act=bankrol_create";
	//投资share的url
	public static final String INVESTMENT_SHARE="?app=vc&mod=Index&act=bankrol";
	//修改投资需求
	public static final String INVESTMENT_UPDATE="?app=api&mod=VcBankrol&act=bankrol_update";
	//删除投资需求
	public static final String DELETE_BANK="?app=api&mod=VcBankrol&act=bankrol_delete";
	//投资 字典表
	public static final String GET_INVESTMENT_ENUM_LIST="?app=api&mod=VcBankrol&act=enum_list";
	//获取投资需求列表信息
	public static final String GET_BANK_LIST="?app=api&mod=VcBankrol&act=default_list";
	//获取投资需求详情信息
	public static final String GET_BANK_DETAIL="?app=api&mod=VcBankrol&act=bankrol_info";

	
	//app升级
	public static final String APP_UPGRADE="?app=api&mod=VcVersion&act=version_update";
	/*
	 * 获取黑名单列表
	 */
	public static final String BLACKLIST_GET="?app=api&mod=VcConn&act=blacklist_info";
	/*
	 * 黑名单  互拉(拉黑)
	 */
	public static final String BLACKLIST_SET="?app=api&mod=VcConn&act=blacklist_update";
	
	/**
	 * 动态评论
	 */
	public static final String GET_DYNAMIC_LIST="?app=api&mod=VcFeed&act=feed_list";//动态列表
	/**
	 * The feed calls below all use module VcFeed and differ only in the act value.
	 */
	public static final String GET_DYNAMIC_DETAIL="?app=api&mod=VcFeed&act=feed_info";//动态详情
	/**
	 * Image upload for a post is a separate action from feed_create.
	 */
	public static final String DYNAMIC_IMG="?app=api&mod=VcFeed&act=feed_upload";//上传动态的图片
	public static final String SEND_DYNAMIC="?app=api&mod=VcFeed&act=feed_create";//发布动态
	/**
	 * Comment create, delete and list form a group under VcFeed, with the action names ending in
	 * _create, _delete and _list.
	 */
	public static final String COMMENT_CREATE="?app=api&mod=VcFeed&act=comment_create";//添加评论
	public static final String COMMENT_DELETE="?app=api&mod=VcFeed&act=comment_delete";//删除评论
	public static final String COMMENT_LIST="?app=api&mod=VcFeed&act=comment_list";//评论列表
	/**
	 * Reporting a post uses VcFeed's denounce_create, while REPORT_CONTACT uses the same action
	 * name under VcConn, so the module decides what gets reported.
	 */
	public static final String DENOUNCE_CREATE="?app=api&mod=VcFeed&act=denounce_create";//动态举报
	/**
	 * Like create, delete and list follow the same _create, _delete and _list naming as the
	 * comment actions.
	 */
	public static final String DIGG_CREATE="?app=api&mod=VcFeed&act=digg_create";//添加赞
	public static final String DIGG_DELETE="?app=api&mod=VcFeed&act=digg_delete";//删除赞
	public static final String DIGG_LIST="?app=api&mod=VcFeed&act=digg_list";//获取赞列表
	/**
	 * Collections use their own module, VcCollection, rather than VcFeed, though the action names
	 * follow the same pattern.
	 */
	public static final String COLLECTION_CREATE="?app=api&mod=VcCollection&act=collection_create";//添加收藏
	public static final String COLLECTION_DELETE="?app=api&mod=VcCollection&act=collection_delete";//删除收藏
	public static final String COLLECTION_LIST="?app=api&mod=VcCollection&act=collection_list";//获取收藏列表	
	/**
	 * Uses app=vc instead of app=api, as PROJECT_SHARE and INVESTMENT_SHARE also do.
	 */
	public static final String AGREE_MENT="?app=vc&mod=Content&act=agreement";//用户协议
	
	/**
	 * 聊天中群聊列表
	 */
	public static final String GET_GROUP_LIST="?app=api&mod=VcChat&act=group_list";
	/**
	 * Group-portrait upload sits in the same VcChat module as GET_GROUP_LIST and differs only in
	 * act=group_upload.
	 */
	public static final String UPLOAD_GROUP_PORTRAIT="?app=api&mod=VcChat&act=group_upload";
	
	//获取未读消息列表
	public static final String UNMESSAGE_LIST="?app=api&mod=VcChat&act=unmessage_list";
}
