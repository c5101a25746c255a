/*
 * Stores structured push notices across four tables: a header row in push_notices, and its text,
 * picture and video parts in push_notices_text, push_notices_picture and push_notices_video, each
 * part pointing back through push_notices_id. insertNotice writes a parsed GetMsgReponseJson.Value
 * as one header plus its non-empty parts in a transaction, then broadcasts
 * com.lansato.sip.action.pushMsg. refreshHistory pages headers by newest id and fills each with
 * its parts' content, while deleteMore removes a header together with its parts. markRead is 0
 * until setReaded sets it to 1, and questPushNoticeNumber counts the zeros.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lansato.sip.adapter.item.PushNotice;
import com.lansato.sip.json.GetMsgReponseJson;

import java.util.ArrayList;

import www.wrt.huishare.config.Config;

public class PushNoticesHelper {

	public static ArrayList<PushNotice> refreshHistory(Context context,
			String login_sip, int index, int length) {
		ArrayList<PushNotice> notices = new ArrayList<PushNotice>();
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		// Orders by id rather than by time, so notices come back newest inserted first; index 0
		// with length 10 returns the ten most recently inserted.
		Cursor cursor = dbHelper.query("push_notices", new String[] { "id",
				"messageid", "usertype", "messagetype", "title", "time",
				"markRead" }, null, null, null, null, "id DESC", index + ","
				+ length);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id_index = cursor.getColumnIndex("id");
			int messageid_index = cursor.getColumnIndex("messageid");
			int usertype_index = cursor.getColumnIndex("usertype");
			int messagetype_index = cursor.getColumnIndex("messagetype");
			int title_index = cursor.getColumnIndex("title");
			int time_index = cursor.getColumnIndex("time");
			int markread_index = cursor.getColumnIndex("markRead");
			PushNotice notice = new PushNotice();
			notice.setId(cursor.getInt(id_index));
			notice.setMessageid(cursor.getInt(messageid_index));
			notice.setUsertype(cursor.getString(usertype_index));
			notice.setMessagetype(cursor.getInt(messagetype_index));
			notice.setTitle(cursor.getString(title_index));
			notice.setTime(cursor.getLong(time_index));
			// markRead is stored as an integer, and any nonzero value counts as read.
			notice.setMarkRead(cursor.getInt(markread_index) != 0);
			notices.add(notice);
			cursor.moveToNext();
		}
		cursor.close();
		// Each loaded notice costs three more queries, one per part table, so a page of 10 notices
		// runs 31 queries. Only the content column of each part is loaded, not its position,
		// colour or link.
		for (PushNotice notice : notices) {
			Cursor cursorText = dbHelper.query("push_notices_text",
					new String[] { "content", }, "push_notices_id = ?",
					new String[] { notice.getId() + "" }, null, null, null,
					null);
			cursorText.moveToFirst();
			while (!cursorText.isAfterLast()) {
				int content_index = cursorText.getColumnIndex("content");
				notice.getTextContents().add(
						cursorText.getString(content_index));
				cursorText.moveToNext();
			}
			cursorText.close();

			Cursor cursorPicture = dbHelper.query("push_notices_picture",
					new String[] { "content", }, "push_notices_id = ?",
					new String[] { notice.getId() + "" }, null, null, null,
					null);
			cursorPicture.moveToFirst();
			while (!cursorPicture.isAfterLast()) {
				int content_index = cursorPicture.getColumnIndex("content");
				notice.getPictureContents().add(
						cursorPicture.getString(content_index));
				cursorPicture.moveToNext();
			}

			cursorPicture.close();
			Cursor cursorVideo = dbHelper.query("push_notices_video",
					new String[] { "content", }, "push_notices_id = ?",
					new String[] { notice.getId() + "" }, null, null, null,
					null);
			cursorVideo.moveToFirst();
			while (!cursorVideo.isAfterLast()) {
				int content_index = cursorVideo.getColumnIndex("content");
				notice.getVideoContents()
						.add(cursorVideo.getString(content_index));
				cursorVideo.moveToNext();
			}
			cursorVideo.close();
		}
		return notices;
	}

	public static void insertNotice(Context context, String login_sip,
			GetMsgReponseJson.Value value) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("messageid", value.getMessageid());
		values.put("usertype", value.getUsertype());
		values.put("messagetype", value.getMessagetype());
		values.put("title", value.getTitle());
		values.put("time", value.getTime());
		// New notices always start unread.
		values.put("markRead", 0);
		long newid = dbHelper.insert("push_notices", null, values);
		// An id of -1 is treated as a failed header insert, in which case no parts are written and
		// the transaction ends without being marked successful.
		if (newid != -1) {
			// LAST_INSERT_ROWID() returns the same value on every row of this select, so reading
			// the first row gives the id that the part rows reference.
			Cursor cursor = dbHelper.rawQuery(
					"select LAST_INSERT_ROWID() from push_notices", null);
			if (cursor.moveToFirst() && cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				cursor.close();
				ArrayList<GetMsgReponseJson.Text> texts = value.getTexts();
				for (GetMsgReponseJson.Text text : texts) {
					// Text parts with null or empty content are skipped; the rest keep their
					// colour, font, description, position, action and link.
					if (!TextUtils.isEmpty(text.getContent())) {
						values = new ContentValues();
						values.put("color", text.getColor());
						values.put("font", text.getFont());
						values.put("desc", text.getDesc());
						values.put("pos", text.getPos());
						values.put("action", text.getAction());
						values.put("href", text.getHref());
						values.put("content", text.getContent());
						values.put("push_notices_id", id);
						dbHelper.insert("push_notices_text", null, values);
					}
				}

				ArrayList<GetMsgReponseJson.Picture> pictures = value.getPictures();
				for (GetMsgReponseJson.Picture picture : pictures) {
					// Only the cellphone entry of a picture's content map is stored, and a picture
					// whose entry is missing or empty is skipped.
					if (!TextUtils.isEmpty(picture.getContent().get("cellphone"))) {
						values = new ContentValues();
						values.put("desc", picture.getDesc());
						values.put("pos", picture.getPos());
						values.put("width", picture.getWidth());
						values.put("height", picture.getHeight());
						values.put("action", picture.getAction());
						values.put("href", picture.getHref());
						values.put("type", picture.getType());
						values.put("content", picture.getContent().get("cellphone"));
						values.put("push_notices_id", id);
						dbHelper.insert("push_notices_picture", null, values);
					}
				}

				ArrayList<GetMsgReponseJson.Video> videos = value.getVideos();
				for (GetMsgReponseJson.Video video : videos) {
					// A video is kept only when its content map has a non-empty src entry.
					if (!TextUtils.isEmpty(video.getContent().get("src"))) {
						values = new ContentValues();
						values.put("desc", video.getDesc());
						values.put("pos", video.getPos());
						values.put("href", video.getHref());
						values.put("content", video.getContent().get("src"));
						values.put("push_notices_id", id);
						dbHelper.insert("push_notices_video", null, values);
					}
				}
				// The transaction is marked successful only after the header and all parts are
				// inserted; if the rowid select returns no row, it ends without that mark.
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			// The broadcast, limited to holders of Config.RECEIVER_PERMISSION, is sent after the
			// transaction ends whenever the header insert returned an id other than -1.
			context.sendBroadcast(new Intent("com.lansato.sip.action.pushMsg"),
					Config.RECEIVER_PERMISSION);
		} else {
			db.endTransaction();
		}
	}

	public static void deleteMore(Context context, String login_sip,
			ArrayList<PushNotice> pushNotices) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		for (PushNotice pushNotice : pushNotices) {
			// For each checked notice, the header and its rows in all three part tables are
			// deleted by the same id, all in one transaction.
			if (pushNotice.isCheckFlag()) {
				dbHelper.delete("push_notices", "id = ?",
						new String[] { pushNotice.getId() + "" });
				dbHelper.delete("push_notices_text", "push_notices_id = ?",
						new String[] { pushNotice.getId() + "" });
				dbHelper.delete("push_notices_picture", "push_notices_id = ?",
						new String[] { pushNotice.getId() + "" });
				dbHelper.delete("push_notices_video", "push_notices_id = ?",
						new String[] { pushNotice.getId() + "" });
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public static void setReaded(Context context, String login_sip,
			PushNotice notice) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, login_sip);
		ContentValues values = new ContentValues();
		values.put("markRead", 1);
		// Updates a single header by id, since the part rows carry no read state.
		dbHelper.update("push_notices", values, "id = ?",
				new String[] { notice.getId() + "" });
		values.clear();
	}

	public static int[] questPushNoticeNumber(Context context, String login_sip) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context,
				login_sip);
		int CountNumber = 0;
		int UnreadNumber = 0;
		Cursor cursorUnread = dbHelper.query("push_notices", new String[] {
				"id", "markRead" }, null, null, null,
				null, null);
		// Returns {total, unread} over all headers, counting markRead 0 as unread; an empty table
		// gives {0, 0}.
		CountNumber = cursorUnread.getCount();
		cursorUnread.moveToFirst();
		while (!cursorUnread.isAfterLast()) {
			int read_index = cursorUnread.getColumnIndex("markRead");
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
