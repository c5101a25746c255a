/*
 * Changes the account email in two steps: it sends a verification code to a new address, then
 * submits the change once the typed code matches. Pressing get-code asks for confirmation, then
 * validationMobilePhone checks the entered value with User/checkname, and only if that succeeds
 * does getcode request User/verify and keep the returned num in codenum. The apply button compares
 * the typed code with codenum before ChangeEmail posts User/changeEmail. While a request starts,
 * countTime runs a Timer thread that sends handler messages, and onHandleMessage turns them into
 * the button's countdown label and re-enabled state.
 */
package www.wrt.huishare.w3_space;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

public class ModifyEmail2Activity extends BaseActivity implements View.OnClickListener{
	private ImageButton iv_back;
	private ClearEditText et_code, et_mobile;
	private Button bt_getcode, bt_apply;
	private ModifyEmail2Activity context;
	/**
	 * Set by the last successful User/verify call. It stays null until then, so a non-empty typed
	 * code fails the equals check and shows the mismatch toast.
	 */
	protected String codenum;
	/**
	 * Seconds left in the countdown. The timer thread decrements it, resets it to 60 at zero, and
	 * onHandleMessage reads it for the label.
	 */
	private int count = 60;
	/**
	 * Volatile because the timer thread sets it to null while the UI thread reads it in countTime
	 * and onDestroy; without it the UI thread might not see the null.
	 */
	private volatile Timer timer;
	/**
	 * Captured only when get-code is pressed. ChangeEmail sends this value, so edits made to the
	 * field afterwards are not submitted unless the code is requested again.
	 */
	private String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_modify_email2);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}
	
	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_mobile = (ClearEditText) findViewById(R.id.et_mobile);
		et_mobile.addTextChangedListener(new MaxLengthWatcher(30, et_mobile));
		et_code = (ClearEditText) findViewById(R.id.et_code);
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
		case R.id.bt_apply:
			if(Util.isEmpty(et_code.getText().toString())){
				Util.Toast(context, "验证码不能为空");
				break;
			}
			// A null codenum never equals the typed text, so applying before any code has arrived
			// stops here.
			if (!et_code.getText().toString().equals(codenum)) {
				Util.Toast(context, "验证码输入不正确");
				break;
			}
			ChangeEmail();
			break;
		case R.id.bt_getcode:
			// Trimmed here, while validationMobilePhone reads the raw field text.
			email=et_mobile.getText().toString().trim();
			if(!Util.checkNet(context)){
				Util.Toast(context, "网络不可用");
				break;
			}
			// Only the positive button starts the check; cancel just closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle("验证提示")
	     .setMessage("我们将发送验证码到："+email)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {  
	        	validationMobilePhone();
	        }  
	    }).setNegativeButton("取消", null).create().show();
			break;
		default:
			break;
		}
	}
	
	private void ChangeEmail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/changeEmail");
		params.addQueryStringParameter("version", "1");
		// Sends null for userId when no user_id is stored in the shared user preferences.
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("email", email);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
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
						// The has check sends a reply without the key to the msg toast instead of
						// the catch; a non-numeric value still throws and lands in the catch.
						if (json.has("success") && json.getInt("success") == 1) {
							showSuccessfulDialog(json.optString("msg"));

							// Waits 1000 ms so the success dialog shows before
							// PersonalCenterActivity opens and this screen finishes.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									startActivity(new Intent(context, PersonalCenterActivity.class));
									context.finish();
								}
							}, 1000);
						} else {
							Util.Toast(context, json.optString("msg"));
						}
					} catch (JSONException e) {
						Util.Toast(context, "修改失败");
					}
				}
			}

			@Override
			public void onStart() {
				showWaitingDialog("正在发送请求...");
				// If a countdown is already running, countTime returns early, so a second request
				// does not start a second timer.
				countTime();
				bt_getcode.setClickable(false);
				bt_getcode.setBackgroundResource(R.drawable.btn_style_one_disabled);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "修改失败");
			}

		});
	}
	
	/**
	 * Success chains straight into getcode. A JSON parse error is only printed, so the user sees
	 * no message in that case.
	 */
	protected void validationMobilePhone() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/checkname");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("phone", et_mobile.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				if (Util.isEmpty(result)) {
					Util.Toast(context, "检查手机号失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("success") && json.getInt("success") == 1) {
							getcode();
						} else {
							Util.Toast(context, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Util.Toast(context, "检查手机号失败");
			}

		});
	}
	
	protected void getcode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/verify");
		params.addQueryStringParameter("version", "1");
		// The email goes in the "phone" parameter, together with type 3.
		params.addQueryStringParameter("phone", email);
		params.addQueryStringParameter("type", "3");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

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
							// Each successful send overwrites the code, so only the newest code is
							// accepted.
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
			public void onStart() {
				showWaitingDialog("正在发送请求...");
				countTime();
				bt_getcode.setClickable(false);
				bt_getcode.setBackgroundResource(R.drawable.btn_style_one_disabled);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "验证码发送失败");
			}

		});
	}
	
	/**
	 * The first tick comes 1 s after the call. Ticks 1 to 59 leave count at 59 down to 1 and send
	 * message 1. Tick 60 makes it 0, so message 2 is sent and the timer stops about 60 s after the
	 * call.
	 */
	public void countTime() {
		if (this.timer != null) {
			return;
		}
		Timer timer = new Timer();
		this.timer = timer;
		TimerTask task = new TimerTask() {
			public void run() {
				// Runs on the Timer thread, so UI changes go through the handler as messages 1 and
				// 2.
				count--;
				if (count > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					count = 60;
					timer.cancel();
					// Clearing the field lets a later countTime call start a new countdown.
					ModifyEmail2Activity.this.timer = null;
				}
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Local copy, so a null written by the timer thread between the check and cancel cannot
		// cause a NullPointerException.
		Timer t = timer;
		if (t != null) {
			t.cancel();
			timer = null;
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
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundResource(R.drawable.btn_style);
			// Restores clickability and the enabled background that onStart replaced.
			bt_getcode.setOnClickListener(this);
			break;
		default:
			break;
		}
	}
}
