/*
 * A mutable bean with no logic, used to carry one request between the table and the screens.
 */
package com.lansato.bledoor.sql.map;

/**
 * Plain holder for one row of wait_apply: a visitor request to me; id is the row _id.
 */
public class WaitToApplyMap {
	/**
	 * An int row key. It is the value that later lookups or deletes of this request would use.
	 */
	private int id;
	private String visitorUsername;
	/**
	 * startTime and endTime are kept as long values. No check here ensures that start comes before
	 * end.
	 */
	private long startTime;
	private long endTime;
	private int numberOfPeople;
	/**
	 * Kept as a bare int alongside the addr text. This class gives no meaning to its values.
	 */
	private int addrType;
	private String addr;
	private String remark;
	/**
	 * Kept as a long, separate from the start and end of the visit.
	 */
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVisitorUsername() {
		return visitorUsername;
	}

	public void setVisitorUsername(String visitorUsername) {
		this.visitorUsername = visitorUsername;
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

	public int getNumberOfPeople() {
		return numberOfPeople;
	}

	public void setNumberOfPeople(int numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
