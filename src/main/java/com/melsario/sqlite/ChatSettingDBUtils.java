/*
 * Enum singleton that keeps stranger-chat settings in a single row of the provider at
 * CHAT_SETTING_URI. setChatSetting builds a StrangerChatSetting from a JSON response. insert
 * writes it to row _id 1, updating if that row exists and inserting otherwise, and appends the
 * comma-separated chat record to the application's stranger list. getChatSetting reads the top row
 * back, and updateRecord rewrites the record and time columns.
 */
package com.melsario.sqlite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melsario.base.MyApplication;
import com.melsario.bean.StrangerChatSetting;

import java.util.ArrayList;

import org.json.JSONObject;

public enum ChatSettingDBUtils {
	instance;

	/**
	 *  解析聊天设置
	 * @param root
	 */
	public StrangerChatSetting setChatSetting(JSONObject root) {
		// A missing "chat_setting" object gives the defaults is_chat "1", time "1", person "9999"
		// and chat "". If the object is present, optString gives "" for any missing key.
		JSONObject json = root.optJSONObject("chat_setting");
		StrangerChatSetting setting = new StrangerChatSetting();
		if (json == null) {
			setting.setChat("");
			setting.setTime("1");
			setting.setPerson("9999");
			setting.setIsChat("1");
		} else {
			setting.setIsChat(json.optString("is_chat"));
			setting.setPerson(json.optString("person"));
			setting.setTime(json.optString("time"));
		}
		// The record time is always the current time, not a value from the JSON.
		setting.setRecordTime(System.currentTimeMillis());
		JSONObject chat_person = root.optJSONObject("chat_person");
		// A "chat_person" object overrides chat, including the default set above.
		if (chat_person != null) {
			setting.setChat(chat_person.optString("chat"));
		}
		return setting;
	}

	/**
	 * Newest _id first, so moveToFirst reads the highest id.
	 */
	public static final String SORT_ORDER = "_id COLLATE LOCALIZED  DESC";

	/**
	 * 从数据库获取聊天设置数据，如果没有，则返回空的设置
	 * 
	 * @param context
	 */
	public StrangerChatSetting getChatSetting(Context context) {
		// With no row or a null cursor, the returned setting has no fields set.
		StrangerChatSetting setting = new StrangerChatSetting();
		Cursor cursor = context.getContentResolver().query(MelsarioProvider.CHAT_SETTING_URI, null, null,
				null, SORT_ORDER);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				setting.setIsChat(cursor.getString(cursor
						.getColumnIndex("ischat")));
				setting.setPerson(cursor.getString(cursor
						.getColumnIndex("limitmsg")));
				setting.setTime(cursor.getString(cursor
						.getColumnIndex("cycle")));
				setting.setChat(cursor.getString(cursor
						.getColumnIndex("record")));
				setting.setRecordTime(cursor.getLong(cursor
						.getColumnIndex("time")));
			}
			cursor.close();
		}
		return setting;
	}

	/**
	 * 保存聊天设置，已有记录则更新，否则插入
	 * 
	 * @param context
	 * @param setting
	 */
	public long insert(Context context, StrangerChatSetting setting) {
		if (setting == null) {
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("ischat", setting.getIsChat());
		cv.put("limitmsg", setting.getPerson());
		cv.put("cycle", setting.getTime());
		// An empty chat leaves the record column out, so an update keeps the stored record.
		if (!TextUtils.isEmpty(setting.getChat())) {
			String chat = setting.getChat();
			cv.put("record", chat);
			// 转化为陌生人list
			ArrayList<String> strangerList = MyApplication
					.getInstance().getStrangerList();
			if (strangerList == null) {
				strangerList = new ArrayList<String>();
				MyApplication
						.getInstance().setStrangerList(strangerList);
			}
			// For example, "a,b" gives ["a","b"], which is appended to the shared list; duplicates
			// are not removed.
			String[] array = chat.split(",");
			if (array != null) {
				for (int i = 0; i < array.length; i++) {
					strangerList.add(array[i]);
				}
			}
		}
		cv.put("time", setting.getRecordTime());
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("_id");
		whereClause.append("=?");
		
		// Settings always live in row _id 1.
		String[] id = { "1" };
		
		Cursor cursor = context.getContentResolver().query(MelsarioProvider.CHAT_SETTING_URI, null, whereClause.toString(), id,
				null);
		long result;
		// Returns the updated row count on update, the new row id on insert, or -1 when insert
		// gives no Uri.
		if (cursor != null && cursor.getCount() > 0) {
			int index = context.getContentResolver().update(MelsarioProvider.CHAT_SETTING_URI,
					cv, whereClause.toString(), id);
			result = index;
		} else {
			Uri uri = context.getContentResolver().insert(MelsarioProvider.CHAT_SETTING_URI, cv);
			if (null == uri) {
				result = -1;
			} else {
				result = ContentUris.parseId(uri);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 更新陌生人列表
	 * @param context
	 * @param list 陌生人list
	 */
	public int updateRecord(Context context, ArrayList<String> list, long currTime) {
		if (list == null) {
			return -1;
		}
		// Joins with commas, for example ["a","b"] gives "a,b," and then "a,b" after the trailing
		// comma is removed. An empty list stores "".
		StringBuilder array = new StringBuilder();
		for (String user : list) {
			array.append(user + ",");
		}
		if (array.toString().endsWith(",")) {
			array.deleteCharAt(array.length() -1);
		}
		ContentValues cv = new ContentValues();
		cv.put("record", array.toString());
		cv.put("time", currTime);
		// A null where clause updates every row in the table.
		int index = context.getContentResolver().update(MelsarioProvider.CHAT_SETTING_URI,
				cv, null, null);
		return index;
	}
}
