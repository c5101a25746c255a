/*
 * Reads and maintains messages kept in the msgs table of the per-login database, addressing single
 * rows by their auto_id. requestMsgs loads every row and refreshHistory loads one page, both
 * ordered newest first by msg_date and mapped column by column into Push_Msg objects. The
 * setReaded, delete and count methods then act on rows through the auto_id carried back in those
 * objects. msg_Read is 0 for unread and is set to 1 by setReaded.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.sip.adapter.item.Push_Msg;

import java.util.ArrayList;

public class PushHelper {

	public static ArrayList<Push_Msg> requestMsgs(Context context,
			String login_sip) {
		Cursor cursor;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		// Requests the twelve columns that the loop maps into Push_Msg. A column left out of this
		// list makes its getColumnIndex return -1, and the read of that column below then fails.
		cursor = dbHelper.query("msgs", new String[] {
				"auto_id", "msg_name", "msg_content",
				"msg_date", "msg_Read", "msg_type",
				"msg_src", "msg_desc", "msg_href",
				"msg_sesstionType", "msg_media_type",
				"msg_scr_path" }, null, null, null, null,
				"msg_date DESC");
		ArrayList<Push_Msg> msgList = new ArrayList<Push_Msg>();
		// moveToFirst on an empty result leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id_index = cursor.getColumnIndex("auto_id");
			int msg_name_index = cursor.getColumnIndex("msg_name");
			int msg_content_index = cursor
					.getColumnIndex("msg_content");
			int msg_date_index = cursor.getColumnIndex("msg_date");
			int msg_read_index = cursor.getColumnIndex("msg_Read");
			int msg_type_index = cursor.getColumnIndex("msg_type");
			int msg_src_index = cursor.getColumnIndex("msg_src");
			int msg_desc_index = cursor.getColumnIndex("msg_desc");
			int msg_href_index = cursor.getColumnIndex("msg_href");
			int msg_type_session = cursor
					.getColumnIndex("msg_sesstionType");
			int msg_media_type = cursor.getColumnIndex("msg_media_type");
			int msg_src_cachePath = cursor
					.getColumnIndex("msg_scr_path");
			Push_Msg push_Msg = new Push_Msg();
			push_Msg.setAuto_id(cursor.getString(id_index));
			push_Msg.setName(cursor.getString(msg_name_index));
			push_Msg.setText(cursor.getString(msg_content_index));
			push_Msg.setDate(cursor.getString(msg_date_index));
			push_Msg.setRead(cursor.getInt(msg_read_index));
			push_Msg.setType(cursor.getString(msg_type_index));
			push_Msg.setSrc(cursor.getString(msg_src_index));
			push_Msg.setDesc(cursor.getString(msg_desc_index));
			push_Msg.setHref(cursor.getString(msg_href_index));
			push_Msg.setSessionType(cursor.getInt(msg_type_session));
			push_Msg.setMedia_type(cursor.getString(msg_media_type));
			// The msg_scr_path column feeds the message's cached source path.
			push_Msg.setSrc_cachePath(cursor.getString(msg_src_cachePath));
			msgList.add(push_Msg);
			cursor.moveToNext();
		}
		cursor.close();
		return msgList;
	}

	public static ArrayList<Push_Msg> refreshHistory(Context context,
			String login_sip, int index, int length) {
		Cursor cursor;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		// Uses the same columns and order as requestMsgs plus an offset,count limit: index 0 with
		// length 15 gives the 15 newest rows, and index 15 with length 15 gives the next 15.
		cursor = dbHelper
				.query("msgs",
						new String[] { "auto_id", "msg_name",
								"msg_content", "msg_date",
								"msg_Read", "msg_type",
								"msg_src", "msg_desc",
								"msg_href", "msg_sesstionType",
								"msg_media_type",
								"msg_scr_path" }, null, null, null,
						null, "msg_date DESC",
						index + "," + length);
		ArrayList<Push_Msg> msgList = new ArrayList<Push_Msg>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id_index = cursor.getColumnIndex("auto_id");
			int msg_name_index = cursor.getColumnIndex("msg_name");
			int msg_content_index = cursor
					.getColumnIndex("msg_content");
			int msg_date_index = cursor.getColumnIndex("msg_date");
			int msg_read_index = cursor.getColumnIndex("msg_Read");
			int msg_type_index = cursor.getColumnIndex("msg_type");
			int msg_src_index = cursor.getColumnIndex("msg_src");
			int msg_desc_index = cursor.getColumnIndex("msg_desc");
			int msg_href_index = cursor.getColumnIndex("msg_href");
			int msg_type_session = cursor
					.getColumnIndex("msg_sesstionType");
			int msg_media_type = cursor.getColumnIndex("msg_media_type");
			int msg_src_cachePath = cursor
					.getColumnIndex("msg_scr_path");
			Push_Msg push_Msg = new Push_Msg();
			push_Msg.setAuto_id(cursor.getString(id_index));
			push_Msg.setName(cursor.getString(msg_name_index));
			push_Msg.setText(cursor.getString(msg_content_index));
			push_Msg.setDate(cursor.getString(msg_date_index));
			push_Msg.setRead(cursor.getInt(msg_read_index));
			push_Msg.setType(cursor.getString(msg_type_index));
			push_Msg.setSrc(cursor.getString(msg_src_index));
			push_Msg.setDesc(cursor.getString(msg_desc_index));
			push_Msg.setHref(cursor.getString(msg_href_index));
			push_Msg.setSessionType(cursor.getInt(msg_type_session));
			push_Msg.setMedia_type(cursor.getString(msg_media_type));
			push_Msg.setSrc_cachePath(cursor.getString(msg_src_cachePath));
			msgList.add(push_Msg);
			cursor.moveToNext();
		}
		cursor.close();
		return msgList;
	}

	public static void setReaded(Context context, String login_sip,Push_Msg msg) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		ContentValues values = new ContentValues();
		values.put("msg_Read", 1);
		// Matches on auto_id, so only this one message is marked read, and the unread count from
		// requestPushMsgNumber drops by one if it was unread.
		dbHelper.update("msgs", values, "auto_id = ?",
				new String[] { msg.getAuto_id() });
		values.clear();
	}

	public static void deleteOne(Context context, String login_sip, Push_Msg msg) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		// Deletes by auto_id alone, so the message must carry the auto_id read back by one of the
		// query methods.
		dbHelper.delete("msgs", "auto_id = ?", new String[] { msg.getAuto_id() });
	}

	public static void deleteAll(Context context, String login_sip) {
		// A null where clause removes every row of msgs.
		DatabaseHelper.getInstance(context, login_sip).delete("msgs", null,
				null);
	}

	public static void deleteMore(Context context, String login_sip,
			ArrayList<Push_Msg> mMsgs) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes only checked messages, each by auto_id, within one transaction on the writable
		// database that is committed even when nothing was checked.
		db.beginTransaction();
		for (Push_Msg Msg : mMsgs) {
			if (Msg.isCheckFlag()) {
				dbHelper.delete("msgs", "auto_id = ?",
						new String[] { Msg.getAuto_id() });
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public static int[] requestPushMsgNumber(Context context, String login_sip) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		int CountNumber = 0;
		int UnreadNumber = 0;
		Cursor cursorUnread = dbHelper.query("msgs", new String[] {
				"auto_id", "msg_Read" }, null, null, null, null,
				null);
		// getCount gives the total, and the loop adds one for each msg_Read of 0, returning
		// {total, unread}. Eight rows with three unread give {8, 3}, and an empty table gives {0,
		// 0}.
		CountNumber = cursorUnread.getCount();
		cursorUnread.moveToFirst();
		while (!cursorUnread.isAfterLast()) {
			int read_index = cursorUnread.getColumnIndex("msg_Read");
			int readState = cursorUnread.getInt(read_index);
			if (readState == 0) {
				UnreadNumber++;
			}
			cursorUnread.moveToNext();
		}
		cursorUnread.close();
		return new int[] { CountNumber, UnreadNumber };
	}
}
