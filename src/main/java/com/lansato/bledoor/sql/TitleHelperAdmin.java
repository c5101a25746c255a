/*
 * Persists administrator permission entries in the "title_admin" table. Each entry is identified
 * by a serial number and carries the grant name, manager account and name, lock type, lock address
 * and a creation time. All methods are static and reach the table through
 * DatabaseHelper.getInstance with the login name passed in. insert adds rows, queryAdmin lists
 * them in reverse cursor order and querySerialNumber tests for a serial. getAllSeri gathers every
 * serial, and deleteTitleMapAdmin removes rows by serial.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.bledoor.sql.map.TitleMapAdmin;

import java.util.ArrayList;

public class TitleHelperAdmin {
    private static final String TAG = "TitleHelperAdmin";

    /**
     * 插入
     *
     * @param context
     * @param loginName  当前登录名字
     * @param titleAdmin
     */
    public static void insert(Context context, String loginName, TitleMapAdmin titleAdmin) {
        // A null entry writes nothing; the columns written here are the ones queryAdmin reads
        // back, so a new field must be added in both places.
        if (titleAdmin != null) {
            DatabaseHelper op = DatabaseHelper.getInstance(context, loginName);
            ContentValues cv = new ContentValues();
            cv.put("serialNumber", titleAdmin.getSerialNumber());//权限编号
            cv.put("authName", titleAdmin.getAuthName());//授权名字
            cv.put("title_account", titleAdmin.getManagerUsername());//管理员名字
            cv.put("title_name", titleAdmin.getManagername());//管理员姓名
            cv.put("addrType", titleAdmin.getAddrType());//门锁类型
            cv.put("addr", titleAdmin.getAddr());//门锁地址
            cv.put("time", titleAdmin.getTime());//时间
            op.insert("title_admin", null, cv);
            cv.clear();
        }
    }

    /**
     * 查询
     *
     * @param context
     * @param loginName
     * @return
     */
    public static ArrayList<TitleMapAdmin> queryAdmin(Context context, String loginName) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loginName);
        Cursor cursor = op.query("title_admin", null, null, null, null, null, null);
        ArrayList<TitleMapAdmin> datas = new ArrayList<TitleMapAdmin>();


        // Starting at the last row and stepping back with moveToPrevious yields the list in
        // reverse cursor order; an empty table gives an empty list.
        if (cursor.moveToLast()) {
            do {
                TitleMapAdmin m = new TitleMapAdmin();
                m.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));//权限编号
                m.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));//授权名字
                m.setManagerUsername(cursor.getString(cursor.getColumnIndex("title_account")));//管理员名字
                m.setManagername(cursor.getString(cursor.getColumnIndex("title_name")));//管理员姓名
                m.setAddrType(cursor.getInt(cursor.getColumnIndex("addrType")));//门锁类型
                m.setAddr(cursor.getString(cursor.getColumnIndex("addr")));//门锁地址
                m.setTime(cursor.getLong(cursor.getColumnIndex("time")));//创建权限的时间
                datas.add(m);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return datas;

    }


    /**
     * 查询表是否存在此权限创建者的权限，如果存在，返回true。
     *
     * @param context
     * @param loggedName //当前登录的用户名
     * @param htAddress  //创建者权限id
     * @return
     */
    public static boolean querySerialNumber(Context context, String loggedName, String htAddress) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loggedName);
        Cursor cursor = op.query("title_admin", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String hturserialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
                // Matching ignores case, so "ab12" finds a stored "AB12", while
                // deleteTitleMapAdmin removes only an exact serialNumber match.
                if (hturserialNumber.equalsIgnoreCase(htAddress)) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }


    /**
     * 删除权限
     *
     * @param context
     * @param loggedName
     * @param sriNumber  权限创建者授权ID
     */
    public static void deleteTitleMapAdmin(Context context, String loggedName, String sriNumber) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loggedName);
        // The delete goes straight to the writable SQLiteDatabase rather than through a
        // DatabaseHelper method, as insert and query do.
        SQLiteDatabase db = op.getWritableDatabase();
        Cursor cupd = op.query("title_admin", null, null, null, null, null, null);

        // String.valueOf turns a null serial into the text "null", so a null argument deletes only
        // rows whose serial is literally that text.
        db.delete("title_admin", "serialNumber=?", new String[]{String.valueOf(sriNumber)});
        cupd.close();
    }

    /**
     * 获取本机数据库中的管理员权限授权码ID (序列号)
     *
     * @param context
     * @param loginName
     * @return
     */
    public static ArrayList<String> getAllSeri(Context context, String loginName) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loginName);
        Cursor cursor = op.query("title_admin", null, null, null, null, null, null);
        ArrayList<String> hostData = new ArrayList<String>();
        // Serials are collected in cursor order and duplicates are kept; an empty table returns an
        // empty list.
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
