// Stand-in for Baidu map search com.baidu.mapapi.search.core.PoiInfo: one point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public enum POITYPE {
		POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
	}

	public String name;
	public String uid;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public POITYPE type;
	public LatLng location;
	public boolean hasCaterDetails;
	public boolean isPano;
}
