package com.lansato.bledoor.sql.map;

/**
 * Plain holder for one row of success_mac: a door opened before, its advertised name, MAC and open count.
 */
public class OpenSuccessMap {
	private String name;
	private String address;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
