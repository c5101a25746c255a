package www.wrt.huishare.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Straight-line distance in km from the user's last known position (Util.getSharedTude keys
 * "latitude"/"longitude") to a shop, as text with two decimals; "--" when either position is
 * unknown.
 */
public class CalculateDistence {
	private static final double EARTH_RADIUS_KM = 6378.137;

	public static String getDistenceString(Context context, String latitude, String longitude) {
		SharedPreferences sp = Util.getSharedTude(context);
		try {
			double myLat = Double.parseDouble(sp.getString("latitude", ""));
			double myLng = Double.parseDouble(sp.getString("longitude", ""));
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			return String.format(Locale.US, "%.2f", distance(myLat, myLng, lat, lng));
		} catch (Exception e) {
			return "--";
		}
	}

	/** 球面距离（haversine），单位千米 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double dLat = b - a;
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(a) * Math.cos(b) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
