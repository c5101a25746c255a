// Stand-in for Baidu location com.baidu.location.BDLocationListener: told each location LocationClient
// reports.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
