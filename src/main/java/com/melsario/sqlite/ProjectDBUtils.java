/*
 * Reads and replaces rows of the project table through the app's content provider, with one enum
 * constant as the shared entry point. getProject queries the rows of one type through getEnterList
 * and copies each row's uid and title into the caller's two lists. bulkInsert first runs
 * bulkDelete on the same list and then inserts every item in a second batch, so saving a list
 * again replaces matching rows instead of adding copies. Provider failures in either batch are
 * only printed, so callers get no error back.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.melsario.bean.ProjectInfo;
import com.melsario.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum ProjectDBUtils {

    /**
     * The only constant; callers reach every method through ProjectDBUtils.instance.
     */
    instance;

    /**
     * Orders rows by the _id column ascending, compared with the LOCALIZED collation that
     * Android's SQLite provides.
     */
    public static final String CONTACT_SORT_ORDER = "_id"
            + " COLLATE LOCALIZED  ASC";

    /**
     * query the projects of the given type, filling the project list and the title list.
     */
    public void getProject(Context context, List<ProjectInfo> project, List<String> list, int type) {
        // Only the project list is checked for null; both lists are appended to, not cleared, so
        // earlier contents stay in front.
        if (project == null) {
            LogUtil.e("list hasnot been initlize");
            return;
        }

        Cursor cursor = getEnterList(context, null, type);
        if (cursor == null) {
            LogUtil.e("cursor get error");
            return;
        }

        // Each row adds one entry to each list at the same position, so project.get(i) and
        // list.get(i) describe the same row; the type column is not read back into ProjectInfo.
        while (cursor.moveToNext()) {
            ProjectInfo projectInfo = new ProjectInfo();

            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));

            projectInfo.setUid(uid);
            projectInfo.setTitle(title);
            project.add(projectInfo);
            list.add(title);
        }
        cursor.close();
    }

    /**
     * A null projection returns every column; the type is bound as a string argument, e.g. type 2
     * gives "type=?" with {"2"}. The caller owns the returned cursor and must close it.
     */
    private Cursor getEnterList(Context context, String[] projection, int type) {
        String selection = "type" + "=?";

        String[] selectionArgs = new String[]{String.valueOf(type)};
        Cursor cursor = context.getContentResolver().query(
                MelsarioProvider.PROJECT_URI, projection, selection, selectionArgs,
                CONTACT_SORT_ORDER);
        return cursor;
    }

    /**
     * bulk insert the list to project table.
     */
    public void bulkInsert(Context context, List<ProjectInfo> list) {
        if (list != null) {
            // Removing rows with the same uid and type first keeps a repeated save from leaving
            // duplicate rows.
            bulkDelete(context, list);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            Iterator<ProjectInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ProjectInfo enterInfo = iterator.next();
                ops.add(ContentProviderOperation
                        .newInsert(
                                MelsarioProvider.PROJECT_URI)
                        .withValue("uid", enterInfo.getUid())
                        .withValue("title", enterInfo.getTitle())
                        .withValue("type", enterInfo.getType())
                        .build());
            }
            try {
                // The authority string routes the batch to the provider registered under that
                // name.
                context.getContentResolver().applyBatch("com.melsario.sqlite", ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bulk delete the list from project table.
     */
    public void bulkDelete(Context context, List<ProjectInfo> list) {
        if (list != null) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Built once and shared by every delete operation, each of which binds its own uid and
            // type.
            StringBuilder selection = new StringBuilder();
            selection.append("uid");
            selection.append("=?");
            selection.append(" AND ");
            selection.append("type");
            selection.append("=?");
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ProjectInfo enterInfo = (ProjectInfo) iterator.next();
                String uid = enterInfo.getUid();
                int type = enterInfo.getType();
                ops.add(ContentProviderOperation
                        .newDelete(
                                MelsarioProvider.PROJECT_URI)
                        .withSelection(selection.toString(),
                                new String[]{uid, String.valueOf(type)}).build());
            }
            try {
                context.getContentResolver().applyBatch(
                        "com.melsario.sqlite", ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
}
