// Stand-in for Baidu location com.baidu.location.LocationClient (device/vendor service, plain): start()
// and requestLocation() (while started) report one fix to every registered listener on the main
// thread. The fix comes from system properties baidu.location.lat / .lng / .city / .addr / .radius,
// by default central Beijing (39.915, 116.404, "北京市").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	/** Returns 0 when a fix will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		final BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "39.915"));
		location.longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "116.404"));
		location.radius = Float.parseFloat(System.getProperty("baidu.location.radius", "30"));
		location.city = System.getProperty("baidu.location.city", "北京市");
		location.addrStr = option.needAddress ? System.getProperty("baidu.location.addr", location.city) : null;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
