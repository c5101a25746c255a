/*
 * Lets the signed-in user change the login password behind an SMS code check. The get-code button
 * checks the password fields, confirms with a dialog, and then getcode asks the server to send a
 * code, storing the returned num in codenum. The apply button checks the fields and compares the
 * typed code against codenum; checkPassword then posts the old password, and ChangePassword posts
 * the change. On success the new password is saved, modifyBLEPassword sends it to a second
 * endpoint, key_logined is cleared and the login screen opens, while a Timer counts down the
 * get-code button label.
 */
package www.wrt.huishare.w3_space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.lansato.sip.config.CloudConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 修改登录密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_getcode;
	/**
	 * Seconds left in the get-code countdown. It is decremented on the Timer thread and reset to
	 * 60 only when it reaches 0, so a restarted countdown continues from the current value.
	 */
	private int count = 60;
	/**
	 * The running countdown, kept so countTime can cancel it before starting another and onDestroy
	 * can stop it.
	 */
	private Timer countTimer;
	private ModifyPasswordActivity context;
	private Button bt_apply;
	private ImageButton iv_back;
	private ClearEditText et_old_password;
	private ClearEditText et_new_password;
	private ClearEditText et_new_password2;
	private ClearEditText et_nickname;
	private TextView tv_mobile;
	private String mobile_number;
	private ClearEditText et_code;
	/**
	 * Code returned by getcode. It stays null until a send succeeds, so pressing apply before then
	 * always reports a wrong code.
	 */
	protected String codenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_modify_password);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		// 旧密码
		et_old_password = (ClearEditText) findViewById(R.id.et_old_password);
		et_old_password.addTextChangedListener(new MaxLengthWatcher(20, et_old_password));

		// 新密码
		et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
		et_new_password.addTextChangedListener(new MaxLengthWatcher(20, et_new_password));

		// 重复新密码
		et_new_password2 = (ClearEditText) findViewById(R.id.et_new_password2);
		et_new_password2.addTextChangedListener(new MaxLengthWatcher(20, et_new_password2));

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// Read from "user_name" with a null default; the substring calls below need a non-null
		// value at least 8 characters long.
		mobile_number = Util.getSharedUser(context).getString("user_name", null);
		// Keeps everything but the last 8 characters as the prefix and the last 4 as the suffix,
		// and replaces the 4 in between with "****"; an 11-digit number shows its first 3 and last
		// 4 digits.
		String prefix = mobile_number.substring(0, mobile_number.length() - 8);
		String suffix = mobile_number.substring(mobile_number.length() - 4, mobile_number.length());
		tv_mobile.setText(prefix + "****" + suffix);

		// 验证码
		et_code = (ClearEditText) findViewById(R.id.et_code);
		// The code field gets a limit argument of 6, while each password field gets 20.
		et_code.addTextChangedListener(new MaxLengthWatcher(6, et_code));

		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_getcode.setOnClickListener(this);
		bt_apply = (Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Checks run in order and the first failure toasts and stops: new password present,
		// confirmation present, both equal, code present, code equal to codenum.
		case R.id.bt_apply:// 提交
			if (Util.isEmpty(et_new_password.getText().toString())) {
				Util.Toast(context, "新密码不能为空");
				break;
			}
			if (Util.isEmpty(et_new_password2.getText().toString())) {
				Util.Toast(context, "请确认密码");
				break;
			}
			if (!et_new_password2.getText().toString().equals(et_new_password.getText().toString())) {
				Util.Toast(context, "两次密码输入不一致");
				break;
			}
			if (Util.isEmpty(et_code.getText().toString())) {
				Util.Toast(context, "验证码不能为空");
				break;
			}
			if (!et_code.getText().toString().equals(codenum)) {
				Util.Toast(context, "验证码输入不正确");
				break;
			}
			checkPassword();
			break;
		case R.id.bt_getcode: // 获取验证码
			// Unlike apply, this path needs a network and compares the old password with the
			// stored "login_password" (empty default) before any SMS is requested.
			if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
				break;
			}
			if (Util.isEmpty(et_new_password.getText().toString())) {
				Util.Toast(context, "新密码不能为空");
				break;
			}
			if (Util.isEmpty(et_new_password2.getText().toString())) {
				Util.Toast(context, "请确认密码");
				break;
			}
			if (!et_new_password2.getText().toString().equals(et_new_password.getText().toString())) {
				Util.Toast(context, "两次密码输入不一致");
				break;
			}
			if (Util.isEmpty(et_old_password.getText().toString())) {
				Util.Toast(context, "密码不能为空");
				break;
			}
			if (!et_old_password.getText().toString().equals(Util.getSharedUser(context).getString("login_password", ""))) {
				Util.Toast(context, "当前密码不正确");
				break;
			}
			// 提示是否获取验证码
			new AlertDialog.Builder(this).setTitle("验证提示").setMessage("我们将发送验证短信到这个手机号：" + mobile_number)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button sends the request; cancel just closes the
							// dialog.
							getcode();
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts userId and the trimmed old password to User/checkPwd. onSuccess logs the response and
	 * goes on to ChangePassword, and a transport failure toasts and stops.
	 */
	private void checkPassword() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/checkPwd");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("password", et_old_password.getText().toString().trim());
		params.addQueryStringParameter("version", "1");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Util.Toast(context, "修改失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.s("check password:" + responseInfo.result);
				ChangePassword();
			}
		});

	}

	/**
	 * 修改密码
	 */
	private void ChangePassword() {
		// Captured once, so the value saved and passed to modifyBLEPassword is the one posted.
		String newPwd = et_new_password.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/changePwd");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("password", et_old_password.getText().toString().trim());
		params.addQueryStringParameter("newPwd", newPwd);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showWaitingDialog("正在发送请求...");
				// Starting the request also starts the countdown and locks the get-code button, as
				// getcode does.
				countTime();
				bt_getcode.setClickable(false);
				bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				dismissWaitingDialog();
				LogUtil.s("修改密码接口的数据:" + result);
				if (Util.isEmpty(result)) {
					Util.Toast(context, "修改失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// A missing "success" key falls to the else branch, which toasts "msg"
						// (empty if absent); a non-numeric value throws JSONException and toasts
						// the failure text.
						if (json.has("success") && json.getInt("success") == 1) {
							showSuccessfulDialog(json.optString("msg"));
							// 修改蓝牙门禁密码
							Log.e("MyTag", "ModifyPasswordActivity慧享园密码修改成功后，修改蓝牙门禁密码");
							// Order: save the new password, start modifyBLEPassword without
							// waiting for it, clear key_logined, then after 1500 ms close this
							// screen and open LoginActivity.
							CloudConfig.getCloudConfig().putString(context, "login_password", newPwd);
							modifyBLEPassword(newPwd);
							CloudConfig.getCloudConfig().putBoolean(context, "key_logined", false);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									context.finish();
									startActivity(new Intent(context, LoginActivity.class));
								}
							}, 1500);
						} else {
							Util.Toast(context, json.optString("msg"));
						}
					} catch (JSONException e) {
						Util.Toast(context, "修改失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "修改失败");
			}
		});
	}

	/**
	 * get验证码
	 */
	protected void getcode() {
		// Posts mobile_number with type "3" to User/verify.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/verify");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("phone", mobile_number);
		params.addQueryStringParameter("type", "3");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showWaitingDialog("正在发送请求...");
				// The countdown starts when the request starts, not when it succeeds, so the
				// button stays locked through a failed send too.
				countTime();
				bt_getcode.setClickable(false);
				bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				dismissWaitingDialog();
				if (Util.isEmpty(result)) {
					Util.Toast(context, "验证码发送失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("success") && json.getInt("success") == 1) {
							// If "num" is missing, getString throws; the catch toasts a failure
							// and codenum keeps its earlier value.
							codenum = json.getString("num");
							Util.Toast(context, "验证码发送成功");
						} else {
							Util.Toast(context, "验证码发送失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "验证码发送失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "验证码发送失败");
			}
		});

	}
	/**
	 * 修改密码中，同时修改蓝牙门禁密码
	 * 
	 * @param newPwd
	 */
	private void modifyBLEPassword(final String newPwd) {
		// This phone comes from "login_username", not the "user_name" used for mobile_number.
		String phone = Util.getSharedUser(context).getString("login_username", null);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("password", newPwd);
		HttpUtils httpUtils = new HttpUtils();
		String newPwdUrl = "http://api.example/api.php?s=user/changePasswordToWrt";
		httpUtils.send(HttpRequest.HttpMethod.POST, newPwdUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("MyTag", "蓝牙门禁-修改密码 没连上服务器");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("MyTag", "蓝牙门禁-修改密码result=" + result);
				if (!Util.isEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						// The default of 0 makes a missing or non-numeric code a failure. Only
						// code 1 stores newPwd under key_password; other results are only logged,
						// and the main password change stands.
						int code = jo.optInt("code", 0);
						if (code == 1) {
							Log.e("MyTag", "慧享园->蓝牙门禁-修改密码成功");
							CloudConfig.getCloudConfig().putString(context, "key_password", newPwd);
						} else {
							Log.e("MyTag", "code=" + code + "慧享园->蓝牙门禁-修改密码失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 倒计时
	 */
	public void countTime() {
		// Cancelling first keeps a single timer ticking when the button is pressed again.
		if (countTimer != null) {
			countTimer.cancel();
		}
		Timer timer = new Timer();
		countTimer = timer;
		// The first tick comes after 1000 ms and then every 1000 ms. Starting from 60, ticks send
		// 1 with count 59 down to 1; the 60th tick brings count to 0, sends 2, resets it to 60 and
		// cancels this timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				count--;
				if (count > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					count = 60;
					timer.cancel();
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks once the screen is destroyed.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Code 1 shows the seconds left; code 2 ends the countdown by restoring the label,
		// clickability, background and listener.
		switch (msg.what) {
		case 1:
			bt_getcode.setText("大约还需要" + count + "秒");
			break;
		case 2:
			bt_getcode.setText("重新获取");
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			bt_getcode.setOnClickListener(this);
			break;
		}
	}

}
