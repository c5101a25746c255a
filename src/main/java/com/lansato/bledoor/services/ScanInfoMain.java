package com.lansato.bledoor.services;

/**
 * A row of the door list on the main door screen: name, MAC, signal strength (dBm, -90 = not in
 * range) and how often the door was opened. Sorts strongest signal first, then most opened.
 */
public class ScanInfoMain implements Comparable<ScanInfoMain> {

	private String name;
	private String address;
	private int rssi;
	private int count;

	public ScanInfoMain(String name, String address, int rssi, int count) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int compareTo(ScanInfoMain another) {
		if (rssi != another.rssi) {
			return another.rssi - rssi;
		}
		return another.count - count;
	}
}
