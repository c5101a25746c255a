/*
 * Maintains host permission entries in the "title_host" table. Each row holds a serial number,
 * grant name, grantor account and name, lock type and address, a start time, and the serial of the
 * administrator permission it stems from. Methods are static and reach the table through
 * DatabaseHelper.getInstance with the given name. insert and queryHost write and read the full
 * row, and querySerialNumber tests for a serial. getSeri lists the serials granted by one account,
 * deleteTitleMapHost removes one serial, and getAndDelAllSeri returns every serial while deleting
 * the rows it reads.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.bledoor.sql.map.TitleMapHost;

import java.util.ArrayList;

/**
 * *************************************
 * Description :数据库表类
 * *************************************
 */
public class TitleHelperHost {

    /**
     * 插入 当前登录用户哪个门锁的高级权限
     *
     * @param context
     * @param username  登录名
     * @param titleHost
     */
    public static void insert(Context context, String username, TitleMapHost titleHost) {
        // A null entry writes nothing; serialNumberOfMgr is filled from getSerialNumAdmin, and
        // queryHost reads it back into setSerialNumAdmin.
        if (titleHost != null) {
            DatabaseHelper op = DatabaseHelper.getInstance(context, username);
            ContentValues cv = new ContentValues();
            cv.put("serialNumber", titleHost.getSerialNumber());//权限的编号
            cv.put("authName", titleHost.getAuthName());//授权名
            cv.put("title_account", titleHost.getManagerUsername());//管理员名字
            cv.put("title_name", titleHost.getManagername());//管理员姓名
            cv.put("addrType", titleHost.getAddrType());//门锁类型
            cv.put("addr", titleHost.getAddr());//门锁地址
            cv.put("time", titleHost.getTime());//授权开始时间
            cv.put("serialNumberOfMgr", titleHost.getSerialNumAdmin());//管理员权限ID
            op.insert("title_host", null, cv);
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
    public static ArrayList<TitleMapHost> queryHost(Context context, String loginName) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loginName);
        Cursor cursor = op.query("title_host", null, null, null, null, null, null);
        ArrayList<TitleMapHost> datas = new ArrayList<TitleMapHost>();

        // The list runs from the cursor's last row to its first, so its order is the reverse of
        // the cursor's; an empty table gives an empty list.
        if (cursor.moveToLast()) {
            do {
                TitleMapHost host = new TitleMapHost();
                host.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));//授权编号
                host.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));//授权名
                host.setManagerUsername(cursor.getString(cursor.getColumnIndex("title_account")));//授权者username
                host.setManagername(cursor.getString(cursor.getColumnIndex("title_name")));//授权者姓名
                host.setAddrType(cursor.getInt(cursor.getColumnIndex("addrType")));//门锁类型
                host.setAddr(cursor.getString(cursor.getColumnIndex("addr")));//门锁地址
                host.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                host.setSerialNumAdmin(cursor.getString(cursor.getColumnIndex("serialNumberOfMgr")));//授权人Id
                datas.add(host);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return datas;

    }


    /**
     * 是否存在这个标题权限  存在则返回true
     *
     * @param context
     * @param loginNapme 登录名字
     * @param htAddress  权限读取到的授权id
     * @return
     */
    public static boolean querySerialNumber(Context context, String loginNapme, String htAddress) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, loginNapme);
        Cursor cursor = op.query("title_host", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String hturserialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
                // The comparison ignores case, whereas deleteTitleMapHost deletes only an exact
                // serial match.
                if (hturserialNumber.equalsIgnoreCase(htAddress)) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    public static void deleteTitleMapHost(Context context, String napme, String sriNumber) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, napme);
        SQLiteDatabase db = op.getWritableDatabase();
        // String.valueOf makes a null serial the text "null", and rows holding the serial in a
        // different case are not removed.
        db.delete("title_host", "serialNumber=?", new String[]{String.valueOf(sriNumber)});
    }

    /**
     * 获取所有的权限id然后清除数据表
     *
     * @param context
     * @param username
     * @return
     */
    public static ArrayList<String> getAndDelAllSeri(Context context, String username) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        SQLiteDatabase db = op.getWritableDatabase();
        Cursor cursor = op.query("title_host", null, null, null, null, null, null);
        ArrayList<String> hostData = new ArrayList<String>();
        // Each serial is added to the result before its rows are deleted, so the caller still gets
        // the serials that were read; the delete is by serial value, so all rows sharing one
        // serial go at once.
        if (cursor.moveToFirst()) {
            do {
                String htursNum = cursor.getString(cursor.getColumnIndex("serialNumber"));//权限编号
                hostData.add(htursNum);
                db.delete("title_host", "serialNumber=?", new String[]{String.valueOf(htursNum)});
            } while (cursor.moveToNext());
        }
        // On an empty table nothing is deleted and an empty list is returned.
        cursor.close();
        return hostData;
    }

    /**
     * 删除权限需要的id
     *
     * @param context
     * @param friend
     * @return
     */
    public static ArrayList<String> getSeri(Context context, String username, String friend) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("title_host", null, null, null, null, null, null);
        ArrayList<String> hostData = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                String authenUsername = cursor.getString(cursor.getColumnIndex("title_account"));//授权者用户名
                // Grantor accounts are compared exactly, and the serials returned can be passed to
                // deleteTitleMapHost one at a time.
                if (authenUsername.equals(friend)) {
                    String dleteSerialNum = cursor.getString(cursor.getColumnIndex("serialNumber"));//权限编号
                    hostData.add(dleteSerialNum);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return hostData;

    }
}
