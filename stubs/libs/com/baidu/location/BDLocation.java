// Stand-in for Baidu location com.baidu.location.BDLocation: one location fix as LocationClient
// reports it.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	float radius;
	String city;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
