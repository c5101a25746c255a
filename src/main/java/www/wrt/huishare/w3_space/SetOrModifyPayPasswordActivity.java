/*
 * Sets, changes or resets the payment password, depending on the "action" intent extra, which
 * picks the visible fields and the checks run on submit. A valid submission sends one GET with the
 * user id and the password fields. On success a dialog shows the server message, and one second
 * later the new password is saved through UserUtils and the screen closes. Separately, an SMS code
 * can be requested for the stored phone number; this starts a 60-second Timer whose messages 1 and
 * 2 let onHandleMessage update the code button.
 */
package www.wrt.huishare.w3_space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

public class SetOrModifyPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private SetOrModifyPayPasswordActivity context;
	private String action;
	private ImageButton iv_back;
	private ClearEditText et_old_password, et_new_password, et_new_password2,
			et_code;
	private TextView tv_old_password, tv_title;
	private Button bt_submit, bt_getcode;
	private String mobile_number;
	private LinearLayout ll_mobile;
	private TextView tv_mobile;
	/**
	 * Seconds left on the code button. It is decremented on the Timer thread, read in
	 * onHandleMessage, and reset to 60 whenever a countdown starts or ends.
	 */
	private int count = 60;
	private Timer countTimer;

	protected String codenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.at_set_modify_paypassword);

		context = this;
		init();
		// Read after init, so the views exist. For any value other than add, modify or reset, the
		// layout's default visibility is kept and submit does nothing.
		action = getIntent().getStringExtra("action");

		if ("add".equals(action)) {
			tv_old_password.setVisibility(View.GONE);
			et_old_password.setVisibility(View.GONE);
			ll_mobile.setVisibility(View.GONE);

		} else if ("modify".equals(action)) {
			tv_old_password.setVisibility(View.VISIBLE);
			et_old_password.setVisibility(View.VISIBLE);
			ll_mobile.setVisibility(View.GONE);
		} else if ("reset".equals(action)) {

			// Reset shows the same fields as add; only the title changes.
			tv_title.setText("支付密码重置");

			tv_old_password.setVisibility(View.GONE);
			et_old_password.setVisibility(View.GONE);
			ll_mobile.setVisibility(View.GONE);
		}

	}

	private void init() {
		tv_old_password = (TextView) findViewById(R.id.tv_old_password);
		et_old_password = (ClearEditText) findViewById(R.id.et_old_password);
		et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
		et_new_password2 = (ClearEditText) findViewById(R.id.et_new_password2);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_title = (TextView) findViewById(R.id.tv_title);

		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_getcode.setOnClickListener(this);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		// The stored user name is used as the phone number. It must be non-null and at least 8
		// characters long, or the substring calls below throw.
		mobile_number = Util.getSharedUser(context).getString("user_name", null);
		// For "13812345678" the head is the first length-8 = 3 characters, "138", and the tail is
		// "5678", giving "138****5678". The four characters before the tail are always the ones
		// replaced.
		String mobile_number1 = mobile_number.substring(0,
				mobile_number.length() - 8);
		String mobile_number2 = mobile_number.substring(
				mobile_number.length() - 4, mobile_number.length());
		tv_mobile.setText(mobile_number1 + "****" + mobile_number2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
		// 提交
		case R.id.bt_submit:

			// Reset is validated exactly like add and is submitted as add. The new password must
			// be 6 to 20 characters and match the confirmation.
			if ("add".equals(action) || "reset".equals(action)) {
				if (et_new_password.getText().toString().isEmpty()) {
					Util.Toast(context, "请输入支付密码");
				} else if (et_new_password.getText().toString().length() < 6
						|| et_new_password.getText().toString().length() > 20) {
					Util.Toast(context, "请检查支付密码是否合法");
				} else if (!et_new_password.getText().toString()
						.equals(et_new_password2.getText().toString())) {
					Util.Toast(context, "两次密码输入不一致");
				} else {
					updatePayPassword("add");
				}
			} else if ("modify".equals(action)) {
				if (et_old_password.getText().toString().isEmpty()) {
					Util.Toast(context, "请输入原支付密码");
				} else if (et_new_password.getText().toString().isEmpty()) {
					Util.Toast(context, "请输入新支付密码");
				} else if (et_new_password.getText().toString().length() < 6
						|| et_new_password.getText().toString().length() > 20) {
					Util.Toast(context, "请检查支付密码是否合法");
				} else if (!et_new_password.getText().toString()
						.equals(et_new_password2.getText().toString())) {
					Util.Toast(context, "两次密码输入不一致");
				} else {
					updatePayPassword("modify");
				}
			}

			break;
		case R.id.bt_getcode:
			sms();

			break;

		default:
			break;
		}

	}

	private void updatePayPassword(final String type) {

		String user_id = Util.getSharedUser(context).getString("user_id", null);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "Balance/setting");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", user_id);
		// add sends the new password as password; modify sends the old password as password and
		// the new one as newPwd.
		if ("add".equals(type)) {
			params.addQueryStringParameter("password", et_new_password.getText()
					.toString());
		} else if ("modify".equals(type)) {
			params.addQueryStringParameter("password", et_old_password.getText()
					.toString());
			params.addQueryStringParameter("newPwd", et_new_password.getText()
					.toString());
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showWaitingDialog("正在发送请求...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "修改失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// A missing success key or any value other than 1 shows the
								// server's msg instead, which is empty when msg is absent.
								if (json.has("success")
										&& json.getInt("success") == 1) {
									showSuccessfulDialog(json.optString("msg"));
									// 一秒后销毁当前Activity
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											UserUtils
													.updatePayPassword(
															context,
															et_new_password
																	.getText()
																	.toString());
											context.finish();
										}
									}, 1 * 1000);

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

	private void sms() {
		if (!Util.checkNet(context)) {
			Util.Toast(context, "网络不可用");
			return;
		}

		// The code is requested only after the user confirms the number; cancelling sends nothing.
		new AlertDialog.Builder(this)
				.setTitle("验证提示")
				.setMessage("我们将发送验证短信到这个手机号：" + mobile_number)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								getcode();
							}
						}).setNegativeButton("取消", null).create().show();

	}

	protected void getcode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/verify");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("phone", mobile_number);
		params.addQueryStringParameter("type", "3");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showWaitingDialog("正在发送请求...");

						// 开始计时
						countTime();
						bt_getcode.setClickable(false);
						bt_getcode
								.setBackgroundResource(R.drawable.btn_style_one_disabled);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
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
								if (json.has("success")
										&& json.getInt("success") == 1) {
									// 拿到验证码
									codenum = json.getString("num");
									Util.Toast(context, "验证码发送成功");

								} else {
									Util.Toast(context, "验证码发送失败");
								}
							} catch (JSONException e) {
								// Only a malformed reply stops the countdown and re-enables the
								// button through message 2. After a failed send or a network
								// error, the countdown runs to its end.
								e.printStackTrace();
								Util.Toast(context, "验证码发送失败");
								// 停止计时，恢复获取按钮
								if (countTimer != null) {
									countTimer.cancel();
								}
								count = 60;
								handler.sendEmptyMessage(2);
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

	public void countTime() {

		// The earlier countdown is cancelled first, so two timers never decrement count together.
		if (countTimer != null) {
			countTimer.cancel();
		}
		count = 60;
		final Timer timer = new Timer();
		countTimer = timer;
		// The task captures the local timer, so it cancels its own Timer even if countTimer has
		// since been replaced.
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// The first tick comes after one second and takes count from 60 to 59, sending
				// message 1; ticks continue down to 1. The tick that reaches 0 sends message 2,
				// resets count to 60 and stops the timer, so the button shows 59 down to 1.
				count--;
				if (count > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					count = 60;
					timer.cancel();
				}

			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread from sending messages after the activity is destroyed.
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 shows the remaining seconds; message 2 restores the button's text,
			// background, clickability and listener.
			bt_getcode.setText("大约还需要" + count + "秒");

			break;
		case 2:
			bt_getcode.setText("重新获取");
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundResource(R.drawable.btn_style);
			bt_getcode.setOnClickListener(this);
			break;

		default:
			break;
		}
	}

}
