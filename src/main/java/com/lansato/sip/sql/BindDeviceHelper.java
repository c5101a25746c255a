/*
 * Stores bound devices in the per-account "bind_device" table, keyed by talkId, and returns them
 * as BindDeviceInfoBean holders of talkId, password, device code and location name. insert acts as
 * an upsert: it updates the row with the same talkId or adds a new one. Both insert and update
 * write only the non-null arguments plus the current time. Lookups copy the four string columns
 * into beans; the time column is written but not copied back.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BindDeviceHelper {

	/**
	 * Plain holder for the four text columns of one bind_device row. It carries no id or time.
	 */
	public static class BindDeviceInfoBean {
		private String talkId;
		private String password;
		private String deviceCode;
		private String locationName;

		public String getTalkId() {
			return talkId;
		}

		public void setTalkId(String talkId) {
			this.talkId = talkId;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getDeviceCode() {
			return deviceCode;
		}

		public void setDeviceCode(String deviceCode) {
			this.deviceCode = deviceCode;
		}

		public String getLocationName() {
			return locationName;
		}

		public void setLocationName(String locationName) {
			this.locationName = locationName;
		}
	}

	/**
	 * Returns every row in the order the query yields them. An empty table gives an empty list.
	 */
	public static ArrayList<BindDeviceInfoBean> queryAll(Context context,
			String account) {
		ArrayList<BindDeviceInfoBean> beans = new ArrayList<BindDeviceInfoBean>();
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		Cursor cursor = myOpenHelper.query("bind_device", //
				null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cursor.getColumnIndex("id");
			int talkId = cursor.getColumnIndex("talkId");
			int password = cursor.getColumnIndex("password");
			int deviceCode = cursor.getColumnIndex("deviceCode");
			int loactionName = cursor.getColumnIndex("locationName");
			cursor.getColumnIndex("time");
			BindDeviceInfoBean bean = new BindDeviceInfoBean();
			bean.setTalkId(cursor.getString(talkId));
			bean.setPassword(cursor.getString(password));
			bean.setDeviceCode(cursor.getString(deviceCode));
			bean.setLocationName(cursor.getString(loactionName));
			beans.add(bean);
			cursor.moveToNext();
		}
		cursor.close();
		return beans;
	}

	/**
	 * Returns the first row whose talkId equals _talkId, or null when none matches. The cursor is
	 * closed on both paths.
	 */
	public static BindDeviceInfoBean query(Context context, String account,
			String _talkId) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		Cursor cursor = myOpenHelper.query("bind_device", //
				null, "talkId = ? ", new String[] { _talkId }, null, null, null);
		BindDeviceInfoBean bean = null;
		if (cursor.moveToFirst()) {
			cursor.getColumnIndex("id");
			int talkId = cursor.getColumnIndex("talkId");
			int password = cursor.getColumnIndex("password");
			int deviceCode = cursor.getColumnIndex("deviceCode");
			int loactionName = cursor.getColumnIndex("locationName");
			cursor.getColumnIndex("time");
			bean = new BindDeviceInfoBean();
			bean.setTalkId(cursor.getString(talkId));
			bean.setPassword(cursor.getString(password));
			bean.setDeviceCode(cursor.getString(deviceCode));
			bean.setLocationName(cursor.getString(loactionName));
		}
		cursor.close();
		return bean;
	}

	// 在账号下插入一条数据
	public static void insert(Context context, String account, String talkid,
			String password, String deviceCode, String locationName) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		SQLiteDatabase mSqLiteDatabase = myOpenHelper.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		// The existence check runs inside the transaction before any write, so the check and the
		// following update or insert are committed together.
		Cursor cursor = myOpenHelper.query("bind_device", null,
				"talkId= ? ", new String[] { talkid }, null, null, null);
		ContentValues mValues = new ContentValues();
		// Null arguments are left out of the values. On update the stored column keeps its old
		// value, and on a fresh insert that column gets no value from this call.
		if (talkid != null) {
			mValues.put("talkId", talkid);
		}
		if (password != null) {
			mValues.put("password", password);
		}
		if (deviceCode != null) {
			mValues.put("deviceCode", deviceCode);
		}
		if (locationName != null) {
			mValues.put("locationName", locationName);
		}
		mValues.put("time", System.currentTimeMillis());
		// An existing row with this talkId is updated in place rather than gaining a second row.
		// Calling twice with the same talkId therefore ends with the second call's non-null
		// values.
		if (cursor.moveToFirst()) {
			myOpenHelper.update("bind_device", mValues, "talkId= ? ",
					new String[] { talkid });
		} else {
			myOpenHelper.insert("bind_device", null, mValues);
		}

		cursor.close();
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	// 删除这个设备
	public static void delete(Context context, String account, String talkid) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		// Removes every row whose talkId matches.
		myOpenHelper.delete("bind_device", "talkId= ?",
				new String[] { String.valueOf(talkid) });
	}

	// 修改talkid对应的备注信息
	public static void update(Context context, String account, String talkid,
			String password, String deviceCode, String locationName) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		// Uses the same null-skipping as insert but has no existence check. A talkId with no row
		// changes nothing, and time is refreshed on each matching row.
		ContentValues mValues = new ContentValues();
		if (talkid != null) {
			mValues.put("talkId", talkid);
		}
		if (password != null) {
			mValues.put("password", password);
		}
		if (deviceCode != null) {
			mValues.put("deviceCode", deviceCode);
		}
		if (locationName != null) {
			mValues.put("locationName", locationName);
		}
		mValues.put("time", System.currentTimeMillis());
		myOpenHelper.update("bind_device", mValues, "talkId= ? ",
				new String[] { talkid });
	}
}
