/*
 * Static helpers that read and write the door table in the database that
 * DatabaseHelper.getInstance(context, username) returns for one user. insert writes one AuthMsgMap
 * per door. queryAuthMsg and queryAll read rows back through the shared query method. The
 * remaining methods act on every row of one serial at once: updateStatus and modifyInvalid change
 * effective, deleteAuthMsgHelper removes the rows, and havaOpenNum and useOpenNum test and spend
 * open counts using the rule in hasOpenNum.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.bledoor.sql.map.AuthMsgMap;

import java.util.ArrayList;

/**
 * Description :door表操作类，每个授权流水号下每个门一行（门名、门号、开门授权信息、次数、有效性、时间段）
 */
public class AuthMsgHelper {

	private static final String TABLE = DatabaseHelper.TABLENAME_DOOR;
	/**
	 * Holds one placeholder, so each method that uses it passes exactly one argument, the serial.
	 */
	private static final String WHERE_SERIAL = DatabaseHelper.KEY_DOOR_SERIAL_NUM + "=?";

	/**
	 * 插入一个门的授权
	 */
	public static void insert(Context context, String username, AuthMsgMap map) {
		// A null map is ignored and nothing is written; no check for an existing row of the same
		// serial and door is made here.
		if (map != null) {
			ContentValues cv = new ContentValues();
			cv.put(DatabaseHelper.KEY_DOOR_SERIAL_NUM, map.getSerialNumber());
			cv.put(DatabaseHelper.KEY_DOOR_NAME, map.getName());
			cv.put(DatabaseHelper.KEY_DOOR_ID, map.getDoor_id());
			cv.put(DatabaseHelper.KEY_DOOR_AUTH_MSG, map.getAuthMsg());
			cv.put(DatabaseHelper.KEY_DOOR_OPEN_NUM, map.getOpenNumber());
			cv.put(DatabaseHelper.KEY_DOOR_USE_OPEN_NUM, map.getUsedOpenNumber());
			cv.put(DatabaseHelper.KEY_DOOR_EFFECTIVE, map.getEffective());
			cv.put(DatabaseHelper.KEY_DOOR_START_TIME, map.getStartTime());
			cv.put(DatabaseHelper.KEY_DOOR_END_TIME, map.getEndTime());
			DatabaseHelper.getInstance(context, username).insert(TABLE, null, cv);
		}
	}

	/**
	 * 查询一个流水号下的所有门
	 */
	public static ArrayList<AuthMsgMap> queryAuthMsg(Context context, String username, String serialNumber) {
		// String.valueOf turns a null serial into the text "null", so the query looks for that
		// text instead of failing.
		return query(context, username, WHERE_SERIAL, new String[]{String.valueOf(serialNumber)});
	}

	/**
	 * 查询所有门（开门时用）
	 */
	public static ArrayList<AuthMsgMap> queryAll(Context context, String username) {
		return query(context, username, null, null);
	}

	/**
	 * A null selection and null args read the whole table. Columns are looked up by name on each
	 * row, and no matching rows gives an empty list, never null.
	 */
	private static ArrayList<AuthMsgMap> query(Context context, String username, String selection, String[] args) {
		Cursor cursor = DatabaseHelper.getInstance(context, username).query(TABLE, null, selection, args, null, null, null);
		ArrayList<AuthMsgMap> maps = new ArrayList<AuthMsgMap>();
		while (cursor.moveToNext()) {
			AuthMsgMap map = new AuthMsgMap();
			map.setSerialNumber(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_SERIAL_NUM)));
			map.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_NAME)));
			map.setDoor_id(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_ID)));
			map.setAuthMsg(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_AUTH_MSG)));
			map.setOpenNumber(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_OPEN_NUM)));
			map.setUsedOpenNumber(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_USE_OPEN_NUM)));
			map.setEffective(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_EFFECTIVE)));
			map.setStartTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_START_TIME)));
			map.setEndTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_DOOR_END_TIME)));
			maps.add(map);
		}
		// Closed only after every row has been copied into plain values, so the returned maps do
		// not depend on the cursor.
		cursor.close();
		return maps;
	}

	/**
	 * 更新一个流水号下所有门的有效性（0无效，1有效，2待授权）
	 */
	public static void updateStatus(Context context, String username, String serialNumber, int effective) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.KEY_DOOR_EFFECTIVE, effective);
		// Only the effective column changes. A serial with no rows updates nothing and raises no
		// error here.
		DatabaseHelper.getInstance(context, username).update(TABLE, cv, WHERE_SERIAL, new String[]{String.valueOf(serialNumber)});
	}

	/**
	 * 授权被取消：该流水号下所有门置为无效
	 */
	public static void modifyInvalid(Context context, String username, String serialNumber) {
		updateStatus(context, username, serialNumber, 0);
	}

	public static void deleteAuthMsgHelper(Context context, String username, String serialNumber) {
		DatabaseHelper.getInstance(context, username).delete(TABLE, WHERE_SERIAL, new String[]{String.valueOf(serialNumber)});
	}

	/**
	 * 还有开门次数：某个门不限次数（-1）或已用次数小于可开次数
	 */
	public static boolean havaOpenNum(Context context, String username, String serialNumber) {
		// Returns true at the first door with opens left, so one unlimited door is enough. A
		// serial with no rows gives false.
		for (AuthMsgMap map : queryAuthMsg(context, username, serialNumber)) {
			if (hasOpenNum(map)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 开门成功后该流水号已用开门次数加一（不限次数的不变）
	 */
	public static void useOpenNum(Context context, String username, String serialNumber) {
		// The serial binds to the single placeholder. Rows with open number -1 are skipped, so
		// unlimited doors keep their used count. For example, a door with 5 opens and 4 used goes
		// to 5 used, and hasOpenNum is then false.
		DatabaseHelper.getInstance(context, username).getWritableDatabase().execSQL("update " + TABLE + " set "
				+ DatabaseHelper.KEY_DOOR_USE_OPEN_NUM + "=" + DatabaseHelper.KEY_DOOR_USE_OPEN_NUM + "+1 where "
				+ WHERE_SERIAL + " and " + DatabaseHelper.KEY_DOOR_OPEN_NUM + "<>-1", new Object[]{serialNumber});
	}

	/**
	 * Examples: open -1 gives true whatever was used; open 3 with 2 used gives true; open 3 with 3
	 * used gives false; open 0 always gives false.
	 */
	public static boolean hasOpenNum(AuthMsgMap map) {
		return map.getOpenNumber() == -1 || map.getUsedOpenNumber() < map.getOpenNumber();
	}
}
