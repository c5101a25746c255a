// Stand-in for Baidu map search com.baidu.mapapi.search.geocode.GeoCodeOption: an address to geocode.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
