/*
 * Stores stranger records in the "stranger" table, with each static method using the
 * DatabaseHelper returned for the given username. insert writes a StrangerMap's six fields as
 * columns, and queryStrangerMaps reads them all back. queryIDAndFriend tests whether a stranger
 * username is present, and modifyResult rewrites the result value for that username.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.bledoor.sql.map.StrangerMap;

import java.util.ArrayList;

/**
 * Description:获取陌生人列表
 *
 */
public class StrangerHelper {

    public static void insert(Context context, String username, StrangerMap s) {

        // A null record is skipped without writing anything, and the id column is filled from the
        // map's own id.
        if (s != null) {
            DatabaseHelper op = DatabaseHelper.getInstance(context, username);
            ContentValues cv = new ContentValues();
            cv.put("id", s.getId());
            cv.put("strangerAppId", s.getStrangerAppId());
            cv.put("strangerUsername", s.getStrangerUsername());
            cv.put("strangerName", s.getStrangerName());
            cv.put("insertTime", s.getInsertTime());
            cv.put("result", s.getResult());
            op.insert("stranger", null, cv);
            cv.clear();
        }

    }


    public static boolean queryIDAndFriend(Context context, String username, String friend) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("stranger", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String strangerusername = cursor.getString(cursor.getColumnIndex("strangerUsername"));
                // The comparison is exact and case-sensitive, unlike the address and serial
                // lookups in the other helpers; only strangerUsername is checked, and the first
                // match returns true after closing the cursor.
                if (friend.equals(strangerusername)) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    public static ArrayList<StrangerMap> queryStrangerMaps(Context context, String username) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("stranger", null, null, null, null, null, null);
        ArrayList<StrangerMap> MapList = new ArrayList<StrangerMap>();
        // An empty table gives an empty list; otherwise there is one StrangerMap per row in cursor
        // order, with id and result read as ints.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String strangerAppId = cursor.getString(cursor.getColumnIndex("strangerAppId"));
                String strangerUsername = cursor.getString(cursor.getColumnIndex("strangerUsername"));
                String strangerName = cursor.getString(cursor.getColumnIndex("strangerName"));
                String insertTime = cursor.getString(cursor.getColumnIndex("insertTime"));
                int result = cursor.getInt(cursor.getColumnIndex("result"));

                StrangerMap s = new StrangerMap();
                s.setId(id);
                s.setStrangerAppId(strangerAppId);
                s.setStrangerUsername(strangerUsername);
                s.setStrangerName(strangerName);
                s.setInsertTime(insertTime);
                s.setResult(result);
                MapList.add(s);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return MapList;
    }

    /**
     * 修改陌生人的记录数值
     *
     * @param context
     * @param username
     * @param friendAccount 陌生人用户名
     * @param result
     */
    public static void modifyResult(Context context, String username, String friendAccount, int result) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        ContentValues cv = new ContentValues();
        cv.put("result", result);
        // Every row with that strangerUsername gets the new result, so duplicate entries for one
        // stranger all change together; a name that matches no row changes nothing.
        op.update("stranger", cv, "strangerUsername= ?", new String[]{friendAccount});
        cv.clear();
    }
}
