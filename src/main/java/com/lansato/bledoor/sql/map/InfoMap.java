/*
 * A mutable bean with one getter and setter per profile field. Every field is a String, including
 * dates and status, and nothing is parsed, checked or converted here, so callers format and
 * validate the values.
 */
package com.lansato.bledoor.sql.map;

/**
 * Plain holder for the profile row of the info table.
 */
public class InfoMap {
	private String userID;
	private String communityId;
	private String userCode;
	private String name;
	private String userName;
	/**
	 * A String rather than a number, so callers compare it as text.
	 */
	private String status;
	private String sex;
	private String credentialsNum;
	/**
	 * Stored as text in whatever format the source gave it; no date parsing is done.
	 */
	private String birthday;
	private String email;
	private String fillDataPerson;
	/**
	 * Text like birthday, not a long timestamp as in the table maps, so it cannot be compared as a
	 * time without parsing first.
	 */
	private String registerTime;
	/**
	 * Pairs with credentialsNum. Both are plain text, and neither is checked against the other
	 * here.
	 */
	private String credentialsTypeId;
	private String remark;
	private String address;
	private String telePhone;
	private String registeredSource;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCredentialsNum() {
		return credentialsNum;
	}

	public void setCredentialsNum(String credentialsNum) {
		this.credentialsNum = credentialsNum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFillDataPerson() {
		return fillDataPerson;
	}

	public void setFillDataPerson(String fillDataPerson) {
		this.fillDataPerson = fillDataPerson;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getCredentialsTypeId() {
		return credentialsTypeId;
	}

	public void setCredentialsTypeId(String credentialsTypeId) {
		this.credentialsTypeId = credentialsTypeId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getRegisteredSource() {
		return registeredSource;
	}

	public void setRegisteredSource(String registeredSource) {
		this.registeredSource = registeredSource;
	}
}
