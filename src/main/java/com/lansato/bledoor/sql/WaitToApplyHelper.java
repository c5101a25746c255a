/*
 * Stores and reads pending visitor-invitation rows in the "wait_apply" table of a per-user
 * database, which each method gets from DatabaseHelper.getInstance(context, username). insert
 * writes one row from a WaitToApplyMap. queryWaitMaps and queryFriendWait rebuild WaitToApplyMap
 * objects from rows, and getWaitNum counts rows for one visitor. deleteWaitToApply removes a row
 * by _id. The reads fetch the whole table with no selection and filter in Java, so their cost
 * grows with the table size.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.bledoor.sql.map.WaitToApplyMap;

import java.util.ArrayList;

public class WaitToApplyHelper {
	
	// 等待的受邀请人发出邀请 
	public static void insert(Context context, String username, WaitToApplyMap waitToApplyMap) {
		// A null map is ignored and nothing is written. The map's id field is never put into the
		// row, so the stored _id does not come from the map.
		if(waitToApplyMap != null) {
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, username);
			ContentValues values = new ContentValues();
			values.put("visitorUsername", waitToApplyMap.getVisitorUsername());
			values.put("startTime", waitToApplyMap.getStartTime());
			values.put("endTime", waitToApplyMap.getEndTime());
			values.put("numberOfPeople", waitToApplyMap.getNumberOfPeople());
			values.put("addrType", waitToApplyMap.getAddrType());
			values.put("addr", waitToApplyMap.getAddr());
			values.put("remark", waitToApplyMap.getRemark());
			values.put("time", waitToApplyMap.getTime());
			databaseHelper.insert("wait_apply", null, values);
			values.clear();
		}
	}

	public static ArrayList<WaitToApplyMap> queryWaitMaps(Context context,String username) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, username);
		Cursor cursor = databaseHelper.query("wait_apply",
				null, null, null, null, null, null);
		ArrayList<WaitToApplyMap> maps = new ArrayList<WaitToApplyMap>();
		// moveToFirst returns false on an empty table, so the result is then an empty list, never
		// null.
		if (cursor.moveToFirst()) {
			do {
				WaitToApplyMap map = new WaitToApplyMap();
				map.setVisitorUsername(cursor.getString(cursor.getColumnIndex("visitorUsername")));
				map.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
				map.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
				map.setNumberOfPeople(cursor.getInt(cursor.getColumnIndex("numberOfPeople")));
				map.setAddrType(cursor.getInt(cursor.getColumnIndex("addrType")));
				map.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
				map.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				// This _id is the value that deleteWaitToApply expects as its id argument.
				map.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				map.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				maps.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return maps;
	}
	
	public static void deleteWaitToApply(Context context,String username,String id) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, username);
		Cursor cursor = databaseHelper.query("wait_apply",
				null, null, null, null, null, null);
		// The id is bound as a string against _id. An id with no matching row deletes nothing and
		// raises no error.
		databaseHelper.delete("wait_apply","_id=?",new String[]{id});
		cursor.close();
	}

	// 好友邀请访客的数量
	public static int getWaitNum(Context context, String username, String userName_Friend) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, username);
		Cursor cursor = databaseHelper.query("wait_apply",
				null, null, null, null, null, null);
		int number = 0;
		if (cursor.moveToFirst()) {
			do {
				String temp = cursor.getString(cursor.getColumnIndex("visitorUsername"));
				// equals is called on the argument, so a null userName_Friend throws
				// NullPointerException, while rows whose visitorUsername is null just don't match.
				// For example, rows "a", "b", "a" with "a" give 2.
				if (userName_Friend.equals(temp)) {
					number++;
				}
			} while (cursor.moveToNext());
		} 
		cursor.close();
		return number;
	}
	
	// 查询等待确认的邀请 
	public static ArrayList<WaitToApplyMap> queryFriendWait(Context context,String username,String visitorname) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, username);
		Cursor cursor = databaseHelper.query("wait_apply",
				null, null, null, null, null, null);
		ArrayList<WaitToApplyMap> maps = new ArrayList<WaitToApplyMap>();
		// The walk runs from the last row backwards, so matches come out in reverse of the
		// cursor's row order. An empty table gives an empty list. A null visitorname throws as in
		// getWaitNum.
		if (cursor.moveToLast()) {
			do {
				String temp = cursor.getString(cursor.getColumnIndex("visitorUsername"));
				if (visitorname.equals(temp)) {
					WaitToApplyMap map = new WaitToApplyMap();
					map.setVisitorUsername(cursor.getString(cursor.getColumnIndex("visitorUsername")));
					map.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
					map.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
					map.setNumberOfPeople(cursor.getInt(cursor.getColumnIndex("numberOfPeople")));
					map.setAddrType(cursor.getInt(cursor.getColumnIndex("addrType")));
					map.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
					map.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
					map.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					map.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					maps.add(map);
				} 
			} while (cursor.moveToPrevious());
		} 
		cursor.close();
		return maps;
	}
}
