// Stand-in for Baidu map com.baidu.mapapi.SDKInitializer: nothing to initialise in the stand-in map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
