/*
 * Plain data holder describing one door lock: its serial number, a user-chosen name, the managing
 * administrator's username and name, a location type and location text, the time the information
 * was obtained, and a combined serial string. Setters store values as given. Unset strings stay
 * null and numbers stay zero.
 */
package com.lansato.bledoor.sql.map;

public class TitleMapHost {
	private String serialNumber;// 序列号
	private String authName;// 门锁描述，用户自定义
	private String managerUsername;// 门锁属于这个管理员的
	private String managername;// 管理员名字
	private int addrType;// 位置类型
	private String addr;// 位置
	private long time;// 获取信息的时间
	/**
	 * Kept as a separate string from serialNumber; nothing here splits it or checks that it agrees
	 * with serialNumber.
	 */
	private String serialNumAdmin;// 包含网关，锁和管理员 序列号的串
	
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getAuthName() {
		return authName;
	}
	public void setAuthName(String authName) {
		this.authName = authName;
	}
	public String getManagerUsername() {
		return managerUsername;
	}
	public void setManagerUsername(String managerUsername) {
		this.managerUsername = managerUsername;
	}
	public String getManagername() {
		return managername;
	}
	public void setManagername(String managername) {
		this.managername = managername;
	}
	public int getAddrType() {
		return addrType;
	}
	public void setAddrType(int addrType) {
		this.addrType = addrType;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getSerialNumAdmin() {
		return serialNumAdmin;
	}
	public void setSerialNumAdmin(String serialNumAdmin) {
		this.serialNumAdmin = serialNumAdmin;
	}
	
}
