/*
 * Runs the second registration step: it shows the number passed from Register1Activity, lets the
 * user ask for a new code once a 120-second countdown ends, and submits the code with a matching
 * password pair. On registration status 1 the callback posts the code to mHandler, which calls
 * settingDeviceID to send a padded device id; a success there opens LoginActivity. All three
 * requests reuse one progress dialog, which stays open from registration through the device-id
 * step. The countdown field verificationTime is changed by CountdownTimerTask on a Timer thread,
 * and view updates go through runOnUiThread.
 */
package com.lansato.bledoor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.sip.json.RegisterJson;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.bledoor.json.SetDeviceIDJson;
import com.lansato.bledoor.json.SetDeviceIDResponseJson;
import com.lansato.bledoor.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 
 * @Description 输入密码和验证码进行注册并绑定设备
 *
 */
public class Register2Activity extends BaseActivity implements View.OnClickListener{
    
	private EditText phoneEdittext,codeEditText,pwd1EditText,pwd2EditText;
	private Button register;
	private TextView timeTextView;
	/**
	 * Seconds left before the resend link turns on. Each CountdownTimerTask run lowers it by one,
	 * and it is reset to 120 when it reaches zero.
	 */
	private int verificationTime = 120;
	private Timer timer;
	private ProgressDialog progressDialog;
	/**
	 * Built by setDeviceHandler from onCreate; it must exist before a registration response
	 * arrives and sends it message 0.
	 */
	private Handler mHandler;
	private String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_register2);
		
		// Shown in the phone field and sent as the telephone or username in every request on this
		// screen.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		phoneEdittext = (EditText) findViewById(R.id.phone);
		codeEditText = (EditText) findViewById(R.id.editText_code);
		pwd1EditText = (EditText) findViewById(R.id.editText_pwd1);
		pwd2EditText = (EditText) findViewById(R.id.editText_pwd2);
		timeTextView = (TextView) findViewById(R.id.time);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		timeTextView.setOnClickListener(this);
		
		phoneEdittext.setText(phoneNumber);
		
		progressDialog = new ProgressDialog(Register2Activity.this);
		// The handler is created here on the main thread, so its handleMessage, and with it
		// settingDeviceID, also runs on the main thread.
		setDeviceHandler();
		// The link starts off and a countdown starts at once, because the previous screen has just
		// sent a code. The task's first run comes with no delay, then one run every 1000 ms.
		timeTextView.setEnabled(false);
		timer = new Timer();
		timer.schedule(new CountdownTimerTask(),0,1000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			// 请求验证码
			requestVerificationCode();
			break;
		case R.id.register:
			// 注册
			attemptRegister();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void requestVerificationCode() {
		// Turned off at once so a second tap cannot start another request. The failure paths turn
		// it back on; after a success the new countdown turns it on when it ends.
		timeTextView.setEnabled(false);
		progressDialog.setMessage("正在获取验证码");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		VerificationJson verificationJson = new VerificationJson();
		verificationJson.setTelephone(phoneNumber);
		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient client = okHttpSingleton.getClient();
		
		StringParser parser = new StringParser();
		OkHttpRequest request = new OkHttpRequest(1,"https://api.example:8443/tnserver/app/ver",verificationJson.getJson());
		
		client.newCall(request.getRequest()).enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
				timeTextView.setEnabled(true);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				JSONObject json = null;
				try {
					json = new JSONObject(response);
					VerificationReponseJson jsonEntity = VerificationReponseJson.parse(json);
					if (jsonEntity.getStatus() == 1) {
						Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
						timeTextView.setVisibility(View.VISIBLE);
						// The link can only be tapped after an earlier task has reached zero,
						// cancelled itself and reset verificationTime to 120, so this new task
						// always counts a full 120 seconds.
						timer = new Timer();
						timer.schedule(new CountdownTimerTask(),0,1000);
					} else if (jsonEntity.getStatus() == 0) {
						Toast.makeText(getApplicationContext(), "获取失败,一个手机号码一天只能获取5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();;
						// On status 0 (the send limit) the link is turned back on right away so
						// the user can try again later.
						timeTextView.setEnabled(true);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
					timeTextView.setEnabled(true);
					e.printStackTrace();
				}	
			}
		});
	}
	
	/**
	 * 尝试注册
	 */
	private void attemptRegister() {
		
		final String code = codeEditText.getText().toString().trim();
		final String pwd1 = pwd1EditText.getText().toString().trim();
		final String pwd2 = pwd2EditText.getText().toString().trim();
		// All three inputs are trimmed, so "abc " and "abc" count as equal passwords, and a field
		// holding only spaces counts as empty.
		if(TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)){
			Toast.makeText(getApplicationContext(), "请输入密码和验证码", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.equals(pwd1, pwd2)){
			Toast.makeText(getApplicationContext(), "输入密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			progressDialog.setMessage("正在注册");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			RegisterJson registerJson = new RegisterJson();
			registerJson.setUserName(phoneNumber);
			// Only pwd1 is sent; by this point it is known to equal pwd2.
			registerJson.setPassword(pwd1);
			registerJson.setVerification(code);
			
			OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
			OkHttpClient client = okHttpSingleton.getClient();
			
			StringParser parser = new StringParser();
			OkHttpRequest request = new OkHttpRequest(2,"https://api.example:8443/tnserver/user",registerJson.getJson());
			
			client.newCall(request.getRequest()).enqueue(new WRTCallback<String>(parser) {
				@Override
				public void onFailure(IOException e) {
					super.onFailure(e);
					dimissDialog();
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					// Unlike the verification callbacks, this one leaves the dialog open on status
					// 1 so it carries into the device-id request. Every other handled outcome
					// closes it through dimissDialog.
					super.onResponse(response);
					JSONObject json = null;
					try {
						json = new JSONObject(response);
						RegisterReponseJson jsonEntity = RegisterReponseJson.parse(json);
						// Status 1 is success, 0 a general failure, 2 a number that is already
						// registered and 3 a wrong code.
						if (jsonEntity.getStatus() == 1) {
							// 设置设备ID
							Message message = new Message();
							Bundle data = new Bundle();
							data.putString("code", code);
							message.what = 0;
							message.setData(data);
							mHandler.sendMessage(message);
						} else if (jsonEntity.getStatus() == 0) {
							dimissDialog();
							Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
						} else if (jsonEntity.getStatus() == 2) {
							dimissDialog();
							Toast.makeText(getApplicationContext(), "手机号码已经被注册了", Toast.LENGTH_SHORT).show();
						} else if (jsonEntity.getStatus() == 3) {
							dimissDialog();
							Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						dimissDialog();
						Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					
				}
			});
		}
	}
	
	/**
	 * 设置绑定设备
	 */
	private void setDeviceHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					// The "" default covers a message that arrives without the code key.
					String code = msg.getData().getString("code","");
					settingDeviceID(code);
				}
			}
		};
	}
	
	/**
	 * 设置设备ID
	 */
	private void settingDeviceID(final String code) {
		
		// The id is padded with '0' up to 32 characters and then uppercased. For example, a
		// 16-character id gets 16 zeros added, giving 32 characters. An id already 32 characters
		// or longer is neither padded nor cut, and a null id adds the text "null" before the
		// padding.
		String androidDeviceId = Settings.System.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		StringBuilder devideIdBuilder = new StringBuilder();
		devideIdBuilder.append(androidDeviceId);
		for (int i = devideIdBuilder.length(); i < 32; i++) {
			devideIdBuilder.append('0');
		}
		final String devideid = devideIdBuilder.toString().toUpperCase();
		// The dialog is normally still showing from the registration step; this only changes its
		// text.
		progressDialog.setMessage("发送验证码");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		SetDeviceIDJson setDeviceIDJson = new SetDeviceIDJson();
		setDeviceIDJson.setUsername(phoneNumber);
		setDeviceIDJson.setDeviceID(devideid);
		setDeviceIDJson.setVerificationCode(code);
		
		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient client = okHttpSingleton.getClient();
		
		StringParser parser = new StringParser();
		OkHttpRequest request = new OkHttpRequest(1,"https://api.example:8443/tnserver/door/setDeviceID",setDeviceIDJson.getJson());
		
		client.newCall(request.getRequest()).enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				dimissDialog();
				Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				JSONObject json = null;
				try {
					json = new JSONObject(response);
					SetDeviceIDResponseJson jsonEntity = SetDeviceIDResponseJson.parse(json);
					// Status 1 is success, 0 a failure and 2 a wrong code. FLAG_ACTIVITY_CLEAR_TOP
					// finishes the activities above an existing LoginActivity in the task, such as
					// both register screens.
					if (jsonEntity.getStatus() == 1) {
						dimissDialog();
						Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Register2Activity.this.getApplicationContext(), LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else if(jsonEntity.getStatus() == 0){
						dimissDialog();
						Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
					}else if(jsonEntity.getStatus() == 2){
						dimissDialog();
						Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					dimissDialog();
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 释放progressDialog
	 */
	private void dimissDialog(){
		// dismiss is used here while the verification callbacks use cancel; both close the same
		// shared dialog.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Each run is one tick of the countdown. For example, starting from 120, the first run shows
	 * "119S" at once, and the 120th shows "0S". The 121st run sees zero, stops the task, resets
	 * the count and turns on the resend link.
	 */
	private class CountdownTimerTask extends TimerTask{
		
		@Override
		public void run() {
			if (verificationTime != 0) {
				verificationTime--;
				// The Runnable reads verificationTime when the UI thread runs it, not when it is
				// posted, so the text shows the value at that moment.
				runOnUiThread(new Runnable() {
					public void run() {
						timeTextView.setText(String.valueOf(verificationTime)+"S");
					};
				});
			} else {
				// cancel stops this task's future runs, and the Timer made for it is stopped too
				// since it is not used again.
				cancel();
				timer.cancel();
				// The reset comes before the link is turned on, so any countdown started from the
				// next tap begins at 120.
				verificationTime = 120;
				runOnUiThread(new Runnable() {
					public void run() {
						timeTextView.setEnabled(true);
						timeTextView.setText("重新获取验证码");
					};
				});
			}
		}
	}
}
