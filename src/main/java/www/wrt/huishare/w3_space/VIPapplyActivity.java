/*
 * Collects a VIP application: nickname, email, real name, a cascading province, city, area and
 * unit choice, and an address, then submits them. Each location level is picked in
 * SelectionDropActivity, which is launched for a result. onActivityResult stores the chosen id and
 * label and resets every level below it, so ids and labels stay in step. The apply button
 * validates the fields in a fixed order and shows a toast for the first gap. Only then does it
 * call saveUser, which POSTs the data and, on success, sends the user to LoginActivity after two
 * seconds.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.activity.SelectionDropActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 用户申请vip
 * 
 * @ClassName: VIPapplyActivity
 */
public class VIPapplyActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;
	private Button bt_apply;
	private VIPapplyActivity context;
	/**
	 * Request codes that onActivityResult uses to tell which picker returned; the code decides
	 * which id field and which labels are overwritten.
	 */
	private static final int REQUEST_PROVENCE = 1;
	private static final int REQUEST_CITY = 2;
	private static final int REQUEST_AREA = 3;
	private static final int REQUEST_COMMUNITY = 4;
	private static final int REQUEST_UNIT = 5;

	private TextView tv_provence, tv_city, tv_area, tv_community, tv_unit;
	private String provence, city, area, community, unit;
	/**
	 * Each id is null until first chosen and is reset to an empty string when a higher level
	 * changes; Util.isEmpty checks on these ids gate each later step.
	 */
	private String provenceId, cityId, areaId, communityId, unitId;
	private ClearEditText et_addr;
	private ClearEditText et_nickname;
	/**
	 * Despite its name, this field supplies the value sent as email.
	 */
	private ClearEditText et_mobile;
	private ClearEditText et_username;
	private String nickname;
	private String email;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_vip_apply);
		context = VIPapplyActivity.this;
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		et_nickname = (ClearEditText) findViewById(R.id.et_nickname);
		// Each field gets its own MaxLengthWatcher limit: 11 for the nickname, 30 for the email
		// field and 7 for the real name.
		et_nickname.addTextChangedListener(new MaxLengthWatcher(11,
				et_nickname));
		et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
		et_mobile
				.addTextChangedListener(new MaxLengthWatcher(30, et_mobile));
		et_username = (ClearEditText) findViewById(R.id.et_username);
		et_username.addTextChangedListener(new MaxLengthWatcher(7,
				et_username));

		tv_provence = (TextView) findViewById(R.id.tv_provence);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_community = (TextView) findViewById(R.id.tv_community);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		et_addr = (ClearEditText) findViewById(R.id.et_addr);
		tv_provence.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_community.setOnClickListener(this);
		tv_unit.setOnClickListener(this);

		bt_apply = (Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_provence: // 选择省份
			if (Util.checkNet(context)) {
				Intent provenceIntent = new Intent(context,
						SelectionDropActivity.class);
				// The action extra differs per level: 1 for province, 2 for city, 3 for area and 5
				// for unit; the lower levels also pass their parent id.
				provenceIntent.putExtra("action", 1);
				startActivityForResult(provenceIntent, REQUEST_PROVENCE);
			} else {
				Util.Toast(context, "网络不可用");
			}
			break;
		case R.id.tv_city: // 选择城市
			provence = tv_provence.getText().toString();
			if (provence.equals("省份") || Util.isEmpty(provenceId)) {
				Util.Toast(context, "请先选择省份");
			} else {
				if (Util.checkNet(context)) {
					Intent cityIntent = new Intent(context,
							SelectionDropActivity.class);
					cityIntent.putExtra("action", 2);
					cityIntent.putExtra("provenceid", provenceId);
					startActivityForResult(cityIntent, REQUEST_CITY);
				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;
		case R.id.tv_area: // 选择区域
			city = tv_city.getText().toString();
			// Both the placeholder label and the stored id are checked. For example, after a
			// province is re-picked, cityId is "" and the city label is reset, so tapping the area
			// asks for a city first.
			if (city.equals("城市") || Util.isEmpty(cityId)) {
				Util.Toast(context, "请先选择城市");
			} else {
				if (Util.checkNet(context)) {
					Intent areaIntent = new Intent(context,
							SelectionDropActivity.class);
					areaIntent.putExtra("action", 3);
					areaIntent.putExtra("cityId", cityId);
					startActivityForResult(areaIntent, REQUEST_AREA);
				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;
		case R.id.tv_unit: // 选择小区
			area = tv_area.getText().toString();
			if (area.equals("地区") || Util.isEmpty(areaId)) {
				Util.Toast(context, "请先选择地区");
			} else {
				if (Util.checkNet(context)) {
					Intent areaIntent = new Intent(context,
							SelectionDropActivity.class);
					// The unit picker is keyed on the area id and pairs action 5 with
					// REQUEST_UNIT.
					areaIntent.putExtra("action", 5);
					areaIntent.putExtra("areaId", areaId);
					startActivityForResult(areaIntent, REQUEST_UNIT);
				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;
		case R.id.bt_apply:
			// 获取输入的内容
			nickname = et_nickname.getText().toString(); // 昵称
			email = et_mobile.getText().toString(); // 电子邮件
			username = et_username.getText().toString(); // 真实姓名

			// 判断输入内容

			if (Util.isEmpty(nickname)) {
				Util.Toast(context, "请输入您的昵称");
			} else if (Util.isEmpty(email)) {
				Util.Toast(context, "请输入您的电子邮件");
			} else if (Util.isEmpty(username)) {
				Util.Toast(context, "请输入您的真实姓名");
			} else if (tv_provence.getText().toString().equals("省份")
					|| Util.isEmpty(provenceId)) {
				Util.Toast(context, "请先选择省份");
			} else if (tv_city.getText().toString().equals("城市")
					|| Util.isEmpty(cityId)) {
				Util.Toast(context, "请先选择城市");
			} else if (tv_area.getText().toString().equals("地区")
					|| Util.isEmpty(areaId)) {
				Util.Toast(context, "请先选择地区");
			} else if (tv_unit.getText().toString().equals("所在小区")
					|| Util.isEmpty(unitId)) {
				Util.Toast(context, "请先选择所在小区");
			} else if ("".equals(et_addr.getText().toString())) {
				Util.Toast(context, "请输入单元号");
			} else {
				if (Util.checkNet(context)) {

					saveUser();

				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 申请vip
	 */

	private void saveUser() {
		RequestParams params2 = new RequestParams();
		params2.addQueryStringParameter("s", "member/vip");
		params2.addQueryStringParameter("version", "1");
		params2.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		params2.addQueryStringParameter("phone", Util.getSharedUser(context)
				.getString("user_name", null));
		params2.addQueryStringParameter("address", et_addr.getText().toString());
		params2.addQueryStringParameter("nickName", nickname);
		params2.addQueryStringParameter("email", email);
		params2.addQueryStringParameter("name", username);
		params2.addQueryStringParameter("provenceId", provenceId);
		params2.addQueryStringParameter("cityId", cityId);
		params2.addQueryStringParameter("areaId", areaId);
		params2.addQueryStringParameter("property", communityId);
		params2.addQueryStringParameter("village", unitId);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params2,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showWaitingDialog("正在提交您的资料...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求成功
						String result = String.valueOf(responseInfo.result);
						// The waiting dialog is closed before any branch, so success, a refusal
						// from the server and a parse error all end with it dismissed.
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only a success value of 1 counts as accepted; a missing field
								// falls to the else branch. There optString shows the server's
								// msg, or an empty string when msg is absent. If success cannot be
								// read as an int, getInt throws a JSONException, which is caught
								// below.
								if (json.has("success")
										&& json.getInt("success") == 1) {
									showSuccessfulDialog(json.optString("msg")
											+ "");
									// After 2 * 1000 ms the success dialog closes, LoginActivity
									// opens and this screen finishes.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											// 关闭弹框
											dismissSuccessfulDialog();
											// 跳转到登录页
											startActivity(new Intent(context,
													LoginActivity.class));
											context.finish();

										}
									}, 2 * 1000);
								} else {
									Util.Toast(context,
											json.optString("msg") + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "提交失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败吐司提示
						dismissWaitingDialog();
						Util.Toast(context, "提交失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results change anything, so a cancelled picker leaves ids and labels as
		// they were. Each level overwrites its own id and label, then restores the placeholder
		// labels and clears the ids of every level below. For example, a new city resets area,
		// community and unit but keeps provenceId.
		switch (requestCode) {
		case REQUEST_PROVENCE:
			if (resultCode == RESULT_OK) {
				String typename = data.getStringExtra("typename");
				provenceId = data.getStringExtra("typeid");
				tv_provence.setText(typename);
				tv_city.setText("城市");
				tv_area.setText("地区");
				tv_community.setText("所在物业");
				tv_unit.setText("所在小区");
				cityId = "";
				areaId = "";
				communityId = "";
				unitId = "";
			}
			break;
		case REQUEST_CITY:
			if (resultCode == RESULT_OK) {
				String typename = data.getStringExtra("typename");
				cityId = data.getStringExtra("typeid");
				tv_city.setText(typename);
				tv_area.setText("地区");
				tv_community.setText("所在物业");
				tv_unit.setText("所在小区");
				areaId = "";
				communityId = "";
				unitId = "";
			}
			break;
		case REQUEST_AREA:
			if (resultCode == RESULT_OK) {
				String typename = data.getStringExtra("typename");
				areaId = data.getStringExtra("typeid");
				tv_area.setText(typename);
				tv_community.setText("所在物业");
				tv_unit.setText("所在小区");
				communityId = "";
				unitId = "";
			}
			break;
		case REQUEST_COMMUNITY:
			if (resultCode == RESULT_OK) {
				String typename = data.getStringExtra("typename");
				// Sets communityId and resets only the unit below it.
				communityId = data.getStringExtra("typeid");
				tv_community.setText(typename);
				tv_unit.setText("所在小区");
				unitId = "";
			}
			break;
		case REQUEST_UNIT:
			if (resultCode == RESULT_OK) {
				String typename = data.getStringExtra("typename");
				// Unit is the last level, so nothing below it needs resetting.
				unitId = data.getStringExtra("typeid");
				tv_unit.setText(typename);
			}
			break;

		default:
			break;
		}

	}

}
