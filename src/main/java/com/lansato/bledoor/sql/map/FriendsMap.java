/*
 * A mutable bean with a getter and setter for each column. No validation or conversion is done.
 */
package com.lansato.bledoor.sql.map;

/**
 * Plain holder for one row of the friend table; snapBytes is the picture blob.
 */
public class FriendsMap {
	private String account;
	private String nickName;
	private byte[] snapBytes;
	private int id;
	private String appId;
	private String noteName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public byte[] getSnapBytes() {
		return snapBytes;
	}

	/**
	 * The array reference is stored as given and getSnapBytes returns the same reference, so
	 * changing the array elsewhere changes this object.
	 */
	public void setSnapBytes(byte[] snapBytes) {
		this.snapBytes = snapBytes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}
}
