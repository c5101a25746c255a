/*
 * Plain data holder for one friend request from a stranger. It holds a row id, the stranger's app
 * id, username and display name, an insert time kept as a String rather than a number, and a
 * result code giving how the request was handled.
 */
package com.lansato.bledoor.sql.map;

public class StrangerMap {
	/*
	 * 该表保存陌生人发送的添加好友申请
	 */

	private int id;
	/**
	 * result is meant to hold one of these three codes, but setResult accepts any int. A fresh
	 * object's result is 0, which reads as RESULT_UNTREATED until something sets it.
	 */
	public static final int RESULT_UNTREATED = 0;// 未做处理
	public static final int RESULT_AGREE = 1;// 同意被加
	public static final int RESULT_IGNORE = 2;// 忽略
	
	private String strangerAppId;
	private String strangerUsername;
	private String strangerName;
	private String insertTime;
	private int result;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStrangerAppId() {
		return strangerAppId;
	}

	public void setStrangerAppId(String strangerAppId) {
		this.strangerAppId = strangerAppId;
	}

	public String getStrangerUsername() {
		return strangerUsername;
	}

	public void setStrangerUsername(String strangerUsername) {
		this.strangerUsername = strangerUsername;
	}

	public String getStrangerName() {
		return strangerName;
	}

	public void setStrangerName(String strangerName) {
		this.strangerName = strangerName;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
