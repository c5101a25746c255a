/*
 * Plain holder for one card report: a UUID, a door id, a long timestamp and a GPS string, each
 * kept through a getter and setter pair with no checks or conversion.
 */
package com.lansato.bledoor.sql.map;

public class CardReportMap {
	
	private String UUID;
	private String doorID;
	private long time;
	private String gps;
	
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public String getDoorID() {
		return doorID;
	}
	public void setDoorID(String doorID) {
		this.doorID = doorID;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	
}
