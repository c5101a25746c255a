/*
 * Keeps the logged-in user in the "user" preference file. Login copies the known fields of a login
 * answer and sets islogin; saveLogin and the two getters keep the login name and password; logout
 * removes the field set, the community address and the password but keeps the name. Each write
 * ends in commit, so the values are on disk when the call returns.
 */
package www.wrt.huishare.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The logged-in user in the "user" preferences (Util.getSharedUser): the login answer's fields,
 * the saved login name/password and the islogin flag that the screens read.
 */
public class UserUtils {
	/** 登录/会员信息接口返回、界面从 "user" 里读取的字段 */
	private static final String[] USER_KEYS = { "user_id", "user_name", "nickname", "user_rank",
			"village_id", "village", "village_path", "property_id", "face", "email", "province",
			"city", "area", "true_name", "reg_time", "pay_password", "address" };

	/**
	 * 保存登录结果：data 里有的字段原样写入（数字也存成字符串），并标记为已登录。没有出现的字段保持原值。
	 */
	public static void Login(Context context, JSONObject data) {
		SharedPreferences.Editor editor = Util.getSharedUser(context).edit();
		for (String key : USER_KEYS) {
			// has plus isNull skips both missing keys and JSON null, so an answer without, for
			// example, "face" keeps the stored face instead of writing the text "null".
			if (data.has(key) && !data.isNull(key)) {
				editor.putString(key, data.optString(key));
			}
		}
		// islogin becomes true even when data holds none of USER_KEYS.
		editor.putBoolean("islogin", true);
		editor.commit();
	}

	/** 记住登录用的账号和密码 */
	public static void saveLogin(Context context, String username, String password) {
		Util.getSharedUser(context).edit().putString("login_username", username)
				.putString("login_password", password).commit();
	}

	public static String getLoinUsername(Context context) {
		return Util.getSharedUser(context).getString("login_username", "");
	}

	public static String getLoinPassword(Context context) {
		return Util.getSharedUser(context).getString("login_password", "");
	}

	public static String getUserId(Context context) {
		return Util.getSharedUser(context).getString("user_id", "");
	}

	/** 用户地址：当前小区的详细地址，没有时用登录信息里的地址 */
	public static String getUserAddress(Context context) {
		SharedPreferences sp = Util.getSharedUser(context);
		// communityaddress wins only when Util.isEmpty says it is not empty, so blank or the text
		// "null" falls back to the login address; "" comes back when both are empty.
		String address = sp.getString("communityaddress", "");
		if (Util.isEmpty(address)) {
			address = sp.getString("address", "");
		}
		return address;
	}

	/** 修改支付密码成功后更新本地记录 */
	public static void updatePayPassword(Context context, String payPassword) {
		Util.getSharedUser(context).edit().putString("pay_password", payPassword).commit();
	}

	/** 注销：清除用户信息和保存的密码（保留账号以便下次填入），标记为未登录 */
	public static void logout(Context context) {
		SharedPreferences.Editor editor = Util.getSharedUser(context).edit();
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		// Neither communityaddress nor login_password is in USER_KEYS, so each needs its own
		// remove.
		editor.remove("communityaddress");
		editor.remove("login_password");
		editor.putBoolean("islogin", false);
		editor.commit();
	}
}
