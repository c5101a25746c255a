/*
 * Form screen that adds a contact with a company or unit name, a person's name and a phone number.
 * onClick checks the three fields in that order, stops at the first empty one with a prompt, then
 * checks the network before addUser posts the values. On a success value of 1 the server message
 * is shown, and two seconds later the contacts list opens and this screen finishes. Other answers
 * show the server message or a generic failure toast.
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
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 新加联系人
 */
public class AddContactsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;
	private ClearEditText et_unit;
	private ClearEditText et_username;
	private ClearEditText et_phone;
	private Button bt_add;

	private String unit;
	private String username;
	private String phone;

	private AddContactsActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_add_contacts);
		context = this;
		initViews();

		// Registers this screen in the shared activity list held by AppContext.
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		// 公司或单位名称
		et_unit = (ClearEditText) findViewById(R.id.et_unit);
		// Each field gets its own MaxLengthWatcher: 30 for the unit, 7 for the name and 16 for the
		// phone.
		et_unit.addTextChangedListener(new MaxLengthWatcher(30, et_unit));
		// 联系人名称
		et_username = (ClearEditText) findViewById(R.id.et_username);
		et_username.addTextChangedListener(new MaxLengthWatcher(7, et_username));
		// 联系电话
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_phone.addTextChangedListener(new MaxLengthWatcher(16, et_phone));
		// 添加联系人
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.bt_add:
			unit = et_unit.getText().toString();
			username = et_username.getText().toString();
			phone = et_phone.getText().toString();

			// The else-if chain reports only the first empty field, and break leaves the switch
			// without sending anything.
			if (Util.isEmpty(unit)) {
				Util.Toast(context, "请输公司或单位名称");
				break;
			} else if (Util.isEmpty(username)) {
				Util.Toast(context, "请输联系人姓名");
				break;
			} else if (Util.isEmpty(phone)) {
				Util.Toast(context, "请输入联系号码");
				break;
			}
			if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
				break;
			}
			addUser();
			break;

		default:
			break;
		}
	}

	private void addUser() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "survey/addressAdd");
		params.addQueryStringParameter("version", "1");
		// Defaults to null when no user id is stored.
		params.addQueryStringParameter("userId",
				Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("name", username);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("unit", unit);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// onStart shows the waiting dialog, and both onSuccess and onFailure dismiss it
				// first.
				showWaitingDialog("正在添加联系人...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				dismissWaitingDialog();

				if (Util.isEmpty(result)) {
					Util.Toast(context, "添加联系人失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);

						// org.json getInt also accepts the string "1". A missing success key falls
						// to the else branch and shows the message, which is empty if it is
						// absent.
						if (json.has("success") && json.getInt("success") == 1) {
							showSuccessfulDialog("" + json.optString("msg"));
							// After two seconds the success dialog closes, the contacts list
							// starts and this activity finishes, so back does not return to the
							// form.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissSuccessfulDialog();
									startActivity(new Intent(context, CommunityAontactsActivity.class));
									context.finish();
								}
							}, 2000);
						} else {
							Util.Toast(context, "" + json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "添加联系人失败");
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "添加联系人失败");
			}
		});
	}
}
