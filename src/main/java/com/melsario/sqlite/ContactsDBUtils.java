/*
 * Caches contact rows behind MelsarioProvider.CONTACTS_URI and reads them back, either as raw
 * cursors that the caller must close or, in getFriendsInfo and getContactInfo, as CombineContact
 * beans built by convertCursorToContact, which close their own cursors. bulkInsert first removes
 * the given uids through bulkDelete and then writes the new rows in a second batch. While writing,
 * it derives the level and searchkey columns that the level queries and the LIKE searches later
 * filter on. All access goes through the single enum constant, which holds no mutable state.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.melsario.bean.CombineContact;
import com.melsario.bean.PersonAvatar;
import com.melsario.sqlite.DataBaseTables.ContactsColumns;
import com.melsario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 友人列表的管理工具类
 *
 */
public enum ContactsDBUtils {
	/**
	 * The only constant of the enum, so every caller shares this one stateless instance.
	 */
	instance;
	
	/**
	 * Expands to "score DESC  , sortkey  ASC": the highest score comes first, and rows with equal
	 * scores are ordered by their sort key.
	 */
	public static final String CONTACT_SORT_ORDER = 
			ContactsColumns.COLUMN_NAME_SCORE
			+ " DESC " + " , "
			+ ContactsColumns.COLUMN_NAME_SORTKEY + " "
			+ " ASC";
	
	/**
	 * 获取组织名单
	 */
	public Cursor getEnterList(Context context, String[] projection){
		// Matches level 1 OR level 0; bulkInsert only ever writes these two values, so every row
		// it creates is included.
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(ContactsColumns.COLUMN_NAME_LEVEL);
		selection_sb.append("=?").append(" OR ");
		selection_sb.append(ContactsColumns.COLUMN_NAME_LEVEL);
		selection_sb.append("=?");
		String selection_arg[] = new String[] { 
				String.valueOf(1),
				String.valueOf(0) };
		
		// The cursor is returned open, and possibly null; closing it is the caller's job.
		Cursor cursor = context.getContentResolver().query(
				MelsarioProvider.CONTACTS_URI, projection,
				selection_sb.toString(), selection_arg, CONTACT_SORT_ORDER);
		
		return cursor;
	}
	
	/**
	 * 获取指定条件的友人
	 * @param context
	 * @param selection
	 * @param projection
	 * @return
	 */
	public Cursor getContacts(Context context,String selection,String[] projection){
		// No selection arguments are bound, so the selection must be complete SQL text with no "?"
		// placeholders.
		Cursor cursor = context
				.getContentResolver()
				.query(MelsarioProvider.CONTACTS_URI, projection, selection, null, CONTACT_SORT_ORDER);
		return cursor;
	}
	
	public Cursor getJoinedFriends(Context context, String[] projection) {
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(ContactsColumns.COLUMN_NAME_LEVEL);
		selection_sb.append("=?");
		String selection_arg[] = new String[] { String
				.valueOf(1) };
		// Only level 1 rows, ordered by sort key alone; unlike the other lists, score is ignored
		// here.
		Cursor cursor = context
				.getContentResolver()
				.query(MelsarioProvider.CONTACTS_URI, projection,
						selection_sb.toString(), selection_arg, ContactsColumns.COLUMN_NAME_SORTKEY + "  ASC");
		return cursor;
	}
	
	public List<CombineContact> getFriendsInfo(Context context) {
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(ContactsColumns.COLUMN_NAME_LEVEL);
		selection_sb.append("=?");
		String selection_arg[] = new String[] { String
				.valueOf(1) };
		// A null projection fetches every column, which convertCursorToContact needs for its
		// column lookups.
		Cursor cursor = context
				.getContentResolver()
				.query(MelsarioProvider.CONTACTS_URI, null,
						selection_sb.toString(), selection_arg, CONTACT_SORT_ORDER);
		List<CombineContact> lists = new ArrayList<CombineContact>();
		
		// A null cursor yields an empty list rather than null, and the cursor is closed here once
		// the rows are converted.
		if(null != cursor){
			while (cursor.moveToNext()) {
				lists.add(convertCursorToContact(cursor));
			}
			cursor.close();
		}
		
		return lists;
	}
	/**
	 * 获取未加入组织成员
	 * 
	 * @param context
	 * @param projection
	 * @return
	 */
	public Cursor getUnOrgaMemberList(Context context, String projection[]) {
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(ContactsColumns.COLUMN_NAME_LEVEL);
		selection_sb.append("=?");
		// Level 0 rows are the ones whose uid began with "x-" when bulkInsert stored them.
		String selection_arg[] = new String[] { String
				.valueOf(0) };
		Cursor cursor = context
				.getContentResolver()
				.query(MelsarioProvider.CONTACTS_URI, projection,
						selection_sb.toString(), selection_arg, CONTACT_SORT_ORDER);
		return cursor;
	}
	
	/**
	 * 根据关键字搜索所有联系人
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public Cursor getSearchList(Context context, String key) {
		StringBuilder selection_sb = new StringBuilder();
		// key must not be null because it is trimmed before use; for example, " wang " becomes the
		// argument "%wang%", matching any searchkey that contains "wang".
		key = key.trim();
		selection_sb.append(ContactsColumns.COLUMN_NAME_SEARCHKEY).append(" LIKE ?");
		String selection_arg[] = new String[] { "%" + key + "%" };
		Cursor cursor = context
				.getContentResolver()
				.query(MelsarioProvider.CONTACTS_URI, null,
						selection_sb.toString(), selection_arg, CONTACT_SORT_ORDER);
		return cursor;
	}
	
	public Cursor getMessageSearchList(Context context, String selection, String key, String sortOrder) {
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(selection);
		String selection_arg[] = null;
		// Example: with selection "level=1" and key "li", the query becomes "level=1 AND searchkey
		// LIKE ?" with the argument "%li%"; with an empty key, the selection is used unchanged and
		// no arguments are bound.
		if(!StringUtils.isEmpty(key)){
			selection_sb.append(" AND ");
			selection_sb.append(ContactsColumns.COLUMN_NAME_SEARCHKEY).append(" LIKE ?");
			selection_arg = new String[] { "%" + key.trim() + "%" };
		}
		Cursor cursor = context
				.getContentResolver()
				.query(MelsarioProvider.CONTACTS_URI, null,
						selection_sb.toString(), selection_arg, sortOrder);
		return cursor;
	}
	
	
	/**
	 * 获取联系人信息
	 * @param context
	 * @param uid
	 * @return
	 */
	public CombineContact getContactInfo(Context context,String uid){
		CombineContact combineContact = null;
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(ContactsColumns.COLUMN_NAME_UID);
		selection_sb.append("=?");
		String selection_arg[] = new String[] { uid };
		// No sort order is given, so when several rows share a uid only whichever comes first is
		// converted; the method returns null when nothing matches.
		Cursor cursor = context.getContentResolver().query(MelsarioProvider.CONTACTS_URI, null, selection_sb.toString(), selection_arg, null);
		if(null != cursor){
			if(cursor.moveToFirst()){
				combineContact = convertCursorToContact(cursor);
			}
			
			cursor.close();
		}
		
		return combineContact;
	}
	
	/**
	 * 将Cursor转成联系人bean解析
	 * 
	 * @param cursor
	 * @return CombineContact
	 */

	private CombineContact convertCursorToContact(Cursor cursor) {
		CombineContact contact = new CombineContact();
		PersonAvatar avatar;
		// getColumnIndex returns -1 for a column the cursor does not contain, so the cursor must
		// carry uid, name, position, phone and photo.
		int uid_index = cursor.getColumnIndex(ContactsColumns.COLUMN_NAME_UID);
		int name_index = cursor.getColumnIndex(ContactsColumns.COLUMN_NAME_NAME);
		int position_index = cursor.getColumnIndex(ContactsColumns.COLUMN_NAME_POSITION);
		int phone_index = cursor.getColumnIndex(ContactsColumns.COLUMN_NAME_PHONE);
		int avatar_index = cursor.getColumnIndex(ContactsColumns.COLUMN_NAME_PHOTO);

		contact.setUid(cursor.getString(uid_index));
		contact.setUname(cursor.getString(name_index));
		contact.setPosition(cursor.getString(position_index));
		contact.setPhone(cursor.getString(phone_index));
		
		// Only the middle-size avatar is restored, from the single photo column.
		avatar = new PersonAvatar();
		avatar.setAvatar_middle(cursor.getString(avatar_index));
		contact.setAvatar(avatar);
		
		return contact;
	}

	
	/**
	 * Returns the new row id, parsed from the last path segment of the URI the provider returns,
	 * or -1 when contact is null or the insert yields no URI.
	 */
	public long insert(Context context,CombineContact contact){
		long result =-1;
		if(null != contact){
			ContentValues values = new ContentValues();
			values.put(ContactsColumns.COLUMN_NAME_UID, contact.getUid());
			values.put(ContactsColumns.COLUMN_NAME_NAME, contact.getUname());
			values.put(ContactsColumns.COLUMN_NAME_POSITION, contact.getPosition());
			values.put(ContactsColumns.COLUMN_NAME_PHONE, contact.getPhone());
			values.put(ContactsColumns.COLUMN_NAME_AREA, contact.getArea());
			values.put(ContactsColumns.COLUMN_NAME_LOCATION, contact.getLocation());
			values.put(ContactsColumns.COLUMN_NAME_EMAIL, contact.getEmail());
			values.put(ContactsColumns.COLUMN_NAME_GENDER, contact.getSex());
			values.put(ContactsColumns.COLUMN_NAME_COMPANY, contact.getCompany());
			values.put(ContactsColumns.COLUMN_NAME_PROVINCE, contact.getProvince());
			values.put(ContactsColumns.COLUMN_NAME_SHARE, contact.getShare());
			values.put(ContactsColumns.COLUMN_NAME_POWER, contact.getPower());
			values.put(ContactsColumns.COLUMN_NAME_INTRO, contact.getIntro());
			values.put(ContactsColumns.COLUMN_NAME_CITY, contact.getCity());
			values.put(ContactsColumns.COLUMN_NAME_SORTKEY, contact.getFirst_letter());


			Uri uri = context.getContentResolver().insert(MelsarioProvider.CONTACTS_URI, values);
			if(null != uri){
				result = ContentUris.parseId(uri);
			}
		}
		
		return result;
	}
	/**
	 * 删除所有联系人数据
	 * @param context
	 */
	public void delete(Context context){
		context.getContentResolver().delete(MelsarioProvider.CONTACTS_URI, null, null);
	}

	
	/**
	 * 批量插入联系人
	 * @param context
	 * @param contactLists
	 */
    public void bulkInsert(Context context, List<String> uids, List<CombineContact> contactLists,String ts) {
        if (null != contactLists) {
        	
        	// Deleting the given uids first makes a re-sent contact replace its old row instead of
        	// duplicating it; the deletion runs as its own batch, so it stays applied even if the
        	// insert batch below fails.
        	bulkDelete(context, uids);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (CombineContact contact : contactLists) {
            	// Example: name "Li", company "Acme" and position "CTO" give the searchkey "Li
            	// Acme CTO", which getSearchList and getMessageSearchList match with LIKE.
            	StringBuilder searchKey = new StringBuilder();
            	searchKey.append(contact.getUname())
            	.append(" ").append(contact.getCompany())
            	.append(" ").append(contact.getPosition());
            	int level = 1;
            	String key = contact.getUid();
            	// Contacts whose uid is blank after trimming are skipped; the uid itself must be
            	// non-null, since it is trimmed.
            	if(StringUtils.isEmpty(key.trim())){
					continue;
				}
				
				// uid 以 "x-" 开头的记为 level 0
				if(key.startsWith("x-")){
					level = 0;
				}
                // getAvatar() must return a non-null avatar, because its middle URL is read
                // directly into the photo column.
                ContentProviderOperation.Builder cpo = ContentProviderOperation
                        .newInsert(MelsarioProvider.CONTACTS_URI)
                        .withValue(ContactsColumns.COLUMN_NAME_UID, contact.getUid())
                        .withValue(ContactsColumns.COLUMN_NAME_NAME,contact.getUname())
                        .withValue(ContactsColumns.COLUMN_NAME_POSITION, contact.getPosition())
                        .withValue(ContactsColumns.COLUMN_NAME_GENDER, contact.getSex())
                        .withValue(ContactsColumns.COLUMN_NAME_PHONE, contact.getPhone())
                        .withValue(ContactsColumns.COLUMN_NAME_LOCATION, contact.getLocation())
                        .withValue(ContactsColumns.COLUMN_NAME_PHOTO, contact.getAvatar().getAvatar_middle())
                        .withValue(ContactsColumns.COLUMN_NAME_INTRO, contact.getIntro())
                        .withValue(ContactsColumns.COLUMN_NAME_CITY, contact.getCity())
                        .withValue(ContactsColumns.COLUMN_NAME_SORTKEY, contact.getFirst_letter())
                        .withValue(ContactsColumns.COLUMN_NAME_SHARE, contact.getShare())
                        .withValue(ContactsColumns.COLUMN_NAME_AREA, contact.getArea())
                        .withValue(ContactsColumns.COLUMN_NAME_EMAIL, contact.getEmail())
                        .withValue(ContactsColumns.COLUMN_NAME_COMPANY, contact.getCompany())
                        .withValue(ContactsColumns.COLUMN_NAME_PROVINCE, contact.getProvince())
                        .withValue(ContactsColumns.COLUMN_NAME_POWER, contact.getPower())
                        .withValue(ContactsColumns.COLUMN_NAME_RELATED, contact.getLevel_desc())
                        .withValue(ContactsColumns.COLUMN_NAME_SEARCHKEY, searchKey.toString())
                        .withValue(ContactsColumns.COLUMN_NAME_SCORE, contact.getScore())
                        .withValue(ContactsColumns.COLUMN_NAME_LEVEL, level);
               

                operations.add(cpo.build());
            }
            try {
                // All inserts go to the provider as one batch; any failure is only printed, so the
                // caller gets no signal.
                context.getContentResolver().applyBatch("com.melsario.sqlite", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
	 /**
     * 批量删除指定uid的联系人
     * @param context
     * @param uids
     */
    
    public void bulkDelete(Context context, List<String> uids) {
    	
    	 // A null list does nothing; otherwise each uid becomes its own "uid=?" delete operation,
    	 // and the operations are sent as one batch.
    	 if (null != uids) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (String uid : uids) {
                ContentProviderOperation.Builder cpo = ContentProviderOperation
                        .newDelete(MelsarioProvider.CONTACTS_URI).withSelection(
                                ContactsColumns.COLUMN_NAME_UID + "=?",
                                new String[] {uid});
                operations.add(cpo.build());
            }
            try {
                context.getContentResolver().applyBatch("com.melsario.sqlite", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * The int uid is bound as its decimal string; the method returns the number of rows the
	 * resolver reports as deleted.
	 */
	public int delete(Context context,int uid){
		StringBuilder selection_sb = new StringBuilder();
		selection_sb.append(ContactsColumns.COLUMN_NAME_UID);
		selection_sb.append("=?");
		String selection_arg[] = new String[] { String
				.valueOf(uid) };
		int result = context
				.getContentResolver()
				.delete(MelsarioProvider.CONTACTS_URI,
						selection_sb.toString(), selection_arg);
		return result;
	}
	
}
