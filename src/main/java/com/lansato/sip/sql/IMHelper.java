/*
 * Stores and reads one-to-one chat messages in the im_msgs table of the database that
 * DatabaseHelper opens for login_sip, with each row tied to a peer by its username and domain.
 * add2SQL writes a message stamped with the current time in milliseconds. queryContacts folds
 * those rows into one conversation summary per peer, and refreshHistory pages through one peer's
 * messages newest first. The setReaded, delete and count methods update or summarise the same
 * rows, where msg_Read holds 0 for unread.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.sip.adapter.item.IM_Contacts;
import com.lansato.sip.adapter.item.IM_Msg;

import java.util.ArrayList;

import org.linphone.mediastream.Log;

public class IMHelper {

	/**
	 * Removes every message exchanged with the given peer, matched on both username and domain, so
	 * a peer with the same username on another domain is left untouched.
	 */
	public static void deleteOne(Context context, String login_sip,
			IM_Contacts contact) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		dbHelper.delete("im_msgs", "username = ? and domain = ? ",
				new String[] { contact.getUsername(), contact.getDomain() });
	}

	/**
	 * A null where clause and null arguments remove every im_msgs row for this login.
	 */
	public static void deleteAll(Context context, String login_sip) {
		DatabaseHelper.getInstance(context, login_sip).delete("im_msgs",
				null, null);
	}

	public static void deleteMore(Context context, String login_sip,
			ArrayList<IM_Contacts> deleteContacts) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only contacts whose check flag is set are deleted, all inside one transaction on the
		// writable database; an empty list or one with nothing checked still commits, having
		// deleted nothing.
		db.beginTransaction();
		for (IM_Contacts contact : deleteContacts) {
			if (contact.isCheckFlag()) {
				dbHelper.delete("im_msgs", "username = ? and domain = ? ",
						new String[] { contact.getUsername(), contact.getDomain() });
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** One row per peer, newest first: its last message and date and how many of its messages are unread. */
	public static ArrayList<IM_Contacts> queryContacts(Context context, String login_sip) {
		ArrayList<IM_Contacts> contacts = new ArrayList<IM_Contacts>();
		Cursor cursor = DatabaseHelper.getInstance(context, login_sip).rawQuery(
				"select username, domain, msg_content, max(msg_date), sum(msg_Read = 0) from im_msgs"
						+ " group by username, domain order by max(msg_date) desc", null);
		while (cursor.moveToNext()) {
			// Column 3 is the newest msg_date of the group in milliseconds, and column 4 counts
			// the rows whose msg_Read is 0, so a peer with three rows read 0, 1, 0 gets 2.
			contacts.add(new IM_Contacts(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getLong(3), cursor.getInt(4)));
		}
		cursor.close();
		return contacts;
	}

	public static void setReaded(Context context, String login_sip,
			String username, String domain) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		ContentValues values = new ContentValues();
		// Marks all of this peer's messages read at once rather than a single message, which
		// brings the peer's unread sum in queryContacts to 0.
		values.put("msg_Read", 1);
		dbHelper.update("im_msgs", values, "username = ? and domain = ? ",
				new String[] { username, domain });
		values.clear();
	}

	public static ArrayList<IM_Msg> refreshHistory(Context context,
			String login_sip, String username, String domain, int index,
			int length) {
		ArrayList<IM_Msg> msgList = new ArrayList<IM_Msg>();
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		// The limit string is offset,count: index 20 with length 10 skips the 20 newest messages
		// and returns the next 10, so callers page back in time by raising index.
		Cursor cursor = dbHelper
				.query("im_msgs", null,
						"username = ? and domain = ?",
						new String[] { username, domain }, null, null,
						"msg_date DESC",
						index + "," + length);
		Log.e("", "用户名：" + username + ";域名:" + domain);
		Log.e("", "查询到多少：" + cursor.getCount());
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id_index = cursor.getColumnIndex("auto_id");
			int name_index = cursor.getColumnIndex("username");
			int domain_index = cursor.getColumnIndex("domain");
			int msg_index = cursor.getColumnIndex("msg_content");
			int date_index = cursor.getColumnIndex("msg_date");
			int read_index = cursor.getColumnIndex("msg_Read");
			int sessionType_index = cursor.getColumnIndex("msg_sesstionType");
			int sendSucceed_index = cursor.getColumnIndex("msg_send_succeed");
			IM_Msg msg = new IM_Msg();
			msg.setAuto_id(cursor.getString(id_index));
			msg.setName(cursor.getString(name_index));
			msg.setDomain(cursor.getString(domain_index));
			msg.setText(cursor.getString(msg_index));
			// msg_date is written by add2SQL as a long of milliseconds but is read back here in
			// its string form.
			msg.setDate(cursor.getString(date_index));
			msg.setRead(cursor.getInt(read_index));
			msg.setSessionType(cursor.getInt(sessionType_index));
			msg.setSend_state(cursor.getInt(sendSucceed_index));
			msgList.add(msg);
			cursor.moveToNext();
		}
		cursor.close();
		return msgList;
	}

	public static void add2SQL(Context context, String login_sip,
			String username, String domain, String msg, boolean readFlag,
			int sessionType, int sucessSend) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("domain", domain);
		values.put("msg_content", msg);
		values.put("msg_date", System.currentTimeMillis());
		// The boolean is stored as 1 or 0, matching the integer that setReaded writes and that the
		// counting methods compare with 0.
		values.put("msg_Read", readFlag);
		values.put("msg_sesstionType", sessionType);
		values.put("msg_send_succeed", sucessSend);
		dbHelper.insert("im_msgs", null, values);
		values.clear();
	}

	public static int[] requestIMMsgNumber(Context context, String login_sip) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		int CountNumber = 0;
		int UnreadNumber = 0;
		Cursor cursorUnread = dbHelper.query("im_msgs", new String[] {
				"auto_id", "msg_Read" }, null, null, null, null, null);
		// getCount gives the total across all peers, and the loop counts rows with msg_Read 0.
		// Five rows with two unread give {5, 2}, and an empty table gives {0, 0} because
		// isAfterLast is already true.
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
