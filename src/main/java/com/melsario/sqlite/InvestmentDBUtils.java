/*
 * Stores uid, title and type rows at MelsarioProvider.INVESTMENT_URI, using the ProjectColumns
 * names. getInvestment reads all rows of one type through the private getEnterList and appends
 * them to two caller-owned lists in the same order. bulkInsert first deletes every row matching an
 * entry's uid and type, then inserts the entries in a second batch, so re-sent entries replace
 * their old rows.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.melsario.bean.InvestmentInfo;
import com.melsario.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容模块
 */
public enum InvestmentDBUtils {
	instance;
	/**
	 * Orders by "_id", the BaseColumns name shared by all the tables.
	 */
	public static final String CONTACT_SORT_ORDER = DataBaseTables.AreaColumns._ID + " COLLATE LOCALIZED " + " ASC";//排序
	private static final String ROOT = "0";
	
	public void getInvestment(Context context,List<InvestmentInfo> list, List<String> titles, int type) {
		// With a null list, the method only logs and returns; titles must be non-null, because it
		// is appended to without a check.
		if(null == list){
			LogUtil.e("list hasnot been initlize");
			return;
		}
		
		Cursor cursor = getEnterList(context, null, type);
		
		if(null == cursor){
			LogUtil.e("cursor get error");
			return;
		}
		
		while (cursor.moveToNext()) {
			InvestmentInfo entry=new InvestmentInfo();
			String uid = cursor.getString(cursor.getColumnIndex(DataBaseTables.ProjectColumns.COLUMN_NAME_UID));
			String title = cursor.getString(cursor.getColumnIndex(DataBaseTables.ProjectColumns.COLUMN_NAME_TITLE));
			
			entry.setUid(uid);
			entry.setTitle(title);
			
			// Appending to both lists together keeps them parallel: titles.get(i) is the title of
			// list.get(i).
			list.add(entry);
			titles.add(title);
			
		}
		cursor.close();
	}
	
	

	/**
	 * 获取table数据
	 * 
	 * @param context
	 * @return Cursor
	 */
	private Cursor getEnterList(Context context, String[] projection, int type) {
		StringBuilder selection_sb = new StringBuilder();
		// Selects one category; for example, type 2 binds "2" to "type=?".
		selection_sb.append(DataBaseTables.ProjectColumns.COLUMN_NAME_TYPE);
		selection_sb.append("=?");
		String selection_arg[] = new String[] { String.valueOf(type) };
		Cursor cursor=null;
		cursor = context.getContentResolver().query(
				MelsarioProvider.INVESTMENT_URI, projection, selection_sb.toString(),
				selection_arg, CONTACT_SORT_ORDER);
		return cursor;
	}
	
	
    public void bulkInsert(Context context, List<InvestmentInfo> contactLists) {
        if (null != contactLists) {
        	// Removing matching uid and type pairs first prevents duplicates when the same entries
        	// are stored again.
        	bulkDelete(context, contactLists);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (InvestmentInfo entry : contactLists) {
                ContentProviderOperation.Builder cpo = ContentProviderOperation
                        .newInsert(MelsarioProvider.INVESTMENT_URI)
                        .withValue(DataBaseTables.ProjectColumns.COLUMN_NAME_UID, entry.getUid())
                        .withValue(DataBaseTables.ProjectColumns.COLUMN_NAME_TITLE,entry.getTitle())
                		.withValue(DataBaseTables.ProjectColumns.COLUMN_NAME_TYPE, entry.getType());
               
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
    
    public void bulkDelete(Context context, List<InvestmentInfo> contactLists) {
		if (null != contactLists) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			StringBuilder sb = new StringBuilder();
			// The selection text "uid=? AND type=?" is built once and shared by all operations;
			// only the bound uid and type differ per entry.
			sb.append(DataBaseTables.ProjectColumns.COLUMN_NAME_UID).append("=?")
			.append(" AND ")
			.append(DataBaseTables.ProjectColumns.COLUMN_NAME_TYPE)
			.append("=?");
			
			for (InvestmentInfo entryInfo : contactLists) {
				String uid = entryInfo.getUid();
				int type = entryInfo.getType();
				ContentProviderOperation.Builder cpo = ContentProviderOperation
						.newDelete(MelsarioProvider.INVESTMENT_URI).withSelection(
								sb.toString(),
								new String[] { uid , String.valueOf(type)});
				operations.add(cpo.build());
			}
			try {
				context.getContentResolver().applyBatch(
						"com.melsario.sqlite", operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}
	

}
