/*
 * Reads and writes contact rows in the per-account SQLite database, with each public method first
 * fetching the shared DatabaseHelper for the given account string. Asking for a different account
 * than the helper currently holds makes getInstance close that helper and open the other database,
 * so calls for two accounts should not be interleaved while a cursor is still in use. Each row
 * maps to a MyContacts object: the device_id column goes into its display-name field, and the
 * isfirend flag is stored as 1 or 0. A pinyin value derived from the name is written on every
 * insert and update, and the full listing is sorted by it.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.util.Util;

import java.util.ArrayList;

public class ContactsHelper {

	/**
	 * Returns every contact in the account's database as a new list, ordered by pinyin with
	 * Android's LOCALIZED collation, and returns an empty list when the table has no rows.
	 */
	public static ArrayList<MyContacts> queryContacts(Context context, String account) {

		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context, account);

		Cursor result = myOpenHelper.query(DatabaseHelper.TABLENAME_CONTACTS, new String[] { DatabaseHelper.KEY_CONTACTS_ID, DatabaseHelper.KEY_CONTACTS_NAME, DatabaseHelper.KEY_CONTACTS_USERNAME, DatabaseHelper.KEY_CONTACTS_DEVID, DatabaseHelper.KEY_CONTACTS_PINYIN, DatabaseHelper.KEY_CONTACTS_ISFIREND, DatabaseHelper.KEY_CONTACTS_REMARK }, null, null, null, null, DatabaseHelper.KEY_CONTACTS_PINYIN + " COLLATE LOCALIZED asc");
		ArrayList<MyContacts> myContactsList = new ArrayList<MyContacts>();
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		for (result.moveToFirst(); !result.isAfterLast(); result.moveToNext()) {
			// The column indexes are looked up again on every row but are the same each time,
			// because the projection is fixed by the query above.
			int autoID = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_ID);
			int name = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_NAME);
			int devId = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_DEVID);
			int username = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_USERNAME);
			int pinyin = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_PINYIN);
			int isFirend = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_ISFIREND);
			int remark = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_REMARK);
			MyContacts myAccount = new MyContacts();
			myAccount.setAuto_id(result.getString(autoID));
			myAccount.setName(result.getString(name));
			myAccount.setUsername(result.getString(username));
			// The device_id value is stored in the display-name field, not in a device-id field.
			myAccount.setDisplayname(result.getString(devId));
			myAccount.setPinyin(result.getString(pinyin));
			myAccount.setRemark(result.getString(remark));
			// ContentValues stores a boolean as 1 or 0, so only 1 maps back to true; any other
			// value, including NULL read as 0, gives false.
			if (result.getInt(isFirend) == 1) {
				myAccount.setFirend(true);
			} else {
				myAccount.setFirend(false);
			}
			myContactsList.add(myAccount);
		}
		result.close();

		return myContactsList;
	}

	/**
	 * Rewrites every editable column of the row whose id equals autoID and returns the number of
	 * rows changed, which is 0 when no such id exists.
	 */
	public static int updateContacts(Context context, String talkid, int autoID, String name, String username, String devId, boolean isFirend, String remark) {

		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context, talkid);
		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseHelper.KEY_CONTACTS_NAME, name);
		initialValues.put(DatabaseHelper.KEY_CONTACTS_USERNAME, username);
		initialValues.put(DatabaseHelper.KEY_CONTACTS_DEVID, devId);
		// Pinyin is recomputed from the new name so that queryContacts keeps sorting this row by
		// its current name.
		initialValues.put(DatabaseHelper.KEY_CONTACTS_PINYIN, Util.cn2Spell(name));
		initialValues.put(DatabaseHelper.KEY_CONTACTS_ISFIREND, isFirend);
		initialValues.put(DatabaseHelper.KEY_CONTACTS_REMARK, remark);

		int is = myOpenHelper.update(DatabaseHelper.TABLENAME_CONTACTS, initialValues, DatabaseHelper.KEY_CONTACTS_ID + "= ?", new String[] { String.valueOf(autoID) });
		Log.e("MyTag", "updateContacts-is:" + is);
		initialValues.clear();
		return is;
	}

	/**
	 * Looks for a contact with this exact device_id first. If one exists, it is returned as
	 * stored, and the name, username, flag and remark passed in are ignored. Otherwise a new row
	 * is inserted and null is returned, so a non-null result means nothing was written.
	 */
	public static MyContacts insertContacts(Context context, String talkid, String name, String username, String devId, boolean isFirend, String remark) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context, talkid);

		Cursor result = myOpenHelper.query(DatabaseHelper.TABLENAME_CONTACTS, null, DatabaseHelper.KEY_CONTACTS_DEVID + "= ?", new String[] { devId }, null, null, null);

		if (result.moveToFirst()) {
			int autoID = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_ID);
			int nameInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_NAME);
			int devIdInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_DEVID);
			int usernameInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_USERNAME);
			int pinyinInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_PINYIN);
			int isFirendInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_ISFIREND);
			int remarkInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_REMARK);

			MyContacts myAccount = new MyContacts();
			myAccount.setAuto_id(result.getString(autoID));
			myAccount.setName(result.getString(nameInt));
			myAccount.setDisplayname(result.getString(devIdInt));
			myAccount.setUsername(result.getString(usernameInt));
			myAccount.setPinyin(result.getString(pinyinInt));
			myAccount.setRemark(result.getString(remarkInt));
			if (result.getInt(isFirendInt) == 1) {
				myAccount.setFirend(true);
			} else {
				myAccount.setFirend(false);
			}
			// The cursor is closed here because this branch returns before the shared close
			// further down.
			result.close();
			return myAccount;
		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put(DatabaseHelper.KEY_CONTACTS_NAME, name);
			initialValues.put(DatabaseHelper.KEY_CONTACTS_USERNAME, username);
			initialValues.put(DatabaseHelper.KEY_CONTACTS_DEVID, devId);
			initialValues.put(DatabaseHelper.KEY_CONTACTS_PINYIN, Util.cn2Spell(name));
			initialValues.put(DatabaseHelper.KEY_CONTACTS_ISFIREND, isFirend);
			initialValues.put(DatabaseHelper.KEY_CONTACTS_REMARK, remark);

			// The row id returned by insert is discarded; callers re-query if they need the new
			// id.
			myOpenHelper.insert(DatabaseHelper.TABLENAME_CONTACTS, null, initialValues);
		}
		result.close();
		return null;
	}

	/**
	 * Deletes by primary key. An id that matches no row deletes nothing and raises no error.
	 */
	public static void deleteContacts(Context context, String talkid, int contactsID) {

		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context, talkid);

		myOpenHelper.delete(DatabaseHelper.TABLENAME_CONTACTS, DatabaseHelper.KEY_CONTACTS_ID + "= ?", new String[] { String.valueOf(contactsID) });

	}

	/**
	 * Returns the name of the first contact whose device_id starts with devid, or null when none
	 * matches. For example, a 23-character id is cut to 21 characters and matches any stored id
	 * beginning with those 21, while a 10-character id is used whole as the prefix.
	 */
	public static String queryName(Context context, String talkid, String devid) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context, talkid);
		String name = null;
		// a 23-character device id is matched by its first 21 characters
		if(devid.length() == 23) {
			devid = devid.substring(0, 21);
		}
		Log.e("huixiang", "devid21= " + devid + "... " + " " + devid.equals(""));
		// This is a prefix match through LIKE, which SQLite compares without regard to ASCII
		// letter case, so more than one row can match; only the first row the cursor returns is
		// used.
		Cursor result = myOpenHelper.query(DatabaseHelper.TABLENAME_CONTACTS, new String[] { DatabaseHelper.KEY_CONTACTS_NAME, DatabaseHelper.KEY_CONTACTS_DEVID }, DatabaseHelper.KEY_CONTACTS_DEVID + " like ? ", new String [] {devid + "%"}, null, null, null);
		if (result.moveToFirst()) {
			int nameInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_NAME);
			int devIdInt = result.getColumnIndex(DatabaseHelper.KEY_CONTACTS_DEVID);
			name = result.getString(nameInt);
			result.getString(devIdInt);
			// Both sides must be the literal text "null" for the name to be dropped.
			if (name.equals("null") && devid.equals("null")) {
				name = null;
				result.close();
			} else {
				result.close();
			}
		} else {
			// With no match, the cursor is closed and name stays null.
			result.close();
		}
		return name;
	}
}
