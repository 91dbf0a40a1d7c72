/*
 * Keeps the user's labels in the banktype table as rows with type 5, reached through the
 * provider's INVESTMENT_URI. bulkInsert first runs bulkDelete, which removes each tab's existing
 * type-5 row by its category id in uid, then inserts one type-5 row per tab, so a repeated tab
 * replaces its old row. getAllLabel reads every type-5 row back, mapping uid to tag id and title
 * to name. Both batches go through ContentResolver.applyBatch, and their exceptions are only
 * printed.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.melsario.bean.PersonTagInfo;
import com.melsario.bean.Tab;
import com.melsario.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public enum PersonLabelDBUtils {
	
	instance ;
	
	public void getAllLabel(Context context,List<PersonTagInfo> list){
		// A null list is logged and nothing is queried.
		if (list == null) {
			LogUtil.e("list hasnot been initlize");
			return;
		}
		Cursor cursor = getEnterList(context, null, 5);
		if (cursor == null) {
			LogUtil.e("cursor get error");
		} else {
			while(cursor.moveToNext()){
				PersonTagInfo personTagInfo = new PersonTagInfo();
				// The projection is null, so all columns, including uid and title, are present in
				// each row.
				String tag_id = cursor.getString(cursor.getColumnIndex("uid"));
				String name = cursor.getString(cursor.getColumnIndex("title"));
				personTagInfo.setTag_id(tag_id);
				personTagInfo.setName(name);
				list.add(personTagInfo);
			}
			cursor.close();
		}
	}
	
	private Cursor getEnterList(Context context,String[] projection, int lable_type){
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("type");
		selectionBuilder.append("=?");
		// type is an INTEGER column, so the bound text "5" is converted and matches a stored 5.
		String[] selectionArgs = new String[]{String.valueOf(lable_type)};
		Cursor cursor = null;
		cursor = context.getContentResolver().query(MelsarioProvider.INVESTMENT_URI, projection, selectionBuilder.toString(), selectionArgs, null);
		return cursor;
	}
	
	public void bulkInsert(Context context, List<Tab> tabs){
		if(tabs == null) return;
		// Deleting first keeps one row per category id: a tab already stored is removed and
		// written again with its new title.
		bulkDelete(context, tabs);
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for(Tab tab : tabs){
			ContentProviderOperation proviceOperation = ContentProviderOperation.newInsert(MelsarioProvider.INVESTMENT_URI)
					.withValue("uid", tab.getUser_category_id())
					.withValue("title", tab.getTitle())
					.withValue("type", 5)
					.build();
			operations.add(proviceOperation);
		}
		try {
			// The provider does not override applyBatch, so the base ContentProvider runs each
			// operation through insert one at a time, each in its own transaction; rows applied
			// before an exception stay.
			context.getContentResolver().applyBatch(MelsarioProvider.AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public void bulkDelete(Context context, List<Tab> tabs){
		if(tabs == null) return;
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// One selection string serves every delete; only the bound uid changes per tab, with type
		// fixed at 5.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("uid");
		selectionBuilder.append("=?");
		selectionBuilder.append(" AND ");
		selectionBuilder.append("type");
		selectionBuilder.append("=?");
		// Type-5 rows whose uid matches none of the given tabs are kept.
		for(Tab tab : tabs){
			String uid = tab.getUser_category_id();
			ContentProviderOperation contactOperation = ContentProviderOperation.newDelete(MelsarioProvider.INVESTMENT_URI)
					.withSelection(selectionBuilder.toString(), new String[]{uid, String.valueOf(5)})
					.build();
			operations.add(contactOperation);
		}
		
		try {
			context.getContentResolver().applyBatch(MelsarioProvider.AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
}
