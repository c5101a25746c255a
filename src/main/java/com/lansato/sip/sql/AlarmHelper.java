/*
 * Reads and writes alarm records in the "alarm" table of the per-account database obtained through
 * DatabaseHelper.getInstance(context, account). It turns each row into an AlarmLog and builds new
 * rows from AlarmXML. Every method fetches the helper afresh, so this class keeps no state between
 * calls. New rows are stored as unread and stamped with the local receive time. updateReaded marks
 * a row as read, and requestNumber counts unread rows against the total; single rows are addressed
 * by auto_id, and paged history comes back newest start time first.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.sip.adapter.item.AlarmLog;
import com.lansato.sip.xml.alarm.AlarmXML;

import java.util.ArrayList;

public class AlarmHelper {

	/**
	 * Returns one page of history, ordered by startime descending. The limit string is built as
	 * "startindex,size": startindex 20 and size 10 give "20,10", which in SQLite LIMIT form skips
	 * the 20 newest rows and returns the next 10.
	 */
	public static ArrayList<AlarmLog> refreshHistory(Context context,
			String account, int startindex, int size) {
		ArrayList<AlarmLog> alarmLIst = new ArrayList<AlarmLog>();
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		Cursor cursor = myOpenHelper.query("alarm",//
				null, null, null, null, null, "startime DESC", startindex
						+ "," + size);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int auto_id_key = cursor.getColumnIndex("auto_id");
			int alarmtype_key = cursor.getColumnIndex("alarmtype");
			int alarmuri_key = cursor.getColumnIndex("alarmuri");
			int publishuri_key = cursor.getColumnIndex("publishuri");
			int startime_key = cursor.getColumnIndex("startime");
			int endtime_key = cursor.getColumnIndex("endtime");
			int result_key = cursor.getColumnIndex("result");
			int remarks_key = cursor.getColumnIndex("remarks");
			int tomanager_key = cursor.getColumnIndex("tomanager");
			int readed = cursor.getColumnIndex("read");
			int receivertimer = cursor.getColumnIndex("receivertimer");

			// Each column is copied into its AlarmLog field. receivertimer holds the time the row
			// was stored locally, which is kept apart from the alarm's own start and end times.
			AlarmLog mRequestEntity = new AlarmLog();
			mRequestEntity.setId(cursor.getInt(auto_id_key));
			mRequestEntity.setAlarmtype(cursor.getInt(alarmtype_key));
			mRequestEntity.setAlarmuri(cursor.getString(alarmuri_key));
			mRequestEntity.setPublishuri(cursor.getString(publishuri_key));
			mRequestEntity.setStarttime(cursor.getLong(startime_key));
			mRequestEntity.setEndtime(cursor.getLong(endtime_key));
			mRequestEntity.setResult(cursor.getString(result_key));
			mRequestEntity.setRemarks(cursor.getString(remarks_key));
			mRequestEntity.setTomanager(cursor.getInt(tomanager_key));
			mRequestEntity.setRead((cursor.getInt(readed)));
			mRequestEntity.setRecivetime(cursor.getLong(receivertimer));

			alarmLIst.add(mRequestEntity);
			cursor.moveToNext();
		}
		// The cursor is closed before returning. The list holds copied values only, so it stays
		// usable after the close.
		cursor.close();
		return alarmLIst;
	}

	/**
	 * 查询一条提醒
	 * 
	 * @param context
	 * @param account
	 * @param auto_id
	 * @return 找不到时返回 null
	 */
	public static AlarmLog queryOne(Context context, String account,
			int auto_id) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		AlarmLog requestEntity = null;
		// Matches rows by auto_id, bound as a string through the ? placeholder.
		Cursor cursor = myOpenHelper.query("alarm", //
				null, "auto_id= ?", new String[] { String.valueOf(auto_id) },
				null, null, null);
		// Only the first matching row is read. With no match, the cursor is still closed and null
		// is returned.
		if (cursor.moveToFirst()) {
			int auto_id_key = cursor.getColumnIndex("auto_id");
			int alarmtype_key = cursor.getColumnIndex("alarmtype");
			int alarmuri_key = cursor.getColumnIndex("alarmuri");
			int publishuri_key = cursor.getColumnIndex("publishuri");
			int startime_key = cursor.getColumnIndex("startime");
			int endtime_key = cursor.getColumnIndex("endtime");
			int result_key = cursor.getColumnIndex("result");
			int remarks_key = cursor.getColumnIndex("remarks");
			int tomanager_key = cursor.getColumnIndex("tomanager");
			int readed = cursor.getColumnIndex("read");
			int receivertimer = cursor.getColumnIndex("receivertimer");
			requestEntity = new AlarmLog();
			requestEntity.setId(cursor.getInt(auto_id_key));
			requestEntity.setAlarmtype(cursor.getInt(alarmtype_key));
			requestEntity.setAlarmuri(cursor.getString(alarmuri_key));
			requestEntity.setPublishuri(cursor.getString(publishuri_key));
			requestEntity.setStarttime(cursor.getLong(startime_key));
			requestEntity.setEndtime(cursor.getLong(endtime_key));
			requestEntity.setResult(cursor.getString(result_key));
			requestEntity.setRemarks(cursor.getString(remarks_key));
			requestEntity.setTomanager(cursor.getInt(tomanager_key));
			requestEntity.setRead((cursor.getInt(readed)));
			requestEntity.setRecivetime(cursor.getLong(receivertimer));
			cursor.close();
		} else {
			cursor.close();
		}
		return requestEntity;
	}

	/**
	 * 按类型、地址和开始时间查询一条提醒
	 * 
	 * @param context
	 * @param account
	 * @param alarmtypeInt
	 * @param alarmuriString
	 * @param starttimeLong
	 * @return 找不到时返回 null
	 */
	public static AlarmLog queryOne(Context context, String account,
			int alarmtypeInt, String alarmuriString, long starttimeLong) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		AlarmLog requestEntity = null;
		// Matches on type, uri and start time together, all bound as strings through the ?
		// placeholders: type 2 and start 1500 bind as "2" and "1500". Only the first match is
		// read, and null comes back when nothing matches.
		Cursor cursor = myOpenHelper.query("alarm", //
				null, "alarmtype= ? AND alarmuri= ? AND startime= ? "//
				, new String[] { String.valueOf(alarmtypeInt),alarmuriString , String.valueOf(starttimeLong)}, null, null, null);
		if (cursor.moveToFirst()) {
			int auto_id_key = cursor.getColumnIndex("auto_id");
			int alarmtype_key = cursor.getColumnIndex("alarmtype");
			int alarmuri_key = cursor.getColumnIndex("alarmuri");
			int publishuri_key = cursor.getColumnIndex("publishuri");
			int startime_key = cursor.getColumnIndex("startime");
			int endtime_key = cursor.getColumnIndex("endtime");
			int result_key = cursor.getColumnIndex("result");
			int remarks_key = cursor.getColumnIndex("remarks");
			int tomanager_key = cursor.getColumnIndex("tomanager");
			int readed = cursor.getColumnIndex("read");
			int receivertimer = cursor.getColumnIndex("receivertimer");
			requestEntity = new AlarmLog();
			requestEntity.setId(cursor.getInt(auto_id_key));
			requestEntity.setAlarmtype(cursor.getInt(alarmtype_key));
			requestEntity.setAlarmuri(cursor.getString(alarmuri_key));
			requestEntity.setPublishuri(cursor.getString(publishuri_key));
			requestEntity.setStarttime(cursor.getLong(startime_key));
			requestEntity.setEndtime(cursor.getLong(endtime_key));
			requestEntity.setResult(cursor.getString(result_key));
			requestEntity.setRemarks(cursor.getString(remarks_key));
			requestEntity.setTomanager(cursor.getInt(tomanager_key));
			requestEntity.setRead((cursor.getInt(readed)));
			requestEntity.setRecivetime(cursor.getLong(receivertimer));
			cursor.close();
		} else {
			cursor.close();
		}
		return requestEntity;
	}

	/**
	 * 
	 * @param context
	 * @param account
	 * @return 返回的是总数 和未读数
	 */
	public static int[] requestNumber(Context context, String account) {
		// Slot 0 receives the total row count and slot 1 the unread count, so 5 rows of which 2
		// are unread give {5, 2}.
		int[] request = new int[2];
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);

		// Only the read column is fetched. The total comes from the cursor's row count, and the
		// unread total from comparing each row's read value with AlarmLog.READ_TYPE_UNREAD.
		Cursor cursor = myOpenHelper.query("alarm",//
				new String[] { "read" }, null, null, null, null, null);
		int number = cursor.getCount();
		request[0] = number;
		int UnreadNumber = 0;
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			int recordUnread = cursor.getColumnIndex("read");
			int readed = cursor.getInt(recordUnread);
			if (readed == AlarmLog.READ_TYPE_UNREAD) {
				UnreadNumber++;
			}
			cursor.moveToNext();
		}
		request[1] = UnreadNumber;
		cursor.close();
		return request;
	}

	// 在账号下插入一条数据
	public static long insert(Context context, String account,
			AlarmXML alarmXML) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		// New rows always start unread and take the current time as receivertimer. auto_id is not
		// set here, and whatever the helper's insert returns is passed back to the caller.
		ContentValues mValues = new ContentValues();
		mValues.put("receivertimer", System.currentTimeMillis());
		mValues.put("read", AlarmLog.READ_TYPE_UNREAD);
		mValues.put("alarmtype", alarmXML.getAlarmtype());
		mValues.put("alarmuri", alarmXML.getAlarmuri());
		mValues.put("publishuri", alarmXML.getPublishuri());
		mValues.put("startime", alarmXML.getStarttime());
		mValues.put("endtime", alarmXML.getEndtime());
		mValues.put("result", alarmXML.getResult());
		mValues.put("remarks", alarmXML.getRemarks());
		mValues.put("tomanager", alarmXML.getTomanager());
		// 返回回来的 我是行号
		long line = myOpenHelper.insert("alarm", null, mValues);
		mValues.clear();

		return line;
	}

	/**
	 * 批量插入
	 */
	public static void insert(Context context, String account,
			ArrayList<AlarmXML> alarms) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
	
		SQLiteDatabase mSqLiteDatabase = myOpenHelper.getWritableDatabase();
		// All inserts run between beginTransaction and endTransaction on the writable database.
		// setTransactionSuccessful is called only after the loop finishes, so the rows are
		// committed together when endTransaction runs.
		mSqLiteDatabase.beginTransaction();
		// One ContentValues is reused for every row and cleared after each insert, so no value
		// carries over. receivertimer is read per row, so rows in one batch can carry slightly
		// different times.
		ContentValues mValues = new ContentValues();
		for (AlarmXML alarmXML : alarms) {
			mValues.put("receivertimer", System.currentTimeMillis());
			mValues.put("read", AlarmLog.READ_TYPE_UNREAD);
			mValues.put("alarmtype", alarmXML.getAlarmtype());
			mValues.put("alarmuri", alarmXML.getAlarmuri());
			mValues.put("publishuri", alarmXML.getPublishuri());
			mValues.put("startime", alarmXML.getStarttime());
			mValues.put("endtime", alarmXML.getEndtime());
			mValues.put("result", alarmXML.getResult());
			mValues.put("remarks", alarmXML.getRemarks());
			mValues.put("tomanager", alarmXML.getTomanager());
			myOpenHelper.insert("alarm", null, mValues);
			mValues.clear();

		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	/**
	 * 把指定id改成已读
	 * 
	 * @param context
	 * @param account
	 * @param auto_id
	 */
	public static void updateReaded(Context context, String account, int auto_id) {

		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		ContentValues mValues = new ContentValues();
		// Only the read column changes, and the row's other fields stay as stored. An auto_id with
		// no row updates nothing.
		mValues.put("read", AlarmLog.READ_TYPE_READED);

		myOpenHelper.update("alarm", mValues, "auto_id= ?",
				new String[] { String.valueOf(auto_id) });
		mValues.clear();

	}

	/**
	 * 
	 * @param context
	 * @param account
	 */
	public static void update(Context context, String account,
			AlarmLog alarmlog) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		// Overwrites every stored field of the row whose auto_id is alarmlog.getId() and forces it
		// back to unread, even if the caller's object was read. The id itself is used only in the
		// where clause.
		ContentValues mValues = new ContentValues();
		mValues.put("alarmtype", alarmlog.getAlarmtype());
		mValues.put("alarmuri", alarmlog.getAlarmuri());
		mValues.put("startime", alarmlog.getStarttime());
		mValues.put("publishuri", alarmlog.getPublishuri());
		mValues.put("endtime", alarmlog.getEndtime());
		mValues.put("result", alarmlog.getResult());
		mValues.put("remarks", alarmlog.getRemarks());
		mValues.put("tomanager", alarmlog.getTomanager());
		mValues.put("receivertimer", alarmlog.getRecivetime());
		mValues.put("read", AlarmLog.READ_TYPE_UNREAD);
		myOpenHelper.update("alarm", mValues, "auto_id= ?",
				new String[] { String.valueOf(alarmlog.getId()) });
		mValues.clear();
	}

	/**
	 * 
	 * @param context
	 * @param account
	 */
	public static void delete(Context context, String account,
			ArrayList<AlarmLog> alarmlist) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		SQLiteDatabase mSqLiteDatabase = myOpenHelper.getWritableDatabase();
		// All deletes run in one transaction, which is committed only after the loop.
		mSqLiteDatabase.beginTransaction();
		for (AlarmLog alarmLog : alarmlist){
			// Only entries whose check flag is set are removed. Unchecked entries stay in the
			// table, and an empty list deletes nothing.
			if (alarmLog.isCheckFlag()) {
				myOpenHelper.delete("alarm", "auto_id= ?",
						new String[] { String.valueOf(alarmLog.getId()) });
			}
		}
		
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	/**
	 * Removes the row whose auto_id equals alarmLog.getId(), outside any transaction. The other
	 * AlarmLog fields are ignored.
	 */
	public static void delete(Context context, String account,
			AlarmLog alarmLog) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		myOpenHelper.delete("alarm", "auto_id= ?",
				new String[] { String.valueOf(alarmLog.getId()) });

	}
}
