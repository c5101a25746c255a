/*
 * First step of changing the email: it shows the stored email in masked form, sends a verification
 * code to it, and once a matching code is typed it opens ModifyEmail2Activity and finishes.
 * getcode posts User/verify with the stored email in the "phone" parameter and keeps the returned
 * num in codenum. countTime runs a 60-second Timer that sends handler messages 1 and 2, which
 * onHandleMessage turns into the button label and clickable state.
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

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

public class ModifyEmailActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;
	private ClearEditText et_code;
	private Button bt_getcode, bt_apply;
	private ModifyEmailActivity context;
	/**
	 * Null until a send succeeds, so applying before then falls into the mismatch branch.
	 */
	protected String codenum;
	private TextView tv_mobile;
	private int count = 60;
	/**
	 * Holds only the most recently created Timer; onDestroy cancels that one.
	 */
	private Timer countTimer;
	/**
	 * Display form of the email, shown in tv_mobile and in the confirmation dialog.
	 */
	private String masked_email;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_modify_email);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		email=Util.getSharedUser(context).getString("email", null);
		// For longer values, the four characters before the last four become "****". For example,
		// a 12-character value keeps characters 0–3 and 8–11: prefix is substring(0, 4) and suffix
		// is substring(8, 12).
		if(email!=null && email.length()>11){
			String prefix = email.substring(0, email.length() - 8);
			String suffix = email.substring(email.length() - 4, email.length());
			masked_email = prefix + "****" + suffix;
			tv_mobile.setText(masked_email);
		}else{
			// Values of 11 characters or fewer, or null, are shown unmasked.
			masked_email = email;
			tv_mobile.setText(email);
		}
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
			if (Util.isEmpty(et_code.getText().toString())) {
				Util.Toast(context, "验证码不能为空");
				break;
			}
			if (!et_code.getText().toString().equals(codenum)) {
				Util.Toast(context, "验证码输入不正确");
				break;
			}
			// A matching code moves on to entering the new address, and this screen closes.
			startActivity(new Intent(context, ModifyEmail2Activity.class));
			finish();
			break;
		case R.id.bt_getcode:
			if(!Util.checkNet(context)){
				Util.Toast(context, "网络不可用");
				break;
			}
			new AlertDialog.Builder(this)
			.setTitle("验证提示")
	     .setMessage("我们将发送验证码到这个邮箱："+masked_email)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {  
	        	// getcode sends the full stored email, not the masked form.
	        	getcode();
	        }  
	    }).setNegativeButton("取消", null).create().show();
			break;
		default:
			break;
		}
	}

	protected void getcode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "User/verify");
		params.addQueryStringParameter("version", "1");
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
				// countTime has no running-timer check here, so each send creates a new Timer.
				countTime();
				bt_getcode.setClickable(false);
				// Both this and the reset in onHandleMessage use shape_theme_bt, so only the
				// clickable flag and the label mark the disabled state.
				bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "验证码发送失败");
			}

		});
	}

	/**
	 * The first tick comes 1 s after the call. Count goes 59 down to 1 with message 1, then
	 * reaches 0 on tick 60, which sends message 2 and resets count to 60.
	 */
	public void countTime() {
		Timer timer = new Timer();
		countTimer = timer;
		TimerTask task = new TimerTask() {
			public void run() {
				count--;
				if (count > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
					count = 60;
					// Cancels the local timer captured by the task, not necessarily the one
					// countTimer points to.
					timer.cancel();
				}
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so no messages are sent after the activity is destroyed.
		if (countTimer != null) {
			countTimer.cancel();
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
			bt_getcode.setBackgroundResource(R.drawable.shape_theme_bt);
			// Reattaches this activity as the click listener while re-enabling the button for a
			// new request.
			bt_getcode.setOnClickListener(this);
			break;
		default:
			break;
		}
	}
}
