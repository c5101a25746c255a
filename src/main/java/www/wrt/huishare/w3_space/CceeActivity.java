/*
 * Resets the payment password after confirming the user by SMS code. The number typed in must
 * match the stored user name before a confirm dialog offers to request a code. The POST request's
 * success reply carries the code in "num", which is kept in codenum. Submitting compares the typed
 * code with codenum and, on a match, opens SetOrModifyPayPasswordActivity with action "reset". A
 * Timer counts down 60 seconds and sends messages that onHandleMessage turns into button text,
 * then re-enables the button.
 */
package www.wrt.huishare.w3_space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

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
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

/**
 * 重置支付密码，通过短信验证码的方式认证用户身份
 */
public class CceeActivity extends BaseActivity implements View.OnClickListener {

	private CceeActivity context;
	private ClearEditText et_mobile,et_code;
	private ImageButton iv_back;
	private Button bt_submit,bt_getcode;
	/**
	 * Seconds left in the countdown. It is reset to 60 when it reaches 0, so the next request
	 * starts a full countdown again.
	 */
	private int count = 60;
	private Timer timer;
	/**
	 * Stays null until a code request succeeds. Because equals(null) is false, submit is rejected
	 * until then.
	 */
	protected String codenum;
	private String mobile_number;
	private String user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_ccee);
		context = this;
		init();
	}

	private void init() {
		et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
		et_code = (ClearEditText) findViewById(R.id.et_code);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_getcode.setOnClickListener(this);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		// The stored user_name is used as the phone number both for checking the input and as the
		// number the code is sent to.
		mobile_number = Util.getSharedUser(context).getString("user_name", null);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_submit:
			if (et_code.getText().toString().equals(codenum)) {
				Intent intent = new Intent(context, SetOrModifyPayPasswordActivity.class);
				intent.putExtra("action", "reset");
				startActivity(intent);
				context.finish();
			}else{
				Util.Toast(context, "请填写正确的短信验证码");
			}
			break;
		case R.id.bt_getcode:
			if (verifyPhone()){
				sms();
			}else{
				Util.Toast(context, "请输入正确的手机号");
			}
			break;
		default:
			break;
		}
	}
	private void sms() {
		if(Util.checkNet(context)){
			new AlertDialog.Builder(this)
             .setTitle("验证提示")
             .setMessage("我们将发送验证短信到这个手机号：" + mobile_number)
             .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	  getcode();
              }
             })
             .setNegativeButton("取消", null)
             .create()
             .show();
		}else{
			Util.Toast(context, "网络不可用");
		}
	}
	private boolean verifyPhone(){
		String phone = et_mobile.getText().toString().trim();
		// Input is trimmed before the comparison. If no user_name is stored, mobile_number is null
		// and this is always false.
		return phone.equals(mobile_number) ? true:false;
	}
	protected void getcode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/verify");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("phone", mobile_number);
		// The "type" value is sent to the server exactly as it stands.
		params.addQueryStringParameter("type", "3");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showWaitingDialog("正在发送请求...");
						// The countdown and the disabled button start when the request begins, not
						// on success, so a failed send still locks the button until the countdown
						// ends.
						countTime();
						bt_getcode.setClickable(false);
						bt_getcode.setBackgroundResource(R.drawable.btn_style_one_disabled);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String
								.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (!Util.isEmpty(result)) {
							JSONObject json;
							try {
								json = new JSONObject(result);
								// Success requires the "success" key to be present with the value
								// 1; any other reply, or JSON that fails to parse, is reported as
								// a failed send.
								if (json.has("success") && json.getInt("success") == 1) {
									codenum = json.getString("num");
									Util.Toast(context, "验证码发送成功");
								} else {
									Util.Toast(context, "验证码发送失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "验证码发送失败");
							}
						} else {
							Util.Toast(context, "验证码发送失败");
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
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first tick comes after 1 second. Count goes 59, 58 … 1 with message 1, and
				// on the sixtieth tick it reaches 0, which sends message 2, resets the count and
				// cancels the timer. UI changes go through messages because this runs on the
				// Timer's own thread.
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
		// Cancels a running countdown so that no ticks arrive after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Shows the count as read when this message is handled, which can already be lower
			// than when the message was sent.
			bt_getcode.setText("大约还需要" + count + "秒");
			break;
		case 2:
			bt_getcode.setText("重新获取");
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundResource(R.drawable.btn_style);
			// Restores the button's clickable state and normal background for a new request.
			bt_getcode.setOnClickListener(this);
			break;
		default:
			break;
		}
	};
}
