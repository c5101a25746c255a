package www.wrt.huishare.utils;

import android.content.Context;

/**
 * Whether a network connection is up.
 */
public class NetWorkState {
	public static boolean isNetworkAvailable(Context context) {
		return Util.checkNet(context);
	}
}
