// Stand-in for Baidu map com.baidu.mapapi.map.MapStatusUpdate: a change of map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}

	MapStatus apply(MapStatus current) {
		return new MapStatus(target != null ? target : current.target, current.zoom);
	}
}
