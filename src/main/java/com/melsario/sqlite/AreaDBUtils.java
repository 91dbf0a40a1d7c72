/*
 * Enum singleton that stores area rows (pid, title, area_id) through the app's content provider at
 * AREAS_URI and reads them back. bulkInsert writes each province together with its child areas in
 * one applyBatch call. The readers split rows by pid, where "0" marks a top-level province. delete
 * removes every row.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.melsario.bean.AreaInfo;
import com.melsario.bean.CombineArea;
import com.melsario.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据库操作
 * 
 */

public enum AreaDBUtils {
	/**
	 * The single enum constant is the one shared instance.
	 */
	instance;
	// 查找地区表时的排序
	public final static String CONTACT_SORT_ORDER = "_id COLLATE LOCALIZED  ASC";

	/**
	 * pid value of top-level province rows.
	 */
	private final static String ROOT = "0";

	/**
	 * 批量插入地区信息，没有下级地区的省份不插入
	 * 
	 * @param context
	 * @param combineAreas
	 */
	public void bulkInsert(Context context,
			List<CombineArea> combineAreas) {
		// A null list writes nothing; an empty list applies an empty batch.
		if (combineAreas == null) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		List<AreaInfo> children;
		for (CombineArea tmpCombineAreas : combineAreas) {
			children = tmpCombineAreas.getChildren();
			// A province with null or empty children is skipped along with its children, so it is
			// never stored.
			if (children == null || children.size() <= 0) {
				continue;
			}
			// The parent row is queued before its children, keeping each province and its areas
			// together in batch order.
			ops.add(ContentProviderOperation
					.newInsert(MelsarioProvider.AREAS_URI)
					.withValue("pid", tmpCombineAreas.getPid())
					.withValue("title", tmpCombineAreas.getTitle())
					.withValue("area_id",
							tmpCombineAreas.getArea_id()).build());
			if (children != null) {
				for (AreaInfo tmp : children) {
					ops.add(ContentProviderOperation
							.newInsert(MelsarioProvider.AREAS_URI)
							.withValue("pid", tmp.getPid())
							.withValue("title", tmp.getTitle())
							.withValue("area_id", tmp.getArea_id())
							.build());
				}
			}
		}
		try {
			// The authority string must match the provider's. Batch failures are only logged, so
			// callers cannot tell whether rows were written.
			context.getContentResolver().applyBatch("com.melsario.sqlite",
					ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一个游标从数据库查询所有的地区
	 * 
	 * @return Cursor 地区游标
	 */
	private Cursor getEnterList(Context context, String[] projection) {
		// A null selection returns every row, sorted by _id.
		return context.getContentResolver().query(MelsarioProvider.AREAS_URI, projection, null,
				null, CONTACT_SORT_ORDER);
	}

	/**
	 * 从数据库中获取所有省份
	 * 
	 * @param context
	 * @param listStrings
	 *            省份列表
	 * @param sortPy
	 *            省份名称列表
	 */
	public void getAllProvince(Context context, List<AreaInfo> listStrings,
			List<String> sortPy) {
		// Results are appended to the caller's lists, and existing entries stay.
		if (listStrings == null) {
			LogUtil.e("province hasnot been initlize");
			return;
		}
		Cursor cursor = getEnterList(context, null);
		if (cursor == null) {
			LogUtil.e("cursor get error");
			return;
		}
		String pid, title, area_id;
		while (cursor.moveToNext()) {
			AreaInfo entity = new AreaInfo();
			pid = cursor
					.getString(cursor.getColumnIndex("pid"));
			title = cursor.getString(cursor
					.getColumnIndex("title"));
			area_id = cursor.getString(cursor
					.getColumnIndex("area_id"));
			entity.setPid(pid);
			entity.setTitle(title);
			entity.setArea_id(area_id);
			// Only rows with pid "0" are kept, and each title goes into sortPy at the same index
			// as its entity.
			if (ROOT.equals(pid)) {
				listStrings.add(entity);
				sortPy.add(title);
			}

		}
		cursor.close();
	}

	/**
	 * 从数据库中获取所有省份和市
	 * 
	 * @param context
	 * @param provinces
	 *            省份列表
	 * @param cities
	 *            市列表
	 */
	public void getAllArea(Context context, List<AreaInfo> provinces,
			List<AreaInfo> cities) {
		if (provinces == null) {
			LogUtil.e("province hasnot been initlize");
			return;
		}
		Cursor cursor = getEnterList(context, null);
		if (cursor == null) {
			LogUtil.e("cursor get error");
			return;
		}
		String pid, title, area_id;
		while (cursor.moveToNext()) {
			AreaInfo entity = new AreaInfo();
			pid = cursor
					.getString(cursor.getColumnIndex("pid"));
			title = cursor.getString(cursor
					.getColumnIndex("title"));
			area_id = cursor.getString(cursor
					.getColumnIndex("area_id"));
			entity.setPid(pid);
			entity.setTitle(title);
			entity.setArea_id(area_id);
			if (ROOT.equals(pid)) {
				provinces.add(entity);
			} else {
				// cities may be null to collect provinces only.
				if (cities != null) {
					cities.add(entity);
				}
			}

		}
		cursor.close();
	}

	/**
	 * 清空所有
	 */
	public void delete(Context context) {
		Uri uri = MelsarioProvider.AREAS_URI;
		// A null where clause deletes every row.
		context.getContentResolver().delete(uri, null, null);

	}
}
