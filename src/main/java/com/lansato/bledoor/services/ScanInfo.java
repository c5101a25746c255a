package com.lansato.bledoor.services;

/**
 * A door found by a scan: advertised name, MAC address and signal strength (dBm).
 */
public class ScanInfo {

	private String name;
	private String address;
	private int rssi;

	public ScanInfo(String name, String address, int rssi) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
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
}
