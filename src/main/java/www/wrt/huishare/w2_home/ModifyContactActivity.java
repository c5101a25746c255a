/*
 * Edits one community contact passed in as the Serializable "data" extra: its unit, name and phone
 * are shown in three disabled fields, and each modify button enables one of them. The submit
 * button reads all three fields, stops at the first empty one or when the network is down, and
 * otherwise POSTs survey/addressAdd with the contact's id as pid. On a success value of 1 it shows
 * the server message, and after two seconds opens CommunityAontactsActivity and finishes this
 * screen.
 */
package www.wrt.huishare.w2_home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Contacts;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

public class ModifyContactActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton iv_back;
	private ClearEditText et_unit;
	private ClearEditText et_phone;
	private ClearEditText et_username;
	private Button bt_modify_unit;
	private Button bt_modify_username;
	private Button bt_modify_phone;
	private Button bt_add;
	private String phone;
	private String username;
	private String unit;
	private ModifyContactActivity context;
	private Contacts contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_modify_contact);
		// initViews reads this object at once, so the "data" extra must be a Contacts instance;
		// without it setText fails with a NullPointerException.
		contacts = (Contacts) getIntent().getSerializableExtra("data");
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		iv_back = (ImageButton) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		et_unit = (ClearEditText) this.findViewById(R.id.et_unit);
		et_username = (ClearEditText) this.findViewById(R.id.et_username);
		et_phone = (ClearEditText) this.findViewById(R.id.et_phone);
		
		// Fields start read-only with the current values; only the matching modify button makes
		// one editable.
		et_unit.setEnabled(false);
		et_unit.setText(contacts.getUnit());
		
		et_username.setEnabled(false);
		et_username.setText(contacts.getName());
		
		et_phone.setEnabled(false);
		et_phone.setText(contacts.getPhone());
		

		bt_modify_unit = (Button) this.findViewById(R.id.bt_modify_unit);
		bt_modify_unit.setOnClickListener(this);

		bt_modify_username = (Button) this
				.findViewById(R.id.bt_modify_username);
		bt_modify_username.setOnClickListener(this);

		bt_modify_phone = (Button) this.findViewById(R.id.bt_modify_phone);
		bt_modify_phone.setOnClickListener(this);

		bt_add = (Button) this.findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_add:
			// All three fields are read even if never enabled, so unchanged values are sent again
			// with the edited one.
			unit = et_unit.getText().toString();
			username = et_username.getText().toString();
			phone = et_phone.getText().toString();
			// Checks run in the order unit, name, phone, network; the first failure shows its
			// toast and returns without a request.
			if (Util.isEmpty(unit)) {
				Util.Toast(context, "请输公司或单位名称");
				return;
			}

			if (Util.isEmpty(username)) {
				Util.Toast(context, "请输联系人姓名");
				return;
			}

			if (Util.isEmpty(phone)) {
				Util.Toast(context, "请输入联系号码");
				return;
			}

			if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
				return;
			}
			addUser();
			break;
		case R.id.bt_modify_unit:
			et_unit.setEnabled(true);
			break;
		case R.id.bt_modify_username:
			et_username.setEnabled(true);
			break;
		case R.id.bt_modify_phone:
			et_phone.setEnabled(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 提交联系人修改
	 */
	private void addUser() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "survey/addressAdd");
		params.addQueryStringParameter("version", "1");
		// The user id is read from the shared user preferences, with null as the default when it
		// is not stored.
		params.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		params.addQueryStringParameter("name", username);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("unit", unit);
		// pid carries the existing contact's id, which ties this request to that contact.
		params.addQueryStringParameter("pid", contacts.getId());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showWaitingDialog("正在修改联系人...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "修改联系人失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only a "success" key equal to 1 counts; any other value shows
								// the server's msg, and a non-numeric value throws JSONException,
								// which ends in the failure toast.
								if (json.has("success")
										&& json.getInt("success") == 1) {

									showSuccessfulDialog("" + json.optString("msg"));
									// After 2000 ms the dialog is closed, the contact list is
									// opened and this screen finishes, so back does not return to
									// the edit form.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											dismissSuccessfulDialog();
											startActivity(new Intent(context,
													CommunityAontactsActivity.class));
											context.finish();
										}
									}, 2000);
								} else {
									// optString yields an empty string when msg is absent, so the
									// toast may be blank.
									Util.Toast(context, "" + json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "修改联系人失败");
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "修改联系人失败");
					}
				});
	}

}
