/*
 * Reads and writes a call-history table named recentCall, reaching it through a DatabaseHelper
 * that getInstance returns for the given context and user name. querycallLogList turns each row
 * into a CallLog, newest date first. insertCallLog holds the row count near 500 by removing the
 * lowest-id row before adding a new one. It then broadcasts the updata.callLog action so that
 * screens can reload. The update and delete methods change rows in place and send no broadcast.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import www.wrt.huishare.config.Config;

public class RecentCallHelper {

    /**
     * The column indexes are looked up inside the loop and the cursor is closed before the list is
     * returned. On an empty table, isAfterLast is already true after moveToFirst, so the loop is
     * skipped and an empty list comes back.
     */
    public static ArrayList<CallLog> querycallLogList(Context context, String username) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, username);
        Cursor cursor = helper.query("recentCall", new String[]{"id", "username", "device_id", "domain", "date", "type", "displayName", "nickName"}, null, null, null, null,
                "date DESC");
        ArrayList<CallLog> callLogList = new ArrayList<CallLog>();
        CallLog callLog;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // 从存储游标的集合中获取Id
            int auto_id_column_index = cursor.getColumnIndex("id");
            int username_column_index = cursor.getColumnIndex("username");
            int device_id_column_index = cursor.getColumnIndex("device_id");
            int date_column_index = cursor.getColumnIndex("date");
            int type_column_index = cursor.getColumnIndex("type");
            int domain_column_index = cursor.getColumnIndex("domain");
            int displayName_column_index = cursor.getColumnIndex("displayName");
            int nickName_column_index = cursor.getColumnIndex("nickName");

            callLog = new CallLog();
            callLog.setUsername(cursor.getString(username_column_index));
            // The device_id column is exposed as the CallLog number, matching insertCallLog, which
            // stores getNumber() into device_id.
            callLog.setNumber(cursor.getString(device_id_column_index));
            callLog.setDate(cursor.getString(date_column_index));
            callLog.setType(cursor.getInt(type_column_index));
            callLog.setAuto_id(cursor.getInt(auto_id_column_index));
            callLog.setDisplayName(cursor.getString(displayName_column_index));
            callLog.setNickName(cursor.getString(nickName_column_index));

            callLogList.add(callLog);
            cursor.moveToNext();
        }
        cursor.close();
        return callLogList;
    }

    //更新
    public static int updateCallLog(Context context, String userName, int id, String nickName) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, userName);
        ContentValues contentValues = new ContentValues();
        contentValues.put("nickName", nickName);

        int Values = helper.update("recentCall", contentValues, "id= ?", new String[]{String.valueOf(id)});
        android.util.Log.e("devuser", "updateCallLog-is:" + Values);
        contentValues.clear();
        return Values;
    }

    //更新
    public static int updateCallLog1(Context context, String userName, String nickName, String device_id) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, userName);
        ContentValues contentValues = new ContentValues();
        contentValues.put("nickName", nickName);

        int Values = helper.update("recentCall", contentValues, "device_id= ?", new String[]{String.valueOf(device_id)});
        contentValues.clear();
        return Values;
    }

    /**
     * 往通话记录表插入数据，只保留最近的500条数据
     *
     * @param callLog
     */
    public static void insertCallLog(Context context, String userName, CallLog callLog) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, userName);
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        ContentValues contentValues;
        Cursor queryCursor = helper.query("recentCall", new String[]{"COUNT(id) as Count"}, null, null, null, null, null);
        if (queryCursor.moveToFirst()) {
            int Count_column_index = queryCursor.getColumnIndex("Count");
            //最多保存500条通话记录
            long insertresult = -1;
            // A count above 499 means the table holds 500 or more rows. With exactly 500, one row
            // is deleted and one inserted, leaving 500. A table already above 500 only stays at
            // its size and does not shrink.
            if (queryCursor.getInt(Count_column_index) > 499) {
                // 找出现在数据库中id最小的一条记录
                Cursor rawQuery = helper.rawQuery("select min(id) as id from recentCall", null);
                if (rawQuery.moveToFirst()) {
                    int id_column_index = rawQuery.getColumnIndex("id");
                    int id = rawQuery.getInt(Count_column_index);
                    helper.delete("recentCall", "id= ?", new String[]{String.valueOf(id)});
                }
                rawQuery.close();
                // This block repeats the else branch's column set, so a column added to one branch
                // must also be added to the other.
                contentValues = new ContentValues();
                contentValues.put("username", callLog.getUsername());
                contentValues.put("device_id", callLog.getNumber());
                contentValues.put("date", callLog.getDate());
                contentValues.put("type", callLog.getType());
                contentValues.put("displayName", callLog.getDisplayName());
                android.util.Log.e("devuser", "callLog.getDisplayName():" + callLog.getDisplayName());

                helper.insert("recentCall", null, contentValues);
            } else {
                contentValues = new ContentValues();
                contentValues.put("username", callLog.getUsername());
                contentValues.put("device_id", callLog.getNumber());
                contentValues.put("date", callLog.getDate());
                contentValues.put("type", callLog.getType());
                contentValues.put("displayName", callLog.getDisplayName());
                android.util.Log.e("devuser", "callLog.getDisplayName():" + callLog.getDisplayName());
                insertresult = helper.insert("recentCall", null, contentValues);
                android.util.Log.e("devuser", "insertre:" + insertresult);
            }

        }
        queryCursor.close();
        // The transaction is marked successful and ended before the broadcast, so receivers that
        // query again see the new row.
        database.setTransactionSuccessful();
        database.endTransaction();

        // Because sendBroadcast is given a permission string, only receivers that hold
        // Config.RECEIVER_PERMISSION get this action.
        Intent updataCallLog = new Intent("com.lansato.sip.action.updata.callLog");
        context.sendBroadcast(updataCallLog, Config.RECEIVER_PERMISSION);
    }

    /**
     * Removes one row by id with no transaction and no broadcast, so updata.callLog listeners are
     * not told.
     */
    public static void deleteOne(Context context, String userName, int id) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, userName);
        helper.delete("recentCall", "id= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes each id in turn inside one transaction. An id with no row matches nothing, and an
     * empty array commits an empty transaction.
     */
    public static void deleteMore(Context context, String userName, int[] array) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context, userName);
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        for (int i = 0; i < array.length; i++) {
            int id = array[i];
            helper.delete("recentCall", "id = ?", new String[]{String.valueOf(id)});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
