/*
 * Holds one order's fields as Strings and carries its order lines in two forms. The static
 * showAffirm needs no instance: it shows a confirm dialog and, only when the positive button is
 * tapped, sends the confirm-receipt request and reports the outcome as a toast.
 */
package www.wrt.huishare.activity.domain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import www.wrt.huishare.utils.Util;

/**
 * An order of the order lists (life or VIP). statue: 0 unpaid, 1 paid, 5 shipped (to be received),
 * 6 to be reviewed, 7 done; cate 1 marks physical goods. son keeps the raw JSON of the order lines,
 * orderSons the parsed lines. express is the parcel number, express_code the courier code.
 */
public class TheOrder {
	private String oid;
	private String number;
	private String bid;
	private String type;
	/**
	 * statue is a string code, so tests need string equality, e.g. "5".equals(getStatue()), not ==
	 * or an int compare.
	 */
	private String statue;
	private String time;
	private String user_id;
	private String address;
	private String totle;
	private String is_end;
	private String bill_type;
	private String express_name;
	private String express_code;
	private String express;
	private String cate;
	private String carl_number;
	/**
	 * son and orderSons are stored separately. setSon parses nothing, so the parsed list has to be
	 * built and set by the caller, and the two can disagree.
	 */
	private String son;
	private ArrayList<TheOrderSon> orderSons;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getBill_type() {
		return bill_type;
	}

	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	public String getExpress_code() {
		return express_code;
	}

	public void setExpress_code(String express_code) {
		this.express_code = express_code;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getCarl_number() {
		return carl_number;
	}

	public void setCarl_number(String carl_number) {
		this.carl_number = carl_number;
	}

	public String getSon() {
		return son;
	}

	public void setSon(String son) {
		this.son = son;
	}

	public ArrayList<TheOrderSon> getOrderSons() {
		return orderSons;
	}

	public void setOrderSons(ArrayList<TheOrderSon> orderSons) {
		this.orderSons = orderSons;
	}

	/**
	 * Asks the user to confirm that the goods of order oid arrived, then posts order/affirm
	 * {userId, orderId}; the server answers success and msg, which is shown as a toast.
	 */
	public static void showAffirm(final Context context, final String oid) {
		// The dialog is built on the given context, which has to be an Activity that is still
		// showing. The request goes out only from the positive button, and the cancel button (null
		// listener) just dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确认已收到货物？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params = new RequestParams();
						// s selects the server action, and version is sent as "1" on every call.
						params.addQueryStringParameter("s", "order/affirm");
						params.addQueryStringParameter("version", "1");
						// The user id is read from the shared user preferences under user_id and
						// is null when absent; nothing here stops the request in that case.
						params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
						params.addQueryStringParameter("orderId", oid);
						// The request is sent as POST, but every field was added as a query-string
						// parameter, so all of them travel in the URL.
						new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										try {
											// String.valueOf turns a null result into the text
											// "null", which fails to parse as an object and lands
											// in the catch below.
											JSONObject json = new JSONObject(String.valueOf(responseInfo.result));
											// optInt yields 0 when success is absent or not
											// numeric, so only an explicit 1 counts as success;
											// any other reply shows the server's msg text.
											Util.Toast(context, json.optInt("success") == 1 ? "确认收货成功" : json.optString("msg"));
										} catch (JSONException e) {
											// A body that is not a valid JSON object ends here
											// with the generic failure toast.
											Util.Toast(context, "确认收货失败");
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										// Network and HTTP errors show the same failure toast;
										// neither error nor msg is shown to the user.
										Util.Toast(context, "确认收货失败");
									}
								});
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
