/*
 * Declares the table and column names that the DB utility classes use for their provider queries,
 * with one nested abstract holder per table. Every holder implements BaseColumns and so also
 * exposes the _ID and _COUNT names. Holders that also implement ReservedColumns further inherit
 * the "hash" sync column and the integer yes/no values. Code elsewhere only refers to these
 * constants, so renaming a value here changes the column every query targets.
 */
package com.melsario.sqlite;

import android.provider.BaseColumns;

/**
 * 数据库表格定义类。
 */
public class DataBaseTables {
	/**
	 * 友人表
	 */
	public static abstract class ContactsColumns implements BaseColumns,ReservedColumns {

		/**
		 * Columns of the contacts table read and written by ContactsDBUtils.
		 */
		public static String TABLE_NAME = "contacts";
		public static final String COLUMN_NAME_UID = "uid";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_PHONE = "phone";
		public static final String COLUMN_NAME_LOCATION = "location";
		public static final String COLUMN_NAME_AREA = "area";
		public static final String COLUMN_NAME_EMAIL = "email";
		public static final String COLUMN_NAME_GENDER = "gender";
		public static final String COLUMN_NAME_COMPANY = "company";
		public static final String COLUMN_NAME_PROVINCE = "province";
		public static final String COLUMN_NAME_POSITION = "position";
		public static final String COLUMN_NAME_SHARE = "share";
		public static final String COLUMN_NAME_PHOTO = "photo";
		public static final String COLUMN_NAME_POWER = "power";
		public static final String COLUMN_NAME_INTRO = "intro";
		public static final String COLUMN_NAME_CITY = "city";
		/**
		 * Filled from the contact's first letter and used as the ascending secondary key in
		 * CONTACT_SORT_ORDER.
		 */
		public static final String COLUMN_NAME_SORTKEY = "sortkey";
		/**
		 * Written by bulkInsert from the contact's level description.
		 */
		public static final String COLUMN_NAME_RELATED = "related";
		public static final String DYNAMIC_COUNT = "dynamics";
		public static final String COLUMN_NAME_STATUS = "status";
		public static final String COLUMN_NAME_UPTIME = "uptime";
		/**
		 * Primary sort key, descending, in ContactsDBUtils.CONTACT_SORT_ORDER.
		 */
		public static final String COLUMN_NAME_SCORE = "score";
		/**
		 * Holds 1 or 0, set by bulkInsert from whether the uid starts with "x-"; the list queries
		 * select on it.
		 */
		public static final String COLUMN_NAME_LEVEL = "level";
		/**
		 * Space-joined name, company and position, built by bulkInsert and matched with LIKE
		 * "%key%".
		 */
		public static final String COLUMN_NAME_SEARCHKEY = "searchkey";
		
		public static final int FRIEND_TYPE_CONTACTS = 0;//通讯录联系人
	}
	
	
	/**
	 * InvestmentDBUtils takes AreaColumns._ID for its sort order; through BaseColumns this is the
	 * same "_id" name that every holder here inherits.
	 */
	public static abstract class AreaColumns implements BaseColumns {

		public static final String TABLE_NAME = "area";
		public static final String COLUMN_NAME_AREA_ID = "area_id";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_PID = "pid";
	}
	
	/**
	 * 行业表
	 */
	public static abstract class TradeColumns implements BaseColumns {
		public static final String TABLE_NAME = "trade";
		public static final String COLUMN_NAME_UID = "uid";
		public static final String COLUMN_NAME_TITLE = "title";
	}
	
	/**
	 * type distinguishes entries within the same table, in the same way ProjectColumns.type does.
	 */
	public static abstract class BankTypeColumns implements BaseColumns {
		public static final String TABLE_NAME = "banktype";
		public static final String COLUMN_NAME_UID = "uid";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_TYPE = "type";
	}
	
	/**
	 * Column names InvestmentDBUtils uses for rows at the investment URI; a row is identified by
	 * uid and type together.
	 */
	public static abstract class ProjectColumns implements BaseColumns {
		public static final String TABLE_NAME = "project";
		public static final String COLUMN_NAME_UID = "uid";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_TYPE = "type";
	}
	
	
	/**
	 * 消息提醒
	 */
	public static abstract class MessageNotifyColumns implements BaseColumns,ReservedColumns {
		
		/**
		 * Also implements ReservedColumns, so this table's holder carries the "hash" sync column.
		 */
		public static final String TABLE_NAME = "message_notify";
		public static final String COLUMN_NAME_UID = "uid";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_CONTENT = "content";
		public static final String COLUMN_NAME_COMMENT = "comment";
		public static final String COLUMN_NAME_RECORDID = "recordid";
		public static final String COLUMN_NAME_ACTION = "action";
		public static final String COLUMN_NAME_UPTIME = "uptime";
		public static final String COLUMN_NAME_ISREAD = "isread";
		public static final String COLUMN_NAME_ISUP = "isup";
		public static final String COLUMN_NAME_STATUS = "status";
		public static final String COLUMN_NAME_GROUPID = "groupid";
		public static final String COLUMN_NAME_GROUP_NAME = "groupname";
		public static final String COLUMN_NAME_BACKIMG = "backimg";
	}
	
	/**
	 * 聊天设置
	 */
	public static abstract class ChatSettingsColumns implements BaseColumns,ReservedColumns {
		/**
		 * Holds per-chat settings; the holder defines no uid column of its own.
		 */
		public static final String TABLE_NAME = "chat_setting";
		public static final String TIME = "time";
		public static final String ISCHAT = "ischat";
		public static final String CYCLE = "cycle";
		public static final String LIMIT = "limitmsg";
		public static final String STRANGER = "stranger";
		public static final String RECORD = "record";
	}
	
	/**
	 * 关注我的人
	 */
	public static abstract class InvestmentListColumns implements BaseColumns,ReservedColumns{
		/**
		 * Columns of the cached "following me" list used by InvestListDBUtils; stage_name,
		 * field_name and projects hold comma-joined text.
		 */
		public static final String TABLE_NAME = "invest_list";
		public static final String UID = "uid";
		public static final String UNMAE = "uname";
		public static final String FULL_POSITION = "full_position";
		public static final String STAGE_NAME = "stage_name";
		public static final String TYPE_NAME = "type_name";
		public static final String FIELD_NAME = "field_name";
		public static final String POSITION = "position";
		public static final String INVESTMENT_ID = "investment_id";
		public static final String AVATAR = "avatar";
		public static final String INVESTMENT = "investment";
		public static final String PROJECTS = "projects";
		public static final String IN_AWORD = "in_aword";
		public static final String SHARE = "share";
		public static final String MONETARY_UNIT = "monetary_unit";
		
	}
	
	/**
	 * 同步服务器标示符数据需要继承该类
	 */
	public static interface ReservedColumns {
		public static final int BOOLEAN_VALUE_NO = 0;
		public static final int BOOLEAN_VALUE_YES = 1;
		public static final String SYNC_TS = "hash";
	}
}
