/*
 * Carries one parsed alarm message: its numeric type, two URIs, start and end times, a result,
 * remarks and a forwarding mode. AlarmDomServer fills it through the setters, and the constants
 * name the codes expected in the type and forwarding fields. The setters store values as given
 * without checking them against those constants.
 */
package com.lansato.sip.xml.alarm;

public class AlarmXML {
	/**
	 * Codes for the tomanager field. setTomanager accepts any int, so values outside 0 to 2 are
	 * kept unchanged.
	 */
	public static final int TOMANAGER_TYPE_NONE = 0;
	public static final int TOMANAGER_TYPE_ENABLE = 1;
	public static final int TOMANAGER_TYPE_ALL = 2; 
	
	/**
	 * ProcessorAlarm treats type 0 as "no alarm" and neither stores nor notifies it.
	 */
	public static final int ALARM_TYPE_NONE = 0;
	
	/**
	 * Codes run 1 to 15, then 17 and 18. No constant here names 16, so a parsed 16 is stored as a
	 * bare number.
	 */
	public static final int ALARM_TYPE_FIRE = 1;
	public static final int ALARM_TYPE_GAS = 2;
	public static final int ALARM_TYPE_INFRARED = 3;
	public static final int ALARM_TYPE_MAGNET = 4;
	public static final int ALARM_TYPE_ZONE5 = 5;
	public static final int ALARM_TYPE_ZONE6 = 6;
	public static final int ALARM_TYPE_ZONE7 = 7;
	public static final int ALARM_TYPE_ZONE8 = 8; 
	public static final int ALARM_TYPE_TAMPER = 9;
	public static final int ALARM_TYPE_ILLEGAL_DOOR = 10;
	public static final int ALARM_TYPE_COERCE_DOOR = 11;
	public static final int ALARM_TYPE_MAGNET_MAIN = 12;
	public static final int ALARM_TYPE_UNDERVOLTAGE = 13;
	public static final int ALARM_TYPE_UNDERVOLTAGE_NORMAL = 14;
	public static final int ALARM_TYPE_ARMING = 15;
	public static final int ALARM_TYPE_BATCH = 17;  //批量
	public static final int ALARM_TYPE_DISARMING = 18;  //撤防
	
	
	private int alarmtype;
	private String alarmuri;
	private String publishuri;
	/**
	 * Holds the number parsed with Long.parseLong, with no unit conversion. ProcessorAlarm uses
	 * it, together with the type and alarm URI, to find an earlier log of the same alarm.
	 */
	private long starttime;
	private long endtime;
	private String result;
	private String remarks;
	private int tomanager;
	
	
	public int getAlarmtype() {
		return alarmtype;
	}
	public void setAlarmtype(int alarmtype) {
		this.alarmtype = alarmtype;
	}
	public String getAlarmuri() {
		return alarmuri;
	}
	public void setAlarmuri(String alarmuri) {
		this.alarmuri = alarmuri;
	}
	public String getPublishuri() {
		return publishuri;
	}
	public void setPublishuri(String publishuri) {
		this.publishuri = publishuri;
	}
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getTomanager() {
		return tomanager;
	}
	public void setTomanager(int tomanager) {
		this.tomanager = tomanager;
	}

	
	
}
