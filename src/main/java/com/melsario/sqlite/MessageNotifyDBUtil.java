/*
 * Stores notification records in the message_notify table through the provider's
 * MESSAGE_NOTIFY_URI, using the caller's ContentResolver for every call and keeping no state of
 * its own. Inserting a record with a positive record id first deletes any earlier rows with that
 * id, so a notification is replaced rather than duplicated. Reads return rows newest first by
 * uptime, the unread count is the number of rows with isread 0, and setRead marks every row read
 * in one update.
 */
package com.melsario.sqlite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melsario.bean.MessageNotifyInfo;
import com.melsario.utils.LogUtil;

public enum MessageNotifyDBUtil {
	
	instance;

	/**
	 * 插入通知记录
	 * @param context
	 * @param info
	 * @return	返回数据库相应数据_id，如果相应错误返回-1
	 */
	public long insert(Context context, MessageNotifyInfo info){
		long result = -1;
		if (info == null) {
			LogUtil.e("Message Notify can't be null");
		} else {
			// Ids of 0 or below skip this delete. The delete and the insert are separate provider
			// calls, each in its own transaction.
			if(info.getRecord_id() > 0){
				deleteByRecordID(context, info.getRecord_id());
			}
			ContentValues values = new ContentValues();
			values.put("groupid", info.getGroup_id());
			values.put("recordid", info.getRecord_id());
			values.put("groupname", info.getName());
			values.put("uid", info.getUid());
			values.put("name", info.getUname());
			values.put("action", info.getAction());
			// When there is no avatar or its middle image is empty, backimg is not put and the row
			// stores NULL there.
			if(info.getAvatar()!=null && !TextUtils.isEmpty(info.getAvatar().getAvatar_middle())){
				values.put("backimg", info.getAvatar().getAvatar_middle());
			}
			
			values.put("content", info.getContent());
			values.put("comment", info.getComment());
			values.put("title", info.getTitle());
			values.put("uptime", info.getTime());
			values.put("isread", info.getIsRead());
			
			
			Uri uri = context.getContentResolver().insert(MelsarioProvider.MESSAGE_NOTIFY_URI, values);
			// The provider returns null when no row is inserted, which leaves -1; otherwise the id
			// is the last path segment, e.g. message_notify/7 gives 7.
			if(uri != null){
				result = ContentUris.parseId(uri);
			}
		}
		return result;
	}
	
	/**
	 * 根据ID删除通知
	 * @param context
	 */
	public void deleteByID(Context context, String id){
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("_id");
		selectionBuilder.append("=?");
		String[] selectionArgs = new String[]{id};
		context.getContentResolver().delete(MelsarioProvider.MESSAGE_NOTIFY_URI, selectionBuilder.toString(), selectionArgs);
	}
	
	/**
	 * 根据记录ID删除通知
	 * @param context
	 */
	public void deleteByRecordID(Context context,long recordID){
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("recordid");
		selectionBuilder.append("=?");
		// recordid is an INTEGER column, so SQLite converts the text argument "42" before
		// comparing and it matches a stored 42.
		String[] selectionArgs = new String[]{String.valueOf(recordID)};
		context.getContentResolver().delete(MelsarioProvider.MESSAGE_NOTIFY_URI, selectionBuilder.toString(), selectionArgs);
	}
	
	/**
	 * 删除通知
	 * @param context
	 */
	public void delete(Context context){
		// A null selection removes every notification row.
		context.getContentResolver().delete(MelsarioProvider.MESSAGE_NOTIFY_URI, null, null);
	}
	
	/**
	 * 获取消息通知列表
	 * @param context
	 * @return
	 */
	public Cursor getEnterList(Context context){
		Cursor cursor = null;
		// The caller must close the returned cursor.
		cursor = context.getContentResolver().query(MelsarioProvider.MESSAGE_NOTIFY_URI, null, null, null, "uptime DESC ");
		return cursor;
	}
	
	/**
	 * 获取未读消息个数
	 * @param context
	 * @return
	 */
	public int getUnReadCount(Context context){
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("isread");
		selectionBuilder.append("=0");
		int unReadNum = 0;
		Cursor cursor = context.getContentResolver().query(MelsarioProvider.MESSAGE_NOTIFY_URI, null, selectionBuilder.toString(), null, null);
		if(cursor != null){
			// A null cursor leaves the count at 0; the cursor is closed once counted.
			unReadNum = cursor.getCount();
			cursor.close();
		}
		return unReadNum;
	}
	
	/**
	 * 设置所有通知为已读
	 * @param context
	 */
	public void setRead(Context context){
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		// A table URI with a null selection sets isread to 1 on every row.
		context.getContentResolver().update(MelsarioProvider.MESSAGE_NOTIFY_URI, values, null, null);
	}

}
