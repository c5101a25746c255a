// Stand-in for Baidu map search com.baidu.mapapi.search.poi.PoiDetailResult: details of one POI.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	public PoiDetailResult(ERRORNO error) {
		super(error);
	}
}
