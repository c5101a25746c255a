/*
 * Filled column by column by AuthMsgHelper.query and read field by field by AuthMsgHelper.insert,
 * with no logic of its own.
 */
package com.lansato.bledoor.sql.map;

/**
 * Plain holder for one row of the door table: one door of an authorisation serial.
 */
public class AuthMsgMap {
	private String serialNumber;
	private String name;
	private String door_id;
	private String authMsg;
	/**
	 * -1 means unlimited, which AuthMsgHelper.hasOpenNum and useOpenNum test for. Any other value
	 * is the number of allowed opens.
	 */
	private int openNumber;
	/**
	 * Compared with openNumber to decide whether opens remain. It is raised by one in the
	 * database, not here.
	 */
	private int usedOpenNumber;
	/**
	 * 0 means invalid, 1 valid and 2 waiting for authorisation, as set through
	 * AuthMsgHelper.updateStatus.
	 */
	private int effective;
	/**
	 * Kept as a long, matching the getLong read of this column in AuthMsgHelper.query.
	 */
	private long startTime;
	private long endTime;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDoor_id() {
		return door_id;
	}

	public void setDoor_id(String door_id) {
		this.door_id = door_id;
	}

	public String getAuthMsg() {
		return authMsg;
	}

	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}

	public int getOpenNumber() {
		return openNumber;
	}

	public void setOpenNumber(int openNumber) {
		this.openNumber = openNumber;
	}

	public int getUsedOpenNumber() {
		return usedOpenNumber;
	}

	public void setUsedOpenNumber(int usedOpenNumber) {
		this.usedOpenNumber = usedOpenNumber;
	}

	public int getEffective() {
		return effective;
	}

	public void setEffective(int effective) {
		this.effective = effective;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
