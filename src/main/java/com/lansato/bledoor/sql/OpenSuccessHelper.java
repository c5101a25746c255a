/*
 * Keeps one record per lock in the "success_mac" table, keyed by lock address and holding a
 * display name and a counter. Each static method fetches a DatabaseHelper for the given username
 * and works on that table. Rows are added by insert, renamed by changeName and removed by delete.
 * The counter is read by getCount, raised by plusCount and reset by clearCount. The lookups scan
 * the rows and compare addresses ignoring case, while the delete and update calls bind the address
 * to a "=?" argument and so match only the exact stored text.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.bledoor.sql.map.OpenSuccessMap;

import java.util.ArrayList;

/**
 * Description:权限操作类
 *
 */
public class OpenSuccessHelper {


    /**
     * 存储门锁权限数据
     *
     * @param context
     * @param username
     */
    public static void insert(Context context, String username, OpenSuccessMap m) {
        // A null map is ignored, so no row is written and no error is raised.
        if (m != null) {
            DatabaseHelper op = DatabaseHelper.getInstance(context, username);
            ContentValues cv = new ContentValues();
            cv.put("name", m.getName());//门锁名字
            cv.put("address", m.getAddress());//MAC地址
            cv.put("count", m.getCount());//权限操作次数
            // No check for an existing address is made here, so inserting the same address twice
            // gives two rows; queryDoor can be used to test for one first.
            op.insert("success_mac", null, cv);
            cv.clear();
        }
    }

    /**
     * 查询门锁信息(返回列表)
     *
     * @param context
     * @return
     */
    public static ArrayList<OpenSuccessMap> queryOpenSuccessMaps(Context context, String username) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("success_mac", null, null, null, null, null, null);
        ArrayList<OpenSuccessMap> openSuccessMaps = new ArrayList<OpenSuccessMap>();
        // On an empty table moveToFirst returns false and an empty list is returned; otherwise
        // each row becomes one map, in cursor order.
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));//门锁名字
                String address = cursor.getString(cursor.getColumnIndex("address"));//Mac地址
                int count = cursor.getInt(cursor.getColumnIndex("count"));//权限操作次数
                OpenSuccessMap m = new OpenSuccessMap();
                m.setName(name);//名字
                m.setAddress(address);//Mac地址
                m.setCount(count);//权限操作次数
                openSuccessMaps.add(m);//放入list中
            } while (cursor.moveToNext());
        }
        cursor.close();
        return openSuccessMaps;
    }

    /**
     * 查询是否有此权限
     *
     * @param context
     * @param username
     * @param macEQ
     * @return
     */
    public static boolean queryDoor(Context context, String username, String macEQ) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("success_mac", null, null, null, null, null, null);
        // Returns true on the first row whose address equals macEQ ignoring case, so "aa:bb" finds
        // a stored "AA:BB"; the cursor is closed on both exits.
        if (cursor.moveToFirst()) {
            do {
                String address = cursor.getString(cursor.getColumnIndex("address"));//Mac地址
                if (macEQ.equalsIgnoreCase(address)) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    /**
     * 删除此门锁记录
     *
     * @param context
     * @param username
     * @param address
     */
    public static void delete(Context context, String username, String address) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        // The where clause binds the address argument to the "=?" placeholder.
        op.delete("success_mac", "address=?", new String[]{address});
    }

    /**
     * 修改门锁名称
     *
     * @param context
     * @param username
     * @param address
     * @param newName
     */
    public static void changeName(Context context, String username, String address, String newName) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        ContentValues cv = new ContentValues();
        cv.put("name", newName);
        // Renames only the rows whose address matches the given text exactly, so an address that
        // differs only in case updates nothing.
        op.update("success_mac", cv, "address=?", new String[]{address});
        cv.clear();
    }

    /**
     * 增加门锁操作权限数并存储
     *
     * @param context
     * @param username
     * @param address
     */
    public static void plusCount(Context context, String username, String address) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        // The count is read with a case-insensitive match, and the update below uses the stored
        // address of the matched row.
        Cursor cursor = op.query("success_mac", null, null, null, null, null, null);
        int count = 0;
        String match = address;
        if (cursor.moveToFirst()) {
            do {
                String ads = cursor.getString(cursor.getColumnIndex("address"));//Mac地址
                if (ads.equalsIgnoreCase(address)) {
                    match = ads;
                    count = cursor.getInt(cursor.getColumnIndex("count"));//权限操作次数
                    // Worked example: a stored "AA:BB" with count 2 and an argument "aa:bb" set
                    // match to "AA:BB" and count to 3, and the update below writes 3 to that row.
                    count = count + 1;
                    cursor.close();
                    // Only the first matching row is read, but the update still covers every row
                    // whose address equals match exactly.
                    break;
                }
            } while (cursor.moveToNext());
        }
        // If no row matches, count stays 0 and match stays the argument; since no stored address
        // equals it even ignoring case, the exact-match update below changes no rows.
        cursor.close();
        ContentValues cv = new ContentValues();
        cv.put("count", count);//增加门锁的权限操作数并存储
        op.update("success_mac", cv, "address=?", new String[]{match});
    }

    /**
     * 获取门锁操作权限数
     *
     * @param context
     * @param username
     * @param address
     * @return
     */
    public static int getCount(Context context, String username, String address) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        Cursor cursor = op.query("success_mac", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String Add = cursor.getString(cursor.getColumnIndex("address"));//Mac地址
                // The first row that matches ignoring case supplies the count; with no match 0 is
                // returned, the same value a cleared lock holds, so callers cannot tell the two
                // apart.
                if (Add.equalsIgnoreCase(address)) {
                    int n = cursor.getInt(cursor.getColumnIndex("count"));//权限操作次数
                    cursor.close();
                    return n;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return 0;
    }

    /**
     * 清空门锁操作权限数
     *
     * @param context
     * @param username
     * @param address
     */
    public static void clearCount(Context context, String username, String address) {
        DatabaseHelper op = DatabaseHelper.getInstance(context, username);
        ContentValues cv = new ContentValues();
        cv.put("count", 0);
        // Sets count to 0 only on rows whose address matches exactly, unlike getCount and
        // plusCount, which match ignoring case.
        op.update("success_mac", cv, "address=?", new String[]{address});
        cv.clear();
    }

}
