// Stand-in for Baidu map search com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public ReverseGeoCodeResult(ERRORNO error) {
		super(error);
	}
}
