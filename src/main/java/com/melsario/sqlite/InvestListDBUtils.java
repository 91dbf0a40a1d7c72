/*
 * Caches the "following me" investor list at MelsarioProvider.INVEST_URI. bulkInsert clears the
 * whole table, then writes one row per bean: array and list fields are flattened into comma-joined
 * text, and the caller's ts is stamped into the hash column. getCacheInvestList reads every row
 * back through convertCursorToEntry, which splits that text on the same TOKEN. The round trip only
 * preserves values that contain no commas, and project entries come back carrying only their
 * names.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.melsario.bean.CombineInvestment;
import com.melsario.bean.InvestmentProjects;
import com.melsario.bean.PersonAvatar;
import com.melsario.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum InvestListDBUtils {
	INSTANCE;
	/**
	 * Separator shared by writing (formatMultiValue, the projects join) and reading (split); both
	 * sides must agree on it.
	 */
	private static final String TOKEN = ",";
	/**
	 * Orders rows by their _id column; COLLATE LOCALIZED is the locale-aware collation Android
	 * registers for SQLite.
	 */
	private static final String SORT_ORDER = DataBaseTables.InvestmentListColumns._ID+" COLLATE LOCALIZED ASC";//排序
	
	/**
	 * 获取缓存的关注我的人列表
	 * @param context
	 * @return List<CombineInvestment>
	 */
	public List<CombineInvestment> getCacheInvestList(Context context) {
		// Always returns a list, empty when the cursor is null or has no rows, and closes the
		// cursor itself.
		List<CombineInvestment> lists = new ArrayList<CombineInvestment>();
		Cursor cursor = context.getContentResolver().query(MelsarioProvider.INVEST_URI,
				null, null, null,
				SORT_ORDER);
		
		if(cursor != null) {
			while (cursor.moveToNext()){
				lists.add(convertCursorToEntry(cursor));
			}
			cursor.close();
		}
		
		return lists;
	}
	
	
	
	/**
	 * 将Cursor转成投资机构bean解析
	 * 
	 * @param cursor
	 * @return CombineInvestment
	 */

	private CombineInvestment convertCursorToEntry(Cursor cursor) {
		CombineInvestment combine;
	
		int investId_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.INVESTMENT_ID);
		int uid_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.UID);
		int position_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.POSITION);
		int uname_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.UNMAE);
		int fullPosition_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.FULL_POSITION);
		int stage_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.STAGE_NAME);
		int type_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.TYPE_NAME);
		int field_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.FIELD_NAME);
		int avatar_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.AVATAR);
		int investment_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.INVESTMENT);
		int projects_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.PROJECTS);
		int award_index = cursor.getColumnIndex(DataBaseTables.InvestmentListColumns.IN_AWORD);
		
		combine = new CombineInvestment();
		
		// investment_id is mapped to setId, and full_position to setUser_position, mirroring the
		// bulkInsert mapping.
		combine.setId(cursor.getString(investId_index));
		combine.setUid(cursor.getString(uid_index));
		combine.setUname(cursor.getString(uname_index));
		combine.setPosition(cursor.getString(position_index));
		combine.setUser_position(cursor.getString(fullPosition_index));
		combine.setBankroll_type_name(cursor.getString(type_index));
		combine.setInvestment(cursor.getString(investment_index));
		combine.setIn_aword(cursor.getString(award_index));
		PersonAvatar avatar = new PersonAvatar();
		avatar.setAvatar_middle(cursor.getString(avatar_index));
		
		combine.setAvatar(avatar);
		// Example: stored text "Seed,A" becomes {"Seed", "A"}; when the text is empty, the field
		// is left unset.
		String stages = cursor.getString(stage_index);
		if(!StringUtils.isEmpty(stages)){
			combine.setInvestment_stage_name(stages.split(TOKEN));
		}
		String field = cursor.getString(field_index);
		if(!StringUtils.isEmpty(field)){
			combine.setInvestment_field_name(field.split(TOKEN));
		}
		
		String project = cursor.getString(projects_index);
		if(!StringUtils.isEmpty(project)){
			ArrayList<InvestmentProjects> projectLists = new ArrayList<InvestmentProjects>();
			// Each comma-separated piece becomes a project with only its name set; any other
			// project fields were never stored.
			String[] projectArray = project.split(TOKEN);
			int projectSize = projectArray.length;
			InvestmentProjects investmentProject;
			for(int i=0;i<projectSize;i++){
				investmentProject = new InvestmentProjects();
				investmentProject.setProject_name(projectArray[i]);
				projectLists.add(investmentProject);
			}
			
			combine.setProjects(projectLists);
		} 
		
		return combine;
	}
	
	/**
	 * 批量插入关注我的人
	 */
	public void bulkInsert(Context context, List<CombineInvestment> investLists, String ts) {
		if (null != investLists) {
			
			// The whole table is wiped on every call, so the cache always reflects exactly the
			// latest list; this delete runs separately from the insert batch below.
			delete(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Iterator<CombineInvestment> it = investLists.iterator();
			CombineInvestment combine;
			while(it.hasNext()){
				combine = it.next();
				String stages = formatMultiValue(combine.getInvestment_stage_name());
				String types = combine.getBankroll_type_name();
				String fields = formatMultiValue(combine.getInvestment_field_name());
				PersonAvatar avatar = combine.getAvatar();
				// A missing avatar is stored as an empty string rather than null.
				String avatarUrl = avatar == null?"":avatar.getAvatar_middle();
				ArrayList<InvestmentProjects> projectList = combine.getProjects();
				StringBuilder projects = new StringBuilder(); 
				if(null != projectList){
					Iterator<InvestmentProjects> project_it = projectList.iterator();
					InvestmentProjects investmentProjects;
					while(project_it.hasNext()){
						investmentProjects = project_it.next();
						projects.append(investmentProjects.getProject_name())
						.append(TOKEN);
					}
					
					// Removes the separator added after the last name; example: "P1,P2," becomes
					// "P1,P2".
					if(projects.toString().endsWith(TOKEN)){
						projects.deleteCharAt(projects.length()-1);
					}
				}
				ContentProviderOperation.Builder cpo = ContentProviderOperation
						.newInsert(MelsarioProvider.INVEST_URI)
						.withValue(DataBaseTables.InvestmentListColumns.UID, combine.getUid())
						.withValue(DataBaseTables.InvestmentListColumns.INVESTMENT_ID, combine.getId())
						.withValue(DataBaseTables.InvestmentListColumns.UNMAE, combine.getUname())
						.withValue(DataBaseTables.InvestmentListColumns.POSITION,combine.getPosition())
						.withValue(DataBaseTables.InvestmentListColumns.FULL_POSITION,combine.getUser_position())
						.withValue(DataBaseTables.InvestmentListColumns.STAGE_NAME,stages)
						.withValue(DataBaseTables.InvestmentListColumns.TYPE_NAME, types)
						.withValue(DataBaseTables.InvestmentListColumns.FIELD_NAME, fields)
						.withValue(DataBaseTables.InvestmentListColumns.AVATAR, avatarUrl)
						.withValue(DataBaseTables.InvestmentListColumns.INVESTMENT, combine.getInvestment())
						.withValue(DataBaseTables.InvestmentListColumns.PROJECTS, projects.toString())
						.withValue(DataBaseTables.InvestmentListColumns.IN_AWORD, combine.getIn_aword())
						.withValue(DataBaseTables.InvestmentListColumns.SYNC_TS, ts);
				
				operations.add(cpo.build());
			}
			
			// All inserts are applied as one batch; any failure is only printed, leaving the table
			// as the delete above left it.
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
	
	/**
	 * Joins the array with TOKEN between elements, without a trailing one; example: {"A","B","C"}
	 * gives "A,B,C", and a null or empty array gives "".
	 */
	private String formatMultiValue(String[] value_array){
		StringBuilder result = new StringBuilder();
		if (null != value_array){
			int size = value_array.length;
			for(int i = 0;i< size;i++){
				result.append(value_array[i]);
				if(i != size-1){
					result.append(TOKEN);
				}
				
			}
		}
		
		return result.toString();
	}
	
	/**
	 * 删除关注我的人
	 */
	private void delete(Context context){
		// With no selection, every cached row at INVEST_URI is removed.
		context.getContentResolver().delete(
				MelsarioProvider.INVEST_URI, null, null);
	}
}
