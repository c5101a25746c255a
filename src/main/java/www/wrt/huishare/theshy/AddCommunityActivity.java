/*
 * Form for applying to bind the user to a residential community through a cascade of picks:
 * province, then city, then area, then community. Each pick opens SelectionDropActivity with an
 * action number and the parent level's id, and the chosen name and id come back through
 * onActivityResult. A new pick at any level resets every lower level to its placeholder label and
 * an empty id, so an apply can never pair a community with a different parent. A tap on a level is
 * refused until the level above has both a real label and a non-empty id. Apply posts the
 * community id and the typed address to the server.
 */
package www.wrt.huishare.theshy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import www.wrt.huishare.activity.SelectionDropActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.utils.Util;

/**
 * 添加小区
 */
public class AddCommunityActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;// 返回
	private TextView tv_provence;// 省份
	private TextView tv_city;// 城市
	private TextView tv_area;// 地区
	private TextView tv_community;// 小区
	private TextView tv_unit;// 所在小区
	private EditText et_details_address;// 详细地址
	private Button bt_apply;// 申请
	private Context context;
	// 定义各级联动的activity所传回参数的请求码
	private static final int CLASS_CAPTURE_1 = 1;
	private static final int CLASS_CAPTURE_2 = 2;
	private static final int CLASS_CAPTURE_3 = 3;
	private static final int CLASS_CAPTURE_4 = 4;
	private static final int CLASS_CAPTURE_5 = 5;
	// 省份
	private String provenceId;
	private String provence;
	// 城市
	private String cityId;
	private String city;
	// 地区
	private String areaId;
	private String area;
	// 小区
	private String communityId;
	/**
	 * Id of the chosen community, sent as villageId; the other id fields only gate the cascade and
	 * feed the next pick.
	 */
	private String unitId;
	private String house;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcommunity);
		context = AddCommunityActivity.this;
		initView();
		AppContext.activityList.add(this);
	}

	/**
	 * 实例化View控件
	 */
	private void initView() {
		// The view is cast to ImageButton, which is a subclass of ImageView, so it fits this
		// field.
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_provence = (TextView) findViewById(R.id.tv_provence);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		bt_apply = (Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
		tv_provence.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_unit.setOnClickListener(this);
		et_details_address = (EditText) findViewById(R.id.et_details_address);
	}

	/**
	 * 接收子链表传回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any code other than RESULT_OK, such as a cancelled pick, leave the earlier
		// choice as it was.
		switch (requestCode) {
		case CLASS_CAPTURE_1:
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the display name under "typename" and the id under "typeid".
				String typename = data.getStringExtra("typename");
				provenceId = data.getStringExtra("typeid");
				// A new province clears city, area and community, both labels and ids, because
				// they belong to the old province.
				tv_provence.setText(typename);
				tv_city.setText("城市");
				tv_area.setText("地区");
				tv_unit.setText("所在小区");
				cityId = "";
				areaId = "";
				communityId = "";
				unitId = "";
			}
			break;
		case CLASS_CAPTURE_2:
			if (resultCode == Activity.RESULT_OK) {
				String typename = data.getStringExtra("typename");
				cityId = data.getStringExtra("typeid");
				// A new city keeps the province but clears area and community.
				tv_city.setText(typename);
				tv_area.setText("地区");
				tv_unit.setText("所在小区");
				areaId = "";
				communityId = "";
				unitId = "";
			}
			break;
		case CLASS_CAPTURE_3:
			if (resultCode == Activity.RESULT_OK) {
				String typename = data.getStringExtra("typename");
				areaId = data.getStringExtra("typeid");
				// A new area clears only the community.
				tv_area.setText(typename);
				tv_unit.setText("所在小区");
				communityId = "";
				unitId = "";
			}
			break;
		case CLASS_CAPTURE_5:
			if (resultCode == Activity.RESULT_OK) {
				String typename = data.getStringExtra("typename");
				unitId = data.getStringExtra("typeid");
				LogUtil.s("hahahaha-->>unitid-->>>" + unitId);
				tv_unit.setText(typename);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_provence:// 选择省份
			if (Util.checkNet(context)) {
				Intent intent1 = new Intent(context,
						SelectionDropActivity.class);
				intent1.putExtra("action", 1);
				startActivityForResult(intent1, CLASS_CAPTURE_1);
			} else {
				Util.Toast(context, "网络不可用");
			}
			break;
		case R.id.tv_city:// 选择城市
			provence = tv_provence.getText().toString();
			// Both the placeholder label and the id are checked; after a reset the label is back
			// to its placeholder and the id is empty, so either check refuses the tap.
			if (provence.equals("省份") || Util.isEmpty(provenceId)) {
				Util.Toast(context, "请先选择省份");
			} else {
				if (Util.checkNet(context)) {
					Intent intent2 = new Intent(context,
							SelectionDropActivity.class);
					intent2.putExtra("action", 2);
					// The parent id is passed under the key "provenceid"; the city and area steps
					// use "cityId" and "areaId".
					intent2.putExtra("provenceid", provenceId);
					startActivityForResult(intent2, CLASS_CAPTURE_2);
				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;
		case R.id.tv_area:// 地区
			city = tv_city.getText().toString();
			if (city.equals("城市") || Util.isEmpty(cityId)) {
				Util.Toast(context, "请先选择城市");
			} else {
				if (Util.checkNet(context)) {
					Intent intent3 = new Intent(context,
							SelectionDropActivity.class);
					intent3.putExtra("action", 3);
					intent3.putExtra("cityId", cityId);
					startActivityForResult(intent3, CLASS_CAPTURE_3);
				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;
		case R.id.tv_community:// 小区
		// Both views open the community picker with action 5 and request code 5, which needs an
		// area to have been picked first.
		case R.id.tv_unit:
			area = tv_area.getText().toString();
			if (area.equals("地区") || Util.isEmpty(areaId)) {
				Util.Toast(context, "请先选择地区");
			} else {
				if (Util.checkNet(context)) {
					Intent intent5 = new Intent(context,
							SelectionDropActivity.class);
					intent5.putExtra("action", 5);
					intent5.putExtra("areaId", areaId);
					startActivityForResult(intent5, CLASS_CAPTURE_5);
				} else {
					Util.Toast(context, "网络不可用");
				}
			}
			break;
		case R.id.bt_apply:
			house = tv_unit.getText().toString();
			// Apply needs a picked community; the detail address may be empty.
			if (house.equals("所在小区") || Util.isEmpty(unitId)) {
				Util.Toast(context, "请选择所在小区");
			} else {
				if (Util.checkNet(context)) {
					bindingCommunity();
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
	 * 绑定社区为申请
	 */
	private void bindingCommunity() {
		String detailAddress = et_details_address.getText().toString();
		LogUtil.s("绑定小区时的详情地址:" + detailAddress);
		RequestParams params = new RequestParams();
		// All fields travel as query-string parameters of a POST; s names the server endpoint.
		params.addQueryStringParameter("s", "vip/bindCommunity");// 接口
		params.addQueryStringParameter("version", "1");// 版本号
		// The user id comes from the shared user preferences and is null when none is stored.
		params.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		params.addQueryStringParameter("villageId", unitId);// 村代码
		params.addQueryStringParameter("address", detailAddress);// 详情地址
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(context, "申请失败，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							LogUtil.s("绑定社区result-->>" + result);
							if (result != null) {
								JSONObject object1 = new JSONObject(result);
								String success = object1.optString("success");
								// success is compared as a string: "1" shows the message and
								// closes the screen after 2000 ms so the dialog can be seen, "30"
								// means the community is already bound, and any other value gives
								// no feedback.
								if ("1".equals(success)) {
									showSuccessfulDialog("申请成功，正在审核。");
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											finish();
										}
									}, 2000);
								} else if ("30".equals(success)) {
									ToastUtils.show(context, "该社区已绑定，请重新确认。");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
