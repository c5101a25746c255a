// Stand-in for Baidu map com.baidu.mapapi.map.Marker: a marker overlay at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;

	public LatLng getPosition() {
		return position;
	}
}
