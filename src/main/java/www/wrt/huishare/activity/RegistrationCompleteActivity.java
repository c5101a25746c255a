/*
 * Collects a registering user's profile: nickname, email, real name, a chain of location picks
 * (province, city, area, then community or unit) and a unit address, then submits it in two
 * chained POST requests. Each location label opens SelectionDropActivity for a result, and
 * onActivityResult stores the returned id and name while clearing every lower level, so a lower id
 * never survives a change above it. On submit, onClick checks the fields in a fixed order and
 * calls addCommunityList; its success leads to saveUser, whose success shows a dialog and closes
 * the screen two seconds later. Both requests read the user id from the launching Intent's
 * "user_id" extra, and saveUser also reads "mobile".
 */
package www.wrt.huishare.activity;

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
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 填写个人资料
 */
public class RegistrationCompleteActivity extends BaseActivity implements View.OnClickListener {

	/** 选择页面的请求码 */
	private static final int REQUEST_PROVENCE = 1, REQUEST_CITY = 2,
			REQUEST_AREA = 3, REQUEST_COMMUNITY = 4, REQUEST_UNIT = 5;

	/** 返回 */
	private ImageButton iv_back;
	/** 昵称 */
	private ClearEditText et_nickname;
	/** 电子邮箱 */
	private ClearEditText et_mobile;
	/** 真实姓名 */
	private ClearEditText et_username;
	/** 详细地址 */
	private ClearEditText et_address;
	/** 选择省 */
	private TextView tv_provence;
	/** 选择市 */
	private TextView tv_city;
	/** 选择区 */
	private TextView tv_area;
	/** 选择物业 */
	private TextView tv_community;
	/** 选择小区 */
	private TextView tv_unit;

	/** 提交信息 */
	private Button bt_apply;
	/** 取消提交信息 */
	private Button bt_cancel;

	/**
	 * This activity itself, used as the Context for toasts and Intents and finished from the
	 * delayed runnable in saveUser.
	 */
	private RegistrationCompleteActivity context;

	/** 保存接收的值 */
	private String provence, city, area, community, unit;
	/** 保存省市区物业小区的id */
	private String provenceId, cityId, areaId, communityId, unitId;
	/** 昵称，电子邮件，姓名 */
	private String nickname, email, username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_register_complete);
		context = RegistrationCompleteActivity.this;
		initViews();
		// The activity adds itself to the shared AppContext list after its views are wired.
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		et_nickname = (ClearEditText) findViewById(R.id.et_nickname);
		// MaxLengthWatcher caps the nickname at 11 characters, the email box at 30 and the real
		// name at 7; the address box gets no cap.
		et_nickname.addTextChangedListener(new MaxLengthWatcher(11,et_nickname) );
		et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
		et_mobile.addTextChangedListener(new MaxLengthWatcher(30,et_mobile) );
		et_username = (ClearEditText) findViewById(R.id.et_username);
		et_username.addTextChangedListener(new MaxLengthWatcher(7,et_username) );
		et_address = (ClearEditText) findViewById(R.id.et_address);

		tv_provence = (TextView) findViewById(R.id.tv_provence);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_community = (TextView) findViewById(R.id.tv_community);
		tv_unit = (TextView) findViewById(R.id.tv_unit);

		tv_provence.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_community.setOnClickListener(this);
		tv_unit.setOnClickListener(this);

		bt_apply = (Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each location pick needs its parent level chosen first, meaning the label no longer
		// shows its default prompt and the stored id is not empty, and it also needs a network
		// connection before the picker opens.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_provence:
				if(Util.checkNet(context)){
					intent = new Intent(context, SelectionDropActivity.class);
					// The "action" extra tells SelectionDropActivity which level to list: 1 for
					// province, 2 city, 3 area, 5 unit. Province needs no parent id.
					intent.putExtra("action", 1);
					startActivityForResult(intent, REQUEST_PROVENCE);
				}else{
					Util.Toast(context, "网络不可用");
				}
				break;
			case R.id.tv_city:
				provence = tv_provence.getText().toString();
				// The label text alone is not enough, because onActivityResult resets a lower id
				// to "" whenever a higher level is re-picked.
				if(provence.equals("省份") || Util.isEmpty(provenceId)){
					Util.Toast(context, "请先选择省份");
				} else if (Util.checkNet(context)){
					intent = new Intent(context, SelectionDropActivity.class);
					intent.putExtra("action", 2);
					intent.putExtra("provenceid", provenceId);
					startActivityForResult(intent, REQUEST_CITY);
				}else {
					Util.Toast(context, "网络不可用");
				}
				break;
			case R.id.tv_area:
				city = tv_city.getText().toString();
				if(city.equals("城市") || Util.isEmpty(cityId)){
					Util.Toast(context, "请先选择城市");
				} else if (Util.checkNet(context)){
					intent = new Intent(context, SelectionDropActivity.class);
					intent.putExtra("action", 3);
					intent.putExtra("cityId", cityId);
					startActivityForResult(intent, REQUEST_AREA);
				}else {
					Util.Toast(context, "网络不可用");
				}
				break;
			// Community and unit clicks share this branch: both launch action 5 with the area id
			// under REQUEST_UNIT, so the pick fills tv_unit and unitId, and communityId keeps the
			// value set when the area was chosen.
			case R.id.tv_community:
			case R.id.tv_unit:
				area = tv_area.getText().toString();
				if(area.equals("地区") || Util.isEmpty(areaId)){
					Util.Toast(context, "请先选择地区");
				} else if (Util.checkNet(context)){
					intent = new Intent(context, SelectionDropActivity.class);
					intent.putExtra("action", 5);
					intent.putExtra("areaId", areaId);
					startActivityForResult(intent, REQUEST_UNIT);
				}else {
					Util.Toast(context, "网络不可用");
				}
				break;
			case R.id.bt_apply:
				//获取文本框输入值
				nickname = et_nickname.getText().toString();
				email = et_mobile.getText().toString();
				username = et_username.getText().toString();

				//先判断输入的是否正确
				if(Util.isEmpty(nickname)){
					Util.Toast(context, "请输入您的昵称");
				}else if (Util.isEmpty(email)) {
					Util.Toast(context, "请输入您的电子邮件");
				} else if (Util.isEmpty(username)) {
					Util.Toast(context, "请输入您的真实姓名");
				} else if(tv_provence.getText().toString().equals("省份") || Util.isEmpty(provenceId)){
					Util.Toast(context, "请先选择省份");
				} else if(tv_city.getText().toString().equals("城市") || Util.isEmpty(cityId)){
					Util.Toast(context, "请先选择城市");
				} else if(tv_area.getText().toString().equals("地区") || Util.isEmpty(areaId)){
					Util.Toast(context, "请先选择地区");
				}
				else if(tv_unit.getText().toString().equals("所在小区") || Util.isEmpty(unitId)){
					Util.Toast(context, "请先选择所在小区");
				} else if(et_address.getText().toString()==null||"".equals(et_address.getText().toString())){
					Util.Toast(context, "请输入单元号");
				}  else if (Util.checkNet(context)){
					// Starts the chain: the profile is saved only after the community binding
					// succeeds.
					addCommunityList();
				}else {
					Util.Toast(context, "网络不可用");
				}

				break;
			case R.id.bt_cancel:
				RegistrationCompleteActivity.this.finish();
				break;
		}
	}

	/*
	   * 绑定所在小区
     */
	private void addCommunityList() {
		// Binds the user to the selected unit (unitId) together with the typed address. The user
		// id comes from the "user_id" extra of the launching Intent.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "vip/bindCommunity");
		//绑定新社区
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", getIntent().getStringExtra("user_id"));
		params.addQueryStringParameter("villageId", unitId);
		params.addQueryStringParameter("address", et_address.getText().toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast; saveUser is not called, so nothing further
				// is submitted.
				Util.Toast(context, "提交失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.s("绑定社区result-->>"+result);
				// A null body, unparsable JSON, or any "success" code other than 1 or 30 stops the
				// chain here. For codes other than 1 and 30 the server's "msg" is shown.
				if(result != null){
					try {
						JSONObject json = new JSONObject(result);
						// 30: 已绑定该小区（再次提交时），资料仍要保存
						int success = json.optInt("success");
						if (success == 1 || success == 30) {
							saveUser();
						} else {
							Util.Toast(context, "" + json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "提交失败");
					}
				} else {
					Util.Toast(context, "提交失败");
				}


			}
		});
	}

	/**
	 * 保存用户信息请求
	 */
	private void saveUser() {
		// 创建一个RequestParams实例, 其中封装好了请求信息
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.addQueryStringParameter("s", "member/vip");
		// Sends the full profile together with every location id. "property" carries communityId
		// and "village" carries unitId, and the address is read again from the text box at send
		// time.
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", getIntent()
				.getStringExtra("user_id"));
		params.addQueryStringParameter("phone", getIntent().getStringExtra("mobile"));
		params.addQueryStringParameter("nickName", nickname);
		params.addQueryStringParameter("email", email);
		params.addQueryStringParameter("name", username);
		params.addQueryStringParameter("provenceId", provenceId);
		params.addQueryStringParameter("cityId", cityId);
		params.addQueryStringParameter("areaId", areaId);
		params.addQueryStringParameter("address", et_address.getText().toString());
		params.addQueryStringParameter("property", communityId);
		params.addQueryStringParameter("village", unitId);

		// 创建一个HttpUtils实例
		HttpUtils http = new HttpUtils();
		// 通过HttpUtils实例发送一个请求
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The waiting dialog opened here is dismissed first in both onSuccess and
						// onFailure.
						showWaitingDialog("正在提交您的资料...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// String.valueOf turns a null body into the text "null". That text is not
						// empty, so it reaches the JSONObject constructor, throws JSONException
						// and ends in the failure toast.
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Unlike the binding step, only a code of 1 counts as success
								// here; 30 is not accepted. getInt throws JSONException when the
								// value is not numeric, and the catch below handles it.
								if (json.has("success")
										&& json.getInt("success") == 1) {
									showSuccessfulDialog(""+ json.optString("msg"));
									// After 2000 ms the success dialog is closed and the activity
									// finishes, which returns the user to the previous screen.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissSuccessfulDialog();
											context.finish();
										}
									}, 2000);
								}else{
									Util.Toast(context, "" + json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "提交失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "提交失败");
					}
				});
	}

	/*
	* 接收选择页面的返回值，并赋值。
	* requestCode是请求码，resultCode是结果码
	* data是接收传递过来的值
	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String typename;
		// Each result stores the picked id and label, then resets every lower level's label to its
		// prompt and its id to "". For example, re-picking the city after a unit was chosen clears
		// area, community and unit, and submission is blocked until they are chosen again.
		switch (requestCode) {
			case REQUEST_PROVENCE:
				// A result other than RESULT_OK, such as the user backing out of the picker,
				// leaves the current selection unchanged.
				if(resultCode == RESULT_OK){
					typename = data.getStringExtra("typename");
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
				if(resultCode == RESULT_OK){
					typename = data.getStringExtra("typename");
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
				if(resultCode == RESULT_OK){
					typename = data.getStringExtra("typename");
					areaId = data.getStringExtra("typeid");
					tv_area.setText(typename);
					tv_community.setText("所在物业");
					tv_unit.setText("所在小区");
					communityId = "";
					unitId = "";
				}

				break;
			case REQUEST_COMMUNITY:
				// This branch only clears the unit. The click handler above never issues
				// REQUEST_COMMUNITY, so in the shown code this branch only runs if that request
				// code arrives from elsewhere.
				if(resultCode == RESULT_OK){
					typename = data.getStringExtra("typename");
					communityId = data.getStringExtra("typeid");
					tv_community.setText(typename);
					tv_unit.setText("所在小区");
					unitId = "";
				}

				break;

			case REQUEST_UNIT:
				if(resultCode == RESULT_OK){
					typename = data.getStringExtra("typename");
					// The unit pick is the last level, so nothing below it is reset.
					unitId = data.getStringExtra("typeid");
					tv_unit.setText(typename);
				}

				break;
		}
	}

	
}
