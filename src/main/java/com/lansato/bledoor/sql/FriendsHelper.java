/*
 * Reads and writes the friend table of the database named by the login. Every call fetches the
 * shared helper from DatabaseHelper.getInstance, so each method works on the account passed to it.
 * Rows map one to one onto FriendsMap objects, with the picture kept as PNG bytes that the two
 * bitmap converters produce and decode. Lookups by account scan every row in Java and ignore case,
 * while delete and rename match the account exactly in SQL.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lansato.bledoor.sql.map.FriendsMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FriendsHelper {
	
	/**
	 * A null map writes nothing. There is no duplicate check, so inserting the same account twice
	 * leaves two rows; call existedFriend first to avoid that.
	 */
	public static void insert(Context context,String loginName,FriendsMap friendsMap){
		if(friendsMap != null){
			DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
			ContentValues values = new ContentValues();	
			
			values.put(DatabaseHelper.KEY_FRIEND_ACCOUNT, friendsMap.getAccount());
			values.put(DatabaseHelper.KEY_FRIEND_NICK_NAME, friendsMap.getNickName());
			values.put(DatabaseHelper.KEY_FRIEND_PIC, friendsMap.getSnapBytes());
			values.put(DatabaseHelper.KEY_FRIEND_ID, friendsMap.getId());
			values.put(DatabaseHelper.KEY_FRIEND_APPID, friendsMap.getAppId());
			values.put(DatabaseHelper.KEY_FRIEND_NOTE_NAME, friendsMap.getNoteName());
			
			myOpenHelper.insert(DatabaseHelper.TABLENAME_FRIEND, null, values);
			values.clear();
		}
	}
	
	/**
	 * Returns a new list of every row, in whatever order the query yields, since none is
	 * requested. An empty table gives an empty list, never null.
	 */
	public static ArrayList<FriendsMap> queryFriends(Context context,String loginName){
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
		Cursor cursor = myOpenHelper.query(DatabaseHelper.TABLENAME_FRIEND, null,
				null, null, null, null, null);
		ArrayList<FriendsMap> friendsMaps = new ArrayList<FriendsMap>();
		if (cursor.moveToFirst()) {
			do{
				FriendsMap friendsMap = new FriendsMap();
					friendsMap.setAccount(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_ACCOUNT)));
					
					friendsMap.setNickName(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_NICK_NAME)));
					
					friendsMap.setSnapBytes(cursor.getBlob(cursor
							.getColumnIndex(DatabaseHelper.KEY_FRIEND_PIC))); 
					
					friendsMap.setId(cursor
							.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_ID)));
					
					friendsMap.setAppId(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_APPID)));
					
					friendsMap.setNoteName(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_NOTE_NAME)));
				
					friendsMaps.add(friendsMap);
				
			}while (cursor.moveToNext());
		}
		cursor.close();
		
		return friendsMaps;
	}
	//是否有该亲友
	public static boolean existedFriend(Context context,String loginName,String friendName){
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
		Cursor cursor = myOpenHelper.query(DatabaseHelper.TABLENAME_FRIEND, null,
				null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do{
				String account = cursor
						.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_ACCOUNT));
				if(account.equalsIgnoreCase(friendName)){
					cursor.close();
					return true;
				}
				
			}while (cursor.moveToNext());
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Returns the note name of the first row whose account matches ignoring case, which may be
	 * null if none was stored. Returns an empty string when no row matches.
	 */
	public static String queryFriend(Context context,String loginName,String friendName){
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
		Cursor cursor = myOpenHelper.query(DatabaseHelper.TABLENAME_FRIEND, null,
				null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do{
				String account = cursor
						.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_ACCOUNT));
				if(account.equalsIgnoreCase(friendName)){
					String noteName = cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_FRIEND_NOTE_NAME));
					cursor.close();
					return noteName;
				}
				
			}while (cursor.moveToNext());
		}
		cursor.close();
		return "";
	}
	
	/**
	 * SQL = compares with SQLite's default binary collation. So "alice" does not remove a row
	 * stored as Alice, even though the lookups above would find it.
	 */
	public static void deleteFriend(Context context,String loginName,String friendName){
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
		myOpenHelper.delete(DatabaseHelper.TABLENAME_FRIEND, DatabaseHelper.KEY_FRIEND_ACCOUNT+"=?", new String[]{
			friendName
		});
		
	}
	
	/**
	 * Sets the note name on every row whose account equals friendName exactly.
	 */
	public static void modifyName(Context context, String loginName, String friendName,String name){
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
		ContentValues values = new ContentValues();	
		values.put(DatabaseHelper.KEY_FRIEND_NOTE_NAME, name);
		myOpenHelper.update(DatabaseHelper.TABLENAME_FRIEND, values, DatabaseHelper.KEY_FRIEND_ACCOUNT+"=?",
				new String[]{
				friendName
						});
		values.clear();
	}
	
	/**
	 * Empties the table. AUTOINCREMENT keeps its counter, so later rows get _id values above the
	 * removed ones.
	 */
	public static void deleteAllFriends(Context context, String loginName) {
		DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
		myOpenHelper.execSQL("DELETE FROM "+DatabaseHelper.TABLENAME_FRIEND);
		
	}
	
	/**
	 * Returns null for a missing or recycled bitmap. PNG is lossless and ignores the quality
	 * argument, so the 0 costs no detail.
	 */
	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        byte[] result;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            result = bos.toByteArray();
        } else {
            result = null;
        }
        return result;
    }
	
	/**
	 * Decodes at half width and height because of inSampleSize 2. A stored 200x100 picture comes
	 * back as 100x50.
	 */
	public static Bitmap getBitmapFromByteArray(byte[] data) {  
        InputStream inputStream = new ByteArrayInputStream(data);  
        return BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(2));  
	}
	
	
    private static BitmapFactory.Options getBitmapOptions(int inSampleSize){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = inSampleSize;

        try {
            // Set by reflection so the code still runs where the field is absent. Any failure is
            // printed, and the options are returned without it.
            BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return  options;
    }
}
