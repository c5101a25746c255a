// Stand-in for Baidu map com.baidu.mapapi.map.BitmapDescriptor: names the drawable resource of a
// marker icon.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
	}
}
