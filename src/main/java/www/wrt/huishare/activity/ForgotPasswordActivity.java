/*
 * First step of password recovery. The user enters a mobile number and confirms it in a dialog;
 * then `getcode` posts it to the API with type "3", and a JSON reply with `success` equal to 1
 * stores the returned `num` in `codenum`. Submitting compares the typed code with `codenum`, and
 * on a match opens `SetNewPasswordActivity` with the number and finishes. `countTime` runs a
 * `Timer` thread that lowers `count` once per second and posts what 1 or 2 to the base handler,
 * which relabels the code button on the main thread. `onDestroy` cancels that timer.
 */
package www.wrt.huishare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
 * 找回密码
 *
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;
	private ClearEditText et_mobile,et_code;
	private Button bt_apply,bt_getcode;
	private ForgotPasswordActivity context;
	/**
	 * Written by the timer thread and read by the handler on the main thread; it is reset to 60
	 * when a countdown ends.
	 */
	private int count=60;// 定时器时间
	private String mobile_number;
	protected String codenum;
	private Timer countTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_modify_forgot);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
		// The mobile field is capped at 20 characters and the code field at 6.
		et_mobile.addTextChangedListener(new MaxLengthWatcher(20, et_mobile));
		et_code = (ClearEditText) findViewById(R.id.et_code);
		et_code.addTextChangedListener(new MaxLengthWatcher(6, et_code));
		
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_getcode.setOnClickListener(this);
		bt_apply = (Button) findViewById(R.id.bt_submit);
		bt_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_submit:
			if(Util.isEmpty(et_code.getText().toString())){
				Util.Toast(context, "验证码不能为空");
			}else if(!et_code.getText().toString().equals(codenum)){
				Util.Toast(context, "验证码输入不正确");
			}else {
				Intent intent=new Intent(context,SetNewPasswordActivity.class);
				// This is the number confirmed in the dialog, which may differ from what the field
				// holds now.
				intent.putExtra("mobile", mobile_number);
				startActivity(intent);
				finish();
				
			}
			
			break;
		case R.id.bt_getcode:
			final String input = et_mobile.getText().toString().trim();
			// Requires "1" followed by exactly ten digits: eleven digits starting with 1 pass,
			// while ten digits or a leading 2 fail.
			if (!input.matches("1\\d{10}")){
				Toast.makeText(this, "请正确填写手机号！", Toast.LENGTH_SHORT).show();
			}else{
				if(!Util.checkNet(context)){
					Util.Toast(context, "网络不可用");
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("验证提示").setMessage("我们将发送验证短信到这个手机号："+input).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							mobile_number = input;
							// Clearing the previous code means an old code cannot be reused for
							// the new number.
							codenum = null;
							getcode();
						}
					}).setNegativeButton("取消", null).create().show();
				}
			}
			
			break;
		}
	}
	protected void getcode(){
		RequestParams params = new RequestParams();
		// All values go as query-string parameters, and "s" selects the API action.
		params.addQueryStringParameter("s", "User/verify");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("phone",mobile_number);// 手机号
		params.addQueryStringParameter("type","3");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/api.php",
				params,
				new RequestCallBack<String>() {

					// The countdown and the button lock start when the request starts, not on
					// success, so a failed send still locks the button for 60 seconds.
					public void onStart() {
						showWaitingDialog("正在发送请求...");
						// 开始定时
						countTime();
						bt_getcode.setClickable(false);
						bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
						
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						
						if(Util.isEmpty(result)){
							Util.Toast(context, "验证码发送失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// `success` must be present and equal to 1; a missing `num` throws
								// `JSONException`, which shows the failure toast.
								if(json.has("success")&&json.getInt("success")==1){
									codenum=json.getString("num");
									Util.Toast(context, "验证码发送成功");
								}else{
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
	// 倒计时函数
	public void countTime() {
		// The timer is stored so `onDestroy` can cancel it; each call creates a new timer.
		final Timer time = new Timer();
		countTimer = time;
		TimerTask task = new TimerTask() {
			public void run() {
				// Trace: one second after the start `count` drops to 59 and what 1 shows 59. On
				// the 60th tick `count` reaches 0, so what 2 is sent, `count` returns to 60 and
				// the timer stops.
				count--;
				if (count > 0) {
					// `run` executes on the timer thread, so view changes are passed to the
					// main-thread handler.
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					count = 60;
					time.cancel();
				}
			}
		};
		time.schedule(task, 1000, 1000);

	}
	

	@Override
	protected void onHandleMessage(Message msg) {
	
		switch (msg.what) {
		case 1:
			// `count` is read when the message is handled, so the label shows the value at that
			// moment.
			bt_getcode.setText("大约还需要" + count + "秒");

			break;
		case 2:
			bt_getcode.setText("重新获取");
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			// The listener is set again along with restoring the label, clickability and
			// background when the countdown ends.
			bt_getcode.setOnClickListener(this);
			break;

		}
		
	}

	
}
