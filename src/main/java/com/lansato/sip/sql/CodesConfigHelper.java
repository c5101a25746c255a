/*
 * Keeps ordered lists of audio or video codec names per account, in AudioCodes_config or
 * VideoCodes_config, chosen by TYPE_AUDIO or TYPE_VIDEO. save2SqlCodesList appends rows without
 * removing old ones, so replacing a list means calling clear first. requestCodesList reads the
 * names back sorted by their stored position.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lansato.sip.adapter.item.PreCodesItem;

import java.util.ArrayList;

public class CodesConfigHelper {
	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;
	
	
	public static boolean save2SqlCodesList(Context context, String account, int type,ArrayList<PreCodesItem> preCodesItems) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		ContentValues values = new ContentValues();
		SQLiteDatabase mSqLiteDatabase = myOpenHelper.getReadableDatabase();
		mSqLiteDatabase.beginTransaction();
		
		for (PreCodesItem mPreCodesItem : preCodesItems) {
			values.put("codes_config_name", mPreCodesItem.getName());
			// The position is the item's list index from indexOf, which returns the first equal
			// element, so [A, B, A] stores positions 0, 1, 0.
			values.put("codes_config_location", preCodesItems.indexOf(mPreCodesItem));
			// A type other than the two constants inserts nothing, yet the method still returns
			// true.
			if (type == TYPE_AUDIO) {
				long lon = myOpenHelper.insert("AudioCodes_config", null, values);
				Log.e("", "插入:"+lon);
			} else if (type == TYPE_VIDEO) {
				myOpenHelper.insert("VideoCodes_config", null, values);
			}
			values.clear();
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		
		return true;

	}
	public static ArrayList<String> requestCodesList(Context context, String account, int type) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		String table_name = null;
		if (type == TYPE_AUDIO) {
			table_name = "AudioCodes_config";
		} else if (type == TYPE_VIDEO) {
			table_name = "VideoCodes_config";
		}
		
		// Sorting by ascending codes_config_location restores the order the list was saved in.
		Cursor cursor = myOpenHelper.query(table_name, null, null, null, null, null, "codes_config_location ASC");
		ArrayList<String> strings = new ArrayList<String>();
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int key = cursor.getColumnIndex("codes_config_name");
			String string = cursor.getString(key);
			strings.add(string);
			cursor.moveToNext();
		}
		cursor.close();
		return strings;
	}
	
	public static boolean clear(Context context, String account, int type){
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,
				account);
		String table_name = null;
		if (type == TYPE_AUDIO) {
			table_name = "AudioCodes_config";
		} else if (type == TYPE_VIDEO) {
			table_name = "VideoCodes_config";
		}
		// A null where clause and arguments remove every row of the chosen table. The method
		// returns true regardless.
		myOpenHelper.delete(table_name, null, null);
		return true;
	}
	
}
