/*
 * Holds app-wide constants: server and page addresses, local storage paths, a broadcast permission
 * name, a table name and integer flags.
 */
package www.wrt.huishare.config;

import android.os.Environment;

public class Config {

	public static String RECEIVER_PERMISSION = "www.wrt.huishare.permissions.MY_BROADCAST";

	public static final String USER_AGREEMENT_URL = "http://203.0.113.11/Uploads/vip/service-terms.html";

	/**
	 * Resolved once when the class loads, so the path ends with a slash and PHOTO_PATH is a folder
	 * beneath it.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory() + "/";
	public static final String PHOTO_PATH = SDCARD_PATH + "WRT/";

	/**
	 * generateOrders posts to BASE_URL and selects the API route with an s query parameter; URL01
	 * holds a route fragment in that same s= form.
	 */
	public static final String BASE_URL = "http://203.0.113.10/api.php";
	public static final String URL01 = "?s=push/index/";

	public static final String DANG_ZHONG_DIAN_PING = "http://developer.dianping.com/app/tech/api";

	public static final String SMART_HOME_URL = "http://203.0.113.12:8080/upload_apk/MPS-SHA__2.00.00_141024_beta.apk";
	public static final String SMART_HOME = "com.lansato.smarthome";

	/** 超时时间 */
	public static final int TIME = 10;

	public static final String TABLE_SHOPPING_CART = "shopping_cart_baseinfo";

	public static final int SHOP = 2;

	public static final int RECHARGE = 1;
	
	public static final int SDK_PAY_FLAG = 1;
	
	public static final int SDK_CHECK_FLAG = 2;
}
