// Stand-in for Baidu map com.baidu.mapapi.map.BitmapDescriptorFactory: icons from drawable resources.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
