/*
 * Keeps guest permission entries in the "title_guest" table, writing the same columns as the admin
 * helper except time. Each static method gets the table through DatabaseHelper.getInstance with
 * the given username. Entries are added by insert and listed by queryGuest. getSeri finds the
 * serials granted by one account, and those serials feed deleteTitleMapGuest, which removes rows
 * by serial. querySerialNumber tests for a serial, and getAllSeri lists them all.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.bledoor.sql.map.TitleMapGuest;

import java.util.ArrayList;

public class TitleHelperGuest {

    /**
     * 存入 是否来宾权限
     */
    public static void insert(Context context, String username, TitleMapGuest titleMapGuest) {
        // A null entry is ignored; no time is stored for guest entries, and queryGuest reads back
        // exactly these six columns.
        if (titleMapGuest != null) {
            DatabaseHelper op = DatabaseHelper.getInstance(context, username);
            ContentValues cv = new ContentValues();
            cv.put("serialNumber", titleMapGuest.getSerialNumber());//权限编号
            cv.put("authName", titleMapGuest.getAuthName());//授权名
            cv.put("title_account", titleMapGuest.getManagerUsername());//管理员名字
            cv.put("title_name", titleMapGuest.getManagername());//管理员姓名
            cv.put("addrType", titleMapGuest.getAddrType());//门锁类型
            cv.put("addr", titleMapGuest.getAddr());//门锁地址
            op.insert("title_guest", null, cv);
            cv.clear();
        }
    }

    /**
     * 查询表是否存在此权限
     */
    public static boolean querySerialNumber(Context context, String username, String targetSerialNumber) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("title_guest", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));//授权编号
                // Case is ignored here, so "ab12" matches a stored "AB12", but deleteTitleMapGuest
                // matches the serial exactly.
                if (serialNumber.equalsIgnoreCase(targetSerialNumber)) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }


    /**
     * @param context
     * @param username
     * @return
     */
    public static ArrayList<TitleMapGuest> queryGuest(Context context, String username) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("title_guest", null, null, null, null, null, null);
        ArrayList<TitleMapGuest> dataList = new ArrayList<TitleMapGuest>();

        // Reading from the last row back to the first returns entries in reverse cursor order; an
        // empty table gives an empty list.
        if (cursor.moveToLast()) {
            do {
                TitleMapGuest guest = new TitleMapGuest();
                guest.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));//权限编号
                guest.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));//授权名
                guest.setManagerUsername(cursor.getString(cursor.getColumnIndex("title_account")));//授权者用户名
                guest.setManagername(cursor.getString(cursor.getColumnIndex("title_name")));//授权者名字
                guest.setAddrType(cursor.getInt(cursor.getColumnIndex("addrType")));//门锁类型
                guest.setAddr(cursor.getString(cursor.getColumnIndex("addr")));//门锁地址
                dataList.add(guest);
            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return dataList;
    }


    /**
     * 获取删除权限所需的id
     */
    public static ArrayList<String> getSeri(Context context, String username, String friendAccount) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("title_guest", null, null, null, null, null, null);
        ArrayList<String> guestData = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                String authenUsername = cursor.getString(cursor.getColumnIndex("title_account"));//授权者用户名
                // Only rows whose grantor account equals friendAccount exactly are kept; for
                // example, two rows granted by that account with serials S1 and S2 return [S1,
                // S2], and an account with no entries returns an empty list.
                if (authenUsername.equals(friendAccount)) {
                    String dleteSerialNum = cursor.getString(cursor.getColumnIndex("serialNumber"));//权限编号
                    guestData.add(dleteSerialNum);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return guestData;

    }

    /**
     * 删除指定权限编号在表中的数据
     */
    public static void deleteTitleMapGuest(Context context, String username, String s) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        // As in the other helpers' deletes, the row removal uses the writable database directly
        // instead of a DatabaseHelper method.
        SQLiteDatabase db = op.getWritableDatabase();
        // Removes every row with that exact serial; String.valueOf turns a null argument into the
        // text "null".
        db.delete("title_guest", "serialNumber=?", new String[]{String.valueOf(s)});
    }


    /**
     * 获取本机数据库中来宾权限授权码ID (序列号)
     */
    public static ArrayList<String> getAllSeri(Context context, String loginName) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loginName);
        Cursor cursor = op.query("title_guest", null, null, null, null, null, null);
        ArrayList<String> hostData = new ArrayList<String>();
        // Every serial is returned in cursor order, including duplicates, without filtering by
        // grantor.
        if (cursor.moveToFirst()) {
            do {
                String htursNum = cursor.getString(cursor.getColumnIndex("serialNumber"));//权限编号
                hostData.add(htursNum);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return hostData;
    }
}
