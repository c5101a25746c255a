/*
 * Runs the first registration step. The user enters a phone number and confirms it in a dialog.
 * The activity then makes two chained POSTs: one asks the server whether the number is free, and
 * only when that reply has success 1 does a second one request a verification code. The code
 * returned in the second reply is kept in codenum and compared with the user's entry when Next is
 * pressed. A match passes the number captured at request time to RegisterActivity. From the moment
 * a code is requested, a timer counts down on the fetch button through onHandleMessage, then
 * restores it.
 */
package www.wrt.huishare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 注册 - 验证手机
 */
public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {

	private PhoneVerificationActivity context;
	private ImageButton iv_back;
	private ClearEditText et_mobile, et_code;
	private Button bt_getcode, bt_next;
	private TextView tv_to_obtain;

	private String mobile_number;

	/**
	 * Seconds left on the resend countdown. It is decremented on the timer's thread and read by
	 * onHandleMessage for the button label. It is put back to 60 when a countdown ends, so the
	 * next one starts fresh.
	 */
	private int count = 60;

	/**
	 * Last timer started by countTime, kept so onDestroy can cancel it.
	 */
	private Timer timer;

	protected ProgressDialog dialog;
	/**
	 * Number the code was requested for, copied when the code request starts. This, not the
	 * field's current text, is what the next screen receives.
	 */
	protected String mobile;
	/**
	 * Code from the server's "num" field. It stays null until a code request succeeds, and equals
	 * against null is false, so Next reports an incorrect code until then.
	 */
	protected String codenum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_phone_verification);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
		et_mobile.addTextChangedListener(new MaxLengthWatcher(11, et_mobile));
		et_code = (ClearEditText) findViewById(R.id.et_code);
		et_code.addTextChangedListener(new MaxLengthWatcher(6, et_code));
		tv_to_obtain = (TextView) findViewById(R.id.tv_to_obtain);

		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_getcode.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_getcode:// 获取验证码
			mobile_number = et_mobile.getText().toString().trim();
			// After trimming, accepts exactly eleven digits beginning with 1. An entry like
			// "1234", or one with twelve digits, is rejected before any network call.
			if (!mobile_number.matches("1\\d{10}")) {
				Toast.makeText(this, "请正确填写手机号！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
				return;
			}
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("验证提示").setMessage("我们将发送验证短信到这个手机号：" + mobile_number).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Network work starts only after the user confirms the number; Cancel just
					// closes the dialog.
					validationMobilePhone();
				}
			}).setNegativeButton("取消", null).create().show();
			break;
		case R.id.bt_next:// 下一步
			if (Util.isEmpty(et_code.getText().toString())) {
				Util.Toast(context, "验证码不能为空");
			} else if (!et_code.getText().toString().equals(codenum)) {
				Util.Toast(context, "验证码输入不正确");
			} else {
				Intent intent = new Intent(context, RegisterActivity.class);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
				// Finishing removes this step from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
			break;
		}
	}

	// 先进行手机号验证
	protected void validationMobilePhone() {
		RequestParams rParams = new RequestParams();
		rParams.addQueryStringParameter("s", "User/checkname");
		rParams.addQueryStringParameter("version", "1");
		/** 数据验证手机号是否同一 */
		rParams.addQueryStringParameter("phone", et_mobile.getText().toString());

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", rParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				if (Util.isEmpty(result)) {
					Util.Toast(context, "检查手机号失败");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					// A missing success field or any value other than 1 means the number is not
					// accepted, and the server's msg is shown. If msg is absent, getString throws
					// and the catch shows the generic failure text.
					if (jo.has("success") && jo.getInt("success") == 1) {// 手机未被注册
						getcode();
					} else {
                        Util.Toast(context, jo.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.Toast(context, "检查手机号失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Util.Toast(context, "检查手机号失败");
			}
		});
	}

	// 获取验证码
	protected void getcode() {
		RequestParams rParams = new RequestParams();
		rParams.addQueryStringParameter("s", "User/verify");
		rParams.addQueryStringParameter("version", "1");
		/** 数据验证手机号是否同一 */
		rParams.addQueryStringParameter("phone", et_mobile.getText().toString());
		rParams.addQueryStringParameter("type", "1");

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", rParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				dialog = new ProgressDialog(context);
				dialog.setTitle("提示");
				dialog.setMessage("正在发送验证码，请稍后...");
				dialog.show();

				// The countdown and the disabled button begin as the request starts, before the
				// server answers. A failed send therefore still locks the button until the
				// countdown ends.
				countTime();
				bt_getcode.setClickable(false);
				bt_getcode.setBackgroundResource(R.drawable.btn_style_one_disabled);
				tv_to_obtain.setVisibility(View.VISIBLE);

				mobile = et_mobile.getText().toString();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				dialog.dismiss();
				if (Util.isEmpty(result)) {
					Util.Toast(context, "验证码发送失败");
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.has("success") && jo.getInt("success") == 1) {// 验证码获取成功
						// Stored only on success, so a failed send leaves any earlier code in
						// place.
						codenum = jo.getString("num");

						Util.Toast(context, "验证码发送成功");
					} else {
						Util.Toast(context, "验证码发送失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.Toast(context, "验证码发送失败");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				Util.Toast(context, "验证码发送失败");
			}
		});
	}

	// 定时器
	public void countTime() {
		final Timer time = new Timer();
		timer = time;

		time.schedule(new TimerTask() {
			@Override
			public void run() {
				// First run is one second after scheduling. Runs one to fifty-nine bring count
				// down from 59 to 1, each sending message 1. On the sixtieth run count reaches 0:
				// message 2 restores the button, count resets to 60 and the timer cancels itself.
				count--;
				if (count > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					count = 60;
					time.cancel();
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Stops further ticks from posting messages after the activity is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			bt_getcode.setText("大约还需要" + count + "秒");
			break;
		case 2:
			bt_getcode.setText("重新获取");
			// Re-enables the button that getcode's onStart made unclickable and greyed out.
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			bt_getcode.setOnClickListener(this);
			break;
		}
	}
}
