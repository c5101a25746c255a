// Stand-in for Baidu map com.baidu.mapapi.map.Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	int zIndex;
	Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
