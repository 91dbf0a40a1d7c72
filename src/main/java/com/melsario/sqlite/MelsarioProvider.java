/*
 * Serves eight local SQLite tables (contacts, area, trade, banktype, project, message_notify,
 * chat_setting, invest_list) as a content provider under one authority. Query, insert, update and
 * delete each first run initDataBase, which builds or reuses the shared helper singleton for the
 * file path held in GlobalConfig. filterUri then turns the URI into a table name and, for row
 * URIs, an id filter merged into the caller's selection. Of the four operations, only insert
 * notifies observers. The helper creates all tables on first open and drops and recreates every
 * table whenever the stored schema version differs from DATABASE_VERSION.
 */
package com.melsario.sqlite;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsario.base.MyApplication;
import com.melsario.config.GlobalConfig;
import com.melsario.utils.LogUtil;

import java.io.File;
import java.util.Arrays;

public class MelsarioProvider extends ContentProvider {

	public static final String TAG = MelsarioProvider.class.getSimpleName();
	
	/**
	 * The table name comes from DataBaseTables.ContactsColumns.TABLE_NAME; _id is the row key that
	 * row URIs filter on, and no other column carries a constraint.
	 */
	private static final String SQL_CREATE_CONTACTS = "CREATE TABLE " 
			+ DataBaseTables.ContactsColumns.TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY,uid TEXT,name TEXT,position TEXT,phone TEXT,area TEXT,location TEXT,email TEXT,gender INTEGER,company TEXT,province TEXT,share INTEGER,power TEXT,intro TEXT,city TEXT,related TEXT,photo TEXT,level INTEGER,uptime TEXT,status INTEGER,score INTEGER,sortkey TEXT,searchkey TEXT,dynamics INTEGER,hash TEXT )";
	
	/**
	 * Each DROP pairs with a CREATE; onUpgrade runs all drops before onCreate, so a new table
	 * needs its pair and a line in both methods.
	 */
	private static final String SQL_DELETE_CONTACTS = "DROP TABLE IF EXISTS " + DataBaseTables.ContactsColumns.TABLE_NAME;
	
	//城市数据表
	private static final String SQL_CREATE_AREA_LIST = "CREATE TABLE area (_id INTEGER PRIMARY KEY,pid INTEGER,title TEXT,area_id TEXT )";
	private static final String SQL_DELETE_AREA_LIST = "DROP TABLE IF EXISTS area";
	
	//人脉领域数据表
	private static final String SQL_CREATE_TRADE_LIST = "CREATE TABLE trade (_id INTEGER PRIMARY KEY,uid INTEGER,title TEXT )";
	private static final String SQL_DELETE_TRADE_LIST = "DROP TABLE IF EXISTS trade";
	
	//投资偏好数据表
	private static final String SQL_CREATE_INVESTMENT_LIST = "CREATE TABLE banktype (_id INTEGER PRIMARY KEY,uid TEXT,title TEXT,type INTEGER  )";
	private static final String SQL_DELETE_INVESTMENT_LIST = "DROP TABLE IF EXISTS banktype";
	
	//项目偏好数据表
	private static final String SQL_CREATE_PROJECT_LIST = "CREATE TABLE project (_id INTEGER PRIMARY KEY,uid TEXT,title TEXT,type INTEGER  )";
	private static final String SQL_DELETE_PROJECT_LIST = "DROP TABLE IF EXISTS project";
	
	//消息通知数据表
	private static final String SQL_CREATE_MESSAGE_NOTIFY = "CREATE TABLE message_notify (_id INTEGER PRIMARY KEY,groupid TEXT,recordid INTEGER,groupname TEXT,uid TEXT,name TEXT,title TEXT,action TEXT," +
			"isup INTEGER,uptime INTEGER,status INTEGER,backimg TEXT,content TEXT,comment TEXT,isread INTEGER  )";
	private static final String SQL_DELETE_MESSAGE_NOTIFY = "DROP TABLE IF EXISTS message_notify";
		
	//聊天设置
	private static final String SQL_CREATE_CHAT_SETTING = "CREATE TABLE chat_setting (_id INTEGER PRIMARY KEY,ischat TEXT,stranger TEXT,limitmsg TEXT,cycle TEXT," +
			"record TEXT,time INTEGER  )";
	private static final String SQL_DELETE_CHAT_SETTING = "DROP TABLE IF EXISTS chat_setting";
	
	//投资意向
	private static final String SQL_CREATE_INVEST_LIST = "CREATE TABLE invest_list (_id INTEGER PRIMARY KEY,uid TEXT,investment_id TEXT,uname TEXT,position TEXT,full_position TEXT," +
			"stage_name TEXT,type_name TEXT,field_name TEXT,avatar TEXT,investment TEXT,projects TEXT,share TEXT,monetary_unit TEXT,in_aword TEXT,hash TEXT )";
	private static final String SQL_DELETE_INVEST_LIST = "DROP TABLE IF EXISTS invest_list";
	
	//实际在数据库中的列名类型定义
	private static final String TEXT_TYPE = " TEXT";
	private static final String TEXT_TYPE_COMMA = TEXT_TYPE + ",";
	private static final String INTEGER_TYPE = " INTEGER ";
	private static final String INTEGER_TYPE_COMMA = " INTEGER,";
	private static final String COMMA = ",";
	
	/**
	 * Assigned by initDataBase before every operation; it points at the process-wide helper
	 * singleton, not a per-provider helper.
	 */
	private MelsarioDBOpenHelper mMelsarioDBOpenHelper;

	/**
	 * Maps each path under AUTHORITY to a match code; anything that fits no pattern yields
	 * UriMatcher.NO_MATCH.
	 */
	private static final UriMatcher sUriMatcher;
	/**
	 * Passed to initDataBase by each operation, so the first call in a process (false) rebuilds
	 * the helper and sets this true; later calls rebuild only when the database file is missing.
	 */
	public static boolean isInited = false;
	public static final String AUTHORITY = "com.melsario.sqlite";
	/**
	 * Any difference from the version stored in the file runs onUpgrade or onDowngrade, which both
	 * drop and recreate every table, so changing it discards all local rows.
	 */
	public static final int DATABASE_VERSION = 14;

	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri CONTACTS_URI = Uri.withAppendedPath(AUTHORITY_URI, DataBaseTables.ContactsColumns.TABLE_NAME);
	
	public static final Uri AREAS_URI = Uri.withAppendedPath(AUTHORITY_URI, "area");
	public static final Uri TRADE_URI = Uri.withAppendedPath(AUTHORITY_URI, "trade");
	public static final Uri INVESTMENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "banktype");
	public static final Uri PROJECT_URI = Uri.withAppendedPath(AUTHORITY_URI, "project");
	public static final Uri MESSAGE_NOTIFY_URI = Uri.withAppendedPath(AUTHORITY_URI, "message_notify");
	public static final Uri CHAT_SETTING_URI = Uri.withAppendedPath(AUTHORITY_URI, "chat_setting");
	public static final Uri INVEST_URI = Uri.withAppendedPath(AUTHORITY_URI, "invest_list");
	
	/**
	 * Codes come in pairs: the even one selects a whole table, the next odd one a single row by
	 * _id, e.g. AREAS 4 and AREAS_ID 5.
	 */
	private static final int CONTACTS = 2;
	private static final int CONTACTS_ID = 3;
	private static final int AREAS = 4;
	private static final int AREAS_ID = 5;
	private static final int TRADES = 8;
	private static final int TRADES_ID = 9;
	private static final int BANK_TYPE = 16;
	private static final int BANK_TYPE_ID = 17;
	private static final int PROJECT = 32;
	private static final int PROJECT_ID = 33;
	private static final int MESSAGE_NOTIFY = 64;
	private static final int MESSAGE_NOTIFY_ID = 65;
	private static final int CHAT_SETTING = 128;
	private static final int CHAT_SETTING_ID = 129;
	private static final int INVEST = 256;
	private static final int INVEST_ID = 257;
	
	static {
		// "#" matches only a path segment of digits, so ContentUris.parseId in the row cases of
		// filterUri gets a number.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, DataBaseTables.ContactsColumns.TABLE_NAME, CONTACTS);
		sUriMatcher.addURI(AUTHORITY, DataBaseTables.ContactsColumns.TABLE_NAME + "/#", CONTACTS_ID);
		sUriMatcher.addURI(AUTHORITY, "area", AREAS);
		sUriMatcher.addURI(AUTHORITY, "area/#", AREAS_ID);
		sUriMatcher.addURI(AUTHORITY, "trade", TRADES);
		sUriMatcher.addURI(AUTHORITY, "trade/#", TRADES_ID);
		sUriMatcher.addURI(AUTHORITY, "banktype", BANK_TYPE);
		sUriMatcher.addURI(AUTHORITY, "banktype/#", BANK_TYPE_ID);
		sUriMatcher.addURI(AUTHORITY, "project", PROJECT);
		sUriMatcher.addURI(AUTHORITY, "project/#", PROJECT_ID);
		sUriMatcher.addURI(AUTHORITY, "message_notify", MESSAGE_NOTIFY);
		sUriMatcher.addURI(AUTHORITY, "message_notify/#", MESSAGE_NOTIFY_ID);
		sUriMatcher.addURI(AUTHORITY, "chat_setting", CHAT_SETTING);
		sUriMatcher.addURI(AUTHORITY, "chat_setting/#", CHAT_SETTING_ID);
		sUriMatcher.addURI(AUTHORITY, "invest_list", INVEST);
		sUriMatcher.addURI(AUTHORITY, "invest_list/#", INVEST_ID);
	}

	/**
	 * Carries the table name and selection from filterUri back to the operation. Callers set
	 * selection before calling filterUri, because the row cases wrap that value; tableName stays
	 * null for an unknown URI.
	 */
	static final class TableContent {

		String tableName;

		String selection;

		private TableContent() {
		}

	}
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		initDataBase(isInited);
		LogUtil.v("query: uri=" + uri + "  projection=" + Arrays.toString(projection) + "  selection=[" + selection + "]  args=" + Arrays.toString(selectionArgs) + "  order=[" + sortOrder + "]");
		TableContent tableContent = new TableContent();
		tableContent.selection = selection;
		// For area/5 with selection "pid=1", the where clause becomes "_id=5 AND (pid=1)".
		filterUri(uri, tableContent);
		SQLiteDatabase db = mMelsarioDBOpenHelper.getReadableDatabase();
		Cursor ret = null;
		// No grouping or having; the returned cursor stays open for the caller to close.
		ret = db.query(tableContent.tableName, projection, tableContent.selection, selectionArgs, null, null, sortOrder);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		initDataBase(isInited);
		TableContent tableContent = new TableContent();
		filterUri(uri, tableContent);
		SQLiteDatabase db = mMelsarioDBOpenHelper.getWritableDatabase();
		long rowId = -1;
		// putAll copies the caller's entries into a new map, so later changes to the caller's
		// object do not reach this insert.
		ContentValues cv = new ContentValues();
		cv.putAll(values);
		db.beginTransaction();
		// Only table URIs insert; a row URI such as message_notify/7 matches no case, leaves rowId
		// at -1, and the method returns null.
		switch (sUriMatcher.match(uri)) {
		case CONTACTS:
			rowId = db.insert(tableContent.tableName, null, cv); 
			break;
		case AREAS:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		case TRADES:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		case BANK_TYPE:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		case PROJECT:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		case MESSAGE_NOTIFY:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		case CHAT_SETTING:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		case INVEST:
			rowId = db.insert(tableContent.tableName, null, cv);
			break;
		default:
			LogUtil.e(TAG, " UnKnown URI == " + uri);
			break;
		}
		// Marked successful even when nothing was inserted, since SQLiteDatabase.insert reports a
		// failed insert by returning -1 rather than throwing.
		db.setTransactionSuccessful();
		db.endTransaction();
		Uri newUri = null;
		if (rowId > -1) {
			ContentResolver resolver = getContext().getContentResolver();
			newUri = ContentUris.withAppendedId(uri, rowId);
			resolver.notifyChange(newUri, null);
		}
		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		initDataBase(isInited);
		LogUtil.v("delete: uri=" + uri + "  where=" + selection + "  selectionArgs=" + "[" + Arrays.toString(selectionArgs) + "]");

		TableContent tableContent = new TableContent();
		tableContent.selection = selection;
		// A null selection on a table URI removes every row of that table.
		filterUri(uri, tableContent);
		SQLiteDatabase db = mMelsarioDBOpenHelper.getWritableDatabase();
        db.beginTransaction();
        int count = 0;
        try {
        	// An exception is logged and the transaction ends unmarked, so it rolls back and
        	// callers get 0. Otherwise they get the number of rows removed.
        	int deleted = db.delete(tableContent.tableName, tableContent.selection, selectionArgs);
            
            db.setTransactionSuccessful();
            count = deleted;
        } catch (Exception e) {
            LogUtil.e(TAG, " Error == " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
            
        }
        return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		initDataBase(isInited);
		LogUtil.v("update: uri=" + uri + " values=[" + values.toString() + "]  selection=[" + selection + "]  args=" + Arrays.toString(selectionArgs) + "]");

		TableContent tableContent = new TableContent();
		tableContent.selection = selection;
		// The id filter is merged in here, so update(message_notify/7, values, null, null) changes
		// only row 7, while the table URI with a null selection changes every row.
		filterUri(uri, tableContent);
		SQLiteDatabase db = mMelsarioDBOpenHelper.getWritableDatabase();
		db.beginTransaction();
		int ret = 0;
		try {
			// ret holds the number of rows changed, and stays 0 when an exception is thrown.
			int changed = db.update(tableContent.tableName, values, tableContent.selection, selectionArgs);
			db.setTransactionSuccessful();
			ret = changed;
		} catch (Exception e) {
			LogUtil.e(TAG, " Error == " + e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return ret;
	}
	
	/**
	 * Each row-id code narrows by row. Contacts/12 with selection "status=1" becomes "_id=12 AND
	 * (status=1)"; the parentheses keep an OR in the caller's clause inside the id filter.
	 */
	private void filterUri(Uri uri, TableContent tableContent) {
		switch (sUriMatcher.match(uri)) {
		case CONTACTS:
			tableContent.tableName = DataBaseTables.ContactsColumns.TABLE_NAME;
			break;
		case CONTACTS_ID:
			tableContent.tableName = DataBaseTables.ContactsColumns.TABLE_NAME;
			// Same merge as selectionWithId, written inline for contacts.
			tableContent.selection = "_id=" + String.valueOf(ContentUris.parseId(uri)) +
                    (!TextUtils.isEmpty(tableContent.selection) ? (" AND (" + tableContent.selection + ')') : "");
			break;
		case AREAS:
			tableContent.tableName = "area";
			break;
		case AREAS_ID:
			tableContent.tableName = "area";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		case TRADES:
			tableContent.tableName = "trade";
			break;
		case TRADES_ID:
			tableContent.tableName = "trade";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		case BANK_TYPE:
			tableContent.tableName = "banktype";
			break;
		case BANK_TYPE_ID:
			tableContent.tableName = "banktype";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		case PROJECT:
			tableContent.tableName = "project";
			break;
		case PROJECT_ID:
			tableContent.tableName = "project";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		case MESSAGE_NOTIFY:
			tableContent.tableName = "message_notify";
			break;
		case MESSAGE_NOTIFY_ID:
			tableContent.tableName = "message_notify";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		case CHAT_SETTING:
			tableContent.tableName = "chat_setting";
			break;
		case CHAT_SETTING_ID:
			tableContent.tableName = "chat_setting";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		case INVEST:
			tableContent.tableName = "invest_list";
			break;
		case INVEST_ID:
			tableContent.tableName = "invest_list";
			tableContent.selection = selectionWithId(uri, tableContent.selection);
			break;
		// Unknown URIs are only logged, leaving tableName null.
		default:
			LogUtil.e(TAG, "Unknown URI == " + uri);
			break;
		}
	}

	private static String selectionWithId(Uri uri, String selection) {
		// TextUtils.isEmpty covers null and "", so area/5 with no selection gives just "_id=5".
		return "_id=" + String.valueOf(ContentUris.parseId(uri)) +
				(!TextUtils.isEmpty(selection) ? (" AND (" + selection + ')') : "");
	}
	
	/**
	 * Kept as a process-wide singleton; the file path is fixed when the instance is built, so
	 * switching to another database needs destroyInstance before getInstance.
	 */
	static class MelsarioDBOpenHelper extends SQLiteOpenHelper {
		
		/**
		 * Recomputed by every getInstance call; initDataBase reads it for its existence check
		 * before getInstance refreshes it, so that check sees the path from class load or the
		 * previous getInstance.
		 */
		public static String DATABASE_NAME = GlobalConfig.mDataBasePath + GlobalConfig.mDataFileName;

		public static synchronized MelsarioDBOpenHelper getInstance(Context ctx) {
			DATABASE_NAME = GlobalConfig.mDataBasePath + GlobalConfig.mDataFileName;
			if(mSingleton == null){
				mSingleton = new MelsarioDBOpenHelper(ctx, DATABASE_NAME, true);
			}
			return mSingleton;
		}

		private static MelsarioDBOpenHelper mSingleton =null;

		protected MelsarioDBOpenHelper(Context context, String name, boolean monitor) {
			// A null cursor factory selects the default cursor; the version given here decides
			// whether onCreate, onUpgrade or onDowngrade runs on first open.
			super(context, name, null, DATABASE_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			refreshDatabaseCaches(db);
		}

		private void refreshDatabaseCaches(SQLiteDatabase db) {
			initializeCache(db);
		}

		private void initializeCache(SQLiteDatabase db) {
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_CONTACTS);
			db.execSQL(SQL_CREATE_AREA_LIST);
			db.execSQL(SQL_CREATE_TRADE_LIST);
			db.execSQL(SQL_CREATE_INVESTMENT_LIST);
			db.execSQL(SQL_CREATE_PROJECT_LIST);
			db.execSQL(SQL_CREATE_MESSAGE_NOTIFY);
			db.execSQL(SQL_CREATE_CHAT_SETTING);
			db.execSQL(SQL_CREATE_INVEST_LIST);
			Bundle bundle = new Bundle();
			// After the tables exist, asks the sync framework to sync this authority, with no
			// account named and empty extras.
			ContentResolver.requestSync(null, AUTHORITY, bundle);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// oldVersion and newVersion are ignored: every table is dropped, IF EXISTS keeps a
			// table absent from the old file from raising an error, and onCreate rebuilds them
			// empty.
			db.execSQL(SQL_DELETE_CONTACTS);
			db.execSQL(SQL_DELETE_AREA_LIST);
			db.execSQL(SQL_DELETE_TRADE_LIST);
			db.execSQL(SQL_DELETE_INVESTMENT_LIST);
			db.execSQL(SQL_DELETE_PROJECT_LIST);
			db.execSQL(SQL_DELETE_MESSAGE_NOTIFY);
			db.execSQL(SQL_DELETE_CHAT_SETTING);
			db.execSQL(SQL_DELETE_INVEST_LIST);
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Without this override SQLiteOpenHelper throws when the file's version is higher than
			// DATABASE_VERSION; here a downgrade resets all tables instead.
			onUpgrade(db, oldVersion, newVersion);
		}
		
		public static void destroyInstance(){
			// Only clears the reference; the next getInstance builds a new helper for the current
			// DATABASE_NAME.
			mSingleton = null;
		}
	}
	
	/**
	 * With notify true, the helper is rebuilt only if the file is missing, after creating the
	 * private directory for the current uid. With false, it is always rebuilt. The result is false
	 * only when that directory creation fails. The database is opened under the same lock, so
	 * that two threads starting at once (the main thread and a loader) do not both create its
	 * tables through two helpers.
	 */
	public synchronized boolean initDataBase(boolean notify){
		// Stays true unless createPrivateDir reports failure.
		boolean result = true;
		if(notify){
			File file = new File(MelsarioDBOpenHelper.DATABASE_NAME);
			if (!file.exists()) {
				String uid = MyApplication.getInstance().getUid();
				result = GlobalConfig.createPrivateDir(getContext(), uid);
				// Drops the old helper so getInstance builds one for the freshly computed path;
				// the file itself is created by getWritableDatabase below.
				MelsarioDBOpenHelper.destroyInstance();
				mMelsarioDBOpenHelper = MelsarioDBOpenHelper.getInstance(getContext());
			}else{
				mMelsarioDBOpenHelper = MelsarioDBOpenHelper.getInstance(getContext());
			}
		}else{
			// Reached when callers pass isInited while it is still false.
			MelsarioDBOpenHelper.destroyInstance();
			mMelsarioDBOpenHelper = MelsarioDBOpenHelper.getInstance(getContext());
			MelsarioProvider.isInited = true;
		}
		// Opening here runs onCreate for a new file, or onUpgrade or onDowngrade on a version
		// mismatch, before the operation uses the helper.
		mMelsarioDBOpenHelper.getWritableDatabase();
		return result;
	}
}
