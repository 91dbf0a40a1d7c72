/*
 * Reads and replaces rows of the trade table through the app's content provider, like the project
 * helper but without a type column. getAllTrade reads every row through getEnterList and copies
 * uid and title into the caller's lists. bulkInsert deletes the rows matching each item's uid with
 * bulkDelete, then inserts the items in a second batch. Batch failures are printed and not passed
 * back to the caller.
 */
package com.melsario.sqlite;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.melsario.bean.TradeInfo;
import com.melsario.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum TradeDBUtils {

    instance;

    public static final String CONTACT_SORT_ORDER = "_id"
            + " COLLATE LOCALIZED  ASC";

    /**
     * Appends without clearing; trade and list grow in step, one entry per row, so equal indexes
     * refer to the same trade. Only trade is checked for null.
     */
    public void getAllTrade(Context context, List<TradeInfo> trade, List<String> list) {
        if (trade == null) {
            LogUtil.e("trade hasnot been initlize");
            return;
        }

        Cursor cursor = getEnterList(context, null);
        if (cursor == null) {
            LogUtil.e("cursor get error");
            return;
        }

        while (cursor.moveToNext()) {
            TradeInfo tradeInfo = new TradeInfo();

            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));

            tradeInfo.setUid(uid);
            tradeInfo.setTitle(title);
            trade.add(tradeInfo);
            list.add(tradeInfo.getTitle());
        }
        cursor.close();
    }

    /**
     * With no selection, every trade row is returned, sorted by _id; the caller closes the cursor.
     */
    private Cursor getEnterList(Context context, String[] projection) {
        Cursor cursor = context.getContentResolver().query(
                MelsarioProvider.TRADE_URI, projection, null, null,
                CONTACT_SORT_ORDER);
        return cursor;
    }

    /**
     * bulk insert the list to trade table.
     */
    public void bulkInsert(Context context, List<TradeInfo> list) {
        if (list != null) {
            // Deleting by uid alone means an existing row whose uid is in the list is replaced
            // rather than duplicated.
            bulkDelete(context, list);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            Iterator<TradeInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TradeInfo enterInfo = iterator.next();
                ops.add(ContentProviderOperation
                        .newInsert(
                                MelsarioProvider.TRADE_URI)
                        .withValue("uid", enterInfo.getUid())
                        .withValue("title", enterInfo.getTitle())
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
     * bulk delete the list from trade table.
     */
    public void bulkDelete(Context context, List<TradeInfo> list) {
        if (list != null) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                TradeInfo enterInfo = (TradeInfo) iterator.next();
                String uid = enterInfo.getUid();
                // One delete operation per item, matching on uid only; all of them go out in a
                // single applyBatch call.
                ops.add(ContentProviderOperation
                        .newDelete(
                                MelsarioProvider.TRADE_URI)
                        .withSelection("uid" + "=?", new String[]{uid}).build());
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
