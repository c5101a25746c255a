/*
 * Turns a letter rule into how many digits each of seven address parts (city, garden, sub-garden,
 * building, unit, floor, room) keeps in a short dial number, and stores those counts in private
 * SharedPreferences. parser or setCallFormat writes the counts; roomNumberT23 and _23TroomNumber
 * read them back to convert between the short number and a full 23-character number. The full
 * number is the seven parts at fixed widths 4, 4, 2, 3, 2, 3 and 3, which is 21 characters,
 * followed by two more. Both conversions need the counts stored first; until then they return null
 * or the input unchanged.
 */
package com.lansato.sip.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CallFormat {
	
	/**
	 * Holds the stored digit counts, one field per part, as read by getFormat.
	 */
	public class Format{
		public int city = 0;
		public int garden = 0;
		public int subGarden = 0;
		public int building = 0;
		public int unit = 0;
		public int floor = 0;
		public int room = 0;
	}
	
	
	
	private static final String SHARED_FILE_NAME = "call_format_config_info";
	
	private static final String KEY_CITY = "key_city";
	/**
	 * Each LENGTH_ constant is the full width of its part in the 23-character number and also caps
	 * how many letters parser counts for that part.
	 */
	private static final int LENGTH_CITY = 4;
	
	private static final String KEY_GARDEN = "key_garden";
	private static final int LENGTH_GARDEN = 4;
	
	private static final String KEY_SUBGARDEN = "key_subGarden";
	private static final int LENGTH_SUBGARDEN = 2;
	
	private static final String KEY_BUILDING = "key_building";
	private static final int LENGTH_BUILDING = 3;
	
	private static final String KEY_UNIT = "key_unit";
	private static final int LENGTH_UNIT = 2;
	
	private static final String KEY_FLOOR = "key_floor";
	private static final int LENGTH_FLOOR = 3;
	
	private static final String KEY_ROOM = "key_room";
	private static final int LENGTH_ROOM = 3;
	
	
	
	/**
	 * Counts letters A to G, one letter per part in order, each count capped at its part's width,
	 * so "aabbbg" stores city 2, garden 3, room 1 and the others 0. "AAAAAA" stores city 4.
	 * Characters other than A to G are ignored.
	 */
	public static boolean parser(Context context,String rule){
		boolean success = true;
		
		// An empty or null rule still stores a usable default of floor 2 and room 2, but returns
		// false so the caller knows the rule was not used.
		if(TextUtils.isEmpty(rule)){
			setCallFormat(context, 0, 0, 0, 0, 0, 2, 2);
			success = false;
		}else{
			rule = rule.trim();
			rule = rule.toUpperCase();
			
			int c1 = 0;
			int c2 = 0;
			int c3 = 0;
			int c4 = 0;
			int c5 = 0;
			int c6 = 0;
			int c7 = 0;
			
			char[] chs = rule.toCharArray();
			for(char ch : chs){
				switch (ch) {
				case 'A':
					if(c1 < LENGTH_CITY){
						c1++;
					}
					break;
				case 'B':
					if(c2 < LENGTH_GARDEN){
						c2++;
					}
					break;
				case 'C':
					if(c3 < LENGTH_SUBGARDEN){
						c3++;
					}
					break;
				case 'D':
					if(c4 < LENGTH_BUILDING){
						c4++;
					}
					break;
				case 'E':
					if(c5 < LENGTH_UNIT){
						c5++;
					}
					break;
				case 'F':
					if(c6 < LENGTH_FLOOR){
						c6++;
					}
					break;
				case 'G':
					if(c7 < LENGTH_ROOM){
						c7++;
					}
					break;
					
				default:
					break;
				}
			}
			
			setCallFormat(context, c1, c2, c3, c4, c5, c6, c7);
		}
		
		return success;
	}
	
	/**
	 * Stores the counts as given with no range check; each must lie between 0 and its part's
	 * width, since _23TroomNumber uses them as substring offsets.
	 */
	public static void setCallFormat(Context context,int c1,int c2,int c3,int c4,int c5,int c6,int c7){
		SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(KEY_CITY, c1);
		editor.putInt(KEY_GARDEN, c2);
		editor.putInt(KEY_SUBGARDEN, c3);
		editor.putInt(KEY_BUILDING, c4);
		editor.putInt(KEY_UNIT, c5);
		editor.putInt(KEY_FLOOR, c6);
		editor.putInt(KEY_ROOM, c7);
		
		// commit writes all seven keys at once and synchronously, so a conversion called right
		// after sees the new counts.
		editor.commit();
	}
	
	
	/**
	 * Reads with default 0, so unlike the conversion methods it cannot tell counts never stored
	 * from counts stored as zero.
	 */
	public Format getFormat(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
		
		int c1 = sp.getInt(KEY_CITY, 0);
		int c2 = sp.getInt(KEY_GARDEN, 0);
		int c3 = sp.getInt(KEY_SUBGARDEN, 0);
		int c4 = sp.getInt(KEY_BUILDING, 0);
		int c5 = sp.getInt(KEY_UNIT, 0);
		int c6 = sp.getInt(KEY_FLOOR, 0);
		int c7 = sp.getInt(KEY_ROOM, 0);
		
		Format format = new Format();
		format.city = c1;
		format.garden = c2;
		format.subGarden = c3;
		format.building = c4;
		format.unit = c5;
		format.floor = c6;
		format.room = c7;
		
		return format;
	}
	
	
	 /**
	  * Expands a short number to 23 characters, filling the parts it leaves out from
	  * referenceNumber, which must hold at least 21 characters. Returns null on empty input,
	  * counts not yet stored, a length mismatch, or any exception such as a short reference.
	  */
	 public static String roomNumberT23(Context context, String referenceNumber, String roomNumber)
	 {
		String errorStr = null;
		if((TextUtils.isEmpty(referenceNumber) == true) || (TextUtils.isEmpty(roomNumber) == true)) {
			return errorStr;
		}
		try
		{
			SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
		
			// -1 marks a key that was never written, since stored counts are never negative.
			int c1 = sp.getInt(KEY_CITY, -1);
			int c2 = sp.getInt(KEY_GARDEN, -1);
			int c3 = sp.getInt(KEY_SUBGARDEN, -1);
			int c4 = sp.getInt(KEY_BUILDING, -1);
			int c5 = sp.getInt(KEY_UNIT, -1);
			int c6 = sp.getInt(KEY_FLOOR, -1);
			int c7 = sp.getInt(KEY_ROOM, -1);

			if( c1 != -1 && c2 != -1 && c3 != -1 && c4 != -1 && 
				c5 != -1 && c6 != -1 && c7 != -1)
			{
				// With counts 0,0,0,0,0,2,2 only a 4-digit short number is accepted.
				if(c1 + c2 + c3 + c4 + c5 + c6 + c7 != roomNumber.length()) {
					return errorStr;
				}
				
				String refCity = referenceNumber.substring(0, 4);
				String refGarden = referenceNumber.substring(4, 8);
				String refSubGarden = referenceNumber.substring(8, 10);
				String refBuilding = referenceNumber.substring(10, 13);
				String refUnit = referenceNumber.substring(13, 15);
				String refFloor = referenceNumber.substring(15, 18);
				String refRoom = referenceNumber.substring(18, 21);
				
				int start = 0;
				// Slices the short number in part order; a part with count 0 gets an empty string.
				String city = roomNumber.substring(start, start + c1);
				start += c1;
				String garden = roomNumber.substring(start, start + c2);
				start += c2;
				String subGarden = roomNumber.substring(start, start + c3);
				start += c3;
				String building = roomNumber.substring(start, start + c4);
				start += c4;
				String unit = roomNumber.substring(start, start + c5);
				start += c5;
				String floor = roomNumber.substring(start, start + c6);
				start += c6;
				String room = roomNumber.substring(start, start + c7);
				
				// Parts missing from the short number are taken from the reference number,
				// the others are left-padded with zeros to their full length.
				if(city.equals("")) {
					city = refCity;
				} else {
					// Runs width minus count times, so with floor count 2, "03" becomes "003".
					for(int i = c1; i < LENGTH_CITY; i++) city = "0" + city;
				}
				
				if(garden.equals("")) {
					garden = refGarden;
				} else {
					for(int i = c2; i < LENGTH_GARDEN; i++) garden = "0" + garden;
				}
				
				if(subGarden.equals("")) {
					subGarden = refSubGarden;
				} else {
					for(int i = c3; i < LENGTH_SUBGARDEN; i++) subGarden = "0" + subGarden;
				}
				
				if(building.equals("")) {
					building = refBuilding;
				} else {
					for(int i = c4; i < LENGTH_BUILDING; i++) building = "0" + building;
				}
				
				if(unit.equals("")) {
					unit = refUnit;
				} else {
					for(int i = c5; i < LENGTH_UNIT; i++) unit = "0" + unit;
				}
				
				if(floor.equals("")) {
					floor = refFloor;
				} else {
					for(int i = c6; i < LENGTH_FLOOR; i++) floor = "0" + floor;
				}
				
				if(room.equals("")) {
					room = refRoom;
				} else {
					for(int i = c7; i < LENGTH_ROOM; i++) room = "0" + room;
				}
				
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(city).append(garden).append(subGarden).append(building).append(unit)
						.append(floor).append(room).append("01");
				return sBuffer.toString();
			}
			
			return errorStr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return errorStr;
		}
		
	}
	
	/**
	 * Reverses roomNumberT23: keeps the last count digits of each fixed-width part, dropping the
	 * final two characters, so a full number ending in "003" "005" "01" becomes "0305" with counts
	 * of 2 and 2. Input of any length other than 23, or before counts are stored, is returned
	 * unchanged.
	 */
	public static String _23TroomNumber(Context context,String roomNumber23){
		if (TextUtils.isEmpty(roomNumber23)) {
			return roomNumber23;
		}
		if(roomNumber23.length() == 23){
			SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
			
			int c1 = sp.getInt(KEY_CITY, -1);
			int c2 = sp.getInt(KEY_GARDEN, -1);
			int c3 = sp.getInt(KEY_SUBGARDEN, -1);
			int c4 = sp.getInt(KEY_BUILDING, -1);
			int c5 = sp.getInt(KEY_UNIT, -1);
			int c6 = sp.getInt(KEY_FLOOR, -1);
			int c7 = sp.getInt(KEY_ROOM, -1);
			
			if( c1 != -1 && c2 != -1 && c3 != -1 && c4 != -1 && 
				c5 != -1 && c6 != -1 && c7 != -1){
				String city = roomNumber23.substring(0, 4);
				String garden = roomNumber23.substring(4, 8);
				String subGarden = roomNumber23.substring(8, 10);
				String building = roomNumber23.substring(10, 13);
				String unit = roomNumber23.substring(13, 15);
				String floor = roomNumber23.substring(15, 18);
				String room = roomNumber23.substring(18, 21);
				
				// Keep only the configured number of trailing digits of each part
				StringBuffer sBuffer = new StringBuffer();
				try
				{
					sBuffer.append(city.substring(city.length() - c1));
					sBuffer.append(garden.substring(garden.length() - c2));
					sBuffer.append(subGarden.substring(subGarden.length() - c3));
					sBuffer.append(building.substring(building.length() - c4));
					sBuffer.append(unit.substring(unit.length() - c5));
					sBuffer.append(floor.substring(floor.length() - c6));
					sBuffer.append(room.substring(room.length() - c7));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A count larger than its part's width makes substring throw; the input is
					// then returned as is.
					return roomNumber23;
				}
				roomNumber23 = sBuffer.toString();
			}
		}
		return roomNumber23;
	}
}
