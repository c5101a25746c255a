/*
 * Stores and reads the user's profile in the info table of the per-login database. Each InfoMap
 * property is copied to the column of the same meaning and back. insert appends a row, and
 * queryInfo builds an InfoMap from the first row only, reading every column as a string.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.umeng.common.message.Log;
import com.lansato.bledoor.sql.map.InfoMap;

public class InfoHelper {

	/**
	 * A null map writes nothing. Each call appends a row rather than replacing one. Because
	 * queryInfo reads only the first row the query yields, later inserts may not be the profile it
	 * returns.
	 */
	public static void insert(Context context,String loginName,InfoMap infoMap){
		if(infoMap != null){
			DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
			ContentValues values = new ContentValues();	
			values.put(DatabaseHelper.KEY_INFO_USER_ID, infoMap.getUserID());//用户编号
			values.put(DatabaseHelper.KEY_INFO_COM_ID, infoMap.getCommunityId());//社区ID
			values.put(DatabaseHelper.KEY_INFO_USER_CODE, infoMap.getUserCode());//用户code
			values.put(DatabaseHelper.KEY_INFO_NAME, infoMap.getName());//名字
			values.put(DatabaseHelper.KEY_INFO_USERNAME, infoMap.getUserName());//用户名
			values.put(DatabaseHelper.KEY_INFO_STATUS, infoMap.getStatus());//用户状态
			values.put(DatabaseHelper.KEY_INFO_SEX, infoMap.getSex());//性别
			values.put(DatabaseHelper.KEY_INFO_CRE_NUM, infoMap.getCredentialsNum());//证件号码
			values.put(DatabaseHelper.KEY_INFO_BIR, infoMap.getBirthday());//生日
			values.put(DatabaseHelper.KEY_INFO_EMAIL, infoMap.getEmail());//邮箱
			values.put(DatabaseHelper.KEY_INFO_FILL_PERSON, infoMap.getFillDataPerson());//填长辈资料人id
			values.put(DatabaseHelper.KEY_INFO_REG_TIME, infoMap.getRegisterTime());//注册时间
			values.put(DatabaseHelper.KEY_INFO_CRE_ID, infoMap.getCredentialsTypeId());//证件类型id
			values.put(DatabaseHelper.KEY_INFO_REMARK, infoMap.getRemark());//取消注册原由
			values.put(DatabaseHelper.KEY_INFO_ADDR, infoMap.getAddress());//地址
			values.put(DatabaseHelper.KEY_INFO_TEL, infoMap.getTelePhone());//电话
			values.put(DatabaseHelper.KEY_INFO_REG_SRC, infoMap.getRegisteredSource());//注册来源

			myOpenHelper.insert(DatabaseHelper.TABLENAME_INFO, null, values);
			values.clear();
		}
	}
	
	/**
	 * A null loginName returns null without touching the database, since
	 * DatabaseHelper.getInstance would return null for it. An empty table also gives null.
	 */
	public static InfoMap queryInfo(Context context,String loginName){
		
		Log.e("MyTag","InfoMap queryInfo查询个人信息account="+loginName);
		
		InfoMap infoMap = null;
		
		
		if(loginName != null){
			DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context,loginName);
			Cursor cursor = myOpenHelper.query(DatabaseHelper.TABLENAME_INFO, null,
					null, null, null, null, null);
			
			// 只读取第一条记录
			if (cursor.moveToFirst()) {
					// Created only once a row exists, so a non-null result always carries values
					// read from the table. Columns stored as NULL come back as null strings.
					infoMap = new InfoMap();
					// Each lookup uses the same KEY_INFO constant as insert, so renaming a column
					// means changing only that constant and the create statement.
					infoMap.setUserID(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_USER_ID))); //用户编号
					infoMap.setCommunityId(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_COM_ID)));//社区ID
					infoMap.setUserCode(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_USER_CODE)));//用户code
					infoMap.setName(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_NAME)));//名字
					infoMap.setUserName(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_USERNAME)));//用户名
					infoMap.setStatus(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_STATUS)));//用户状态
					infoMap.setSex(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_SEX)));//性别
					infoMap.setCredentialsNum(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_CRE_NUM)));//证件号码
					infoMap.setBirthday(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_BIR)));//生日
					infoMap.setEmail(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_EMAIL)));//邮箱
					infoMap.setFillDataPerson(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_FILL_PERSON)));//填长辈资料人id
					infoMap.setRegisterTime(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_REG_TIME)));//注册时间
					infoMap.setCredentialsTypeId(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_CRE_ID)));//证件类型id
					infoMap.setRemark(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_REMARK)));//取消注册原由
					infoMap.setAddress(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_ADDR)));//地址
					infoMap.setTelePhone(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_TEL)));//电话
					infoMap.setRegisteredSource(cursor
							.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_REG_SRC)));//注册来源
			}
			// Closed on both the row and no-row paths before returning. The InfoMap already holds
			// the strings it needs.
			cursor.close();
		}
		return infoMap;
	}

	
}
