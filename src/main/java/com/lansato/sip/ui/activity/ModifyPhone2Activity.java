/*
 * Second step of changing the account's phone number. It shows the target number passed in the
 * launching intent, runs a 120-second countdown that keeps the resend link disabled, and submits
 * the verification code with a new password. onCreate starts the first CountdownTimerTask.
 * requestVerificationCode posts the number to the verification endpoint and, on success, starts
 * another countdown. attemptChange posts the stored old credentials together with the new number
 * and password to the change endpoint. Both requests go on the shared Volley queue, and their
 * listeners run on the main thread.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.ChangeUserJson;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;
import com.lansato.sip.ui.FragmentTabs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class ModifyPhone2Activity extends Activity implements View.OnClickListener {
	/**
	 * Target number from the intent extra "phoneNumber"; verification codes are sent to it and it
	 * becomes the new user name.
	 */
	private String phoneNumber;
	private EditText codeEditText;
	private EditText pwd1EditText;
	private EditText pwd2EditText;
	private TextView phoneTextView;
	private TextView reVerificationcodeTextView;
	private TextView timeTextView;
	/**
	 * Seconds left before the resend link is enabled again; decremented on the timer's thread and
	 * reset to 120 when the countdown ends.
	 */
	private int verificationTime = 120;
	private Button register;
	private ProgressDialog progressDialog;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_modify_phone2_cloud);
		
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		codeEditText = (EditText)findViewById(R.id.editText_code);
		pwd1EditText = (EditText)findViewById(R.id.editText_pwd1);
		pwd2EditText = (EditText)findViewById(R.id.editText_pwd2);
		phoneTextView = (TextView)findViewById(R.id.phone);
		reVerificationcodeTextView = (TextView)findViewById(R.id.re_verificationcode);
		timeTextView = (TextView)findViewById(R.id.time);
		register = (Button)findViewById(R.id.register);
		register.setOnClickListener(this);
		reVerificationcodeTextView.setOnClickListener(this);
		// Stays disabled until the countdown started below reaches zero and re-enables it.
		reVerificationcodeTextView.setEnabled(false);
		reVerificationcodeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phoneTextView.setText(phoneNumber);
		
		progressDialog = new ProgressDialog(this);
		// The first tick runs at once, so the view shows 119 immediately; with a 1000 ms period
		// the link is re-enabled about 120 seconds later.
		timer = new Timer();
		timer.schedule(new ModifyPhone2Activity.CountdownTimerTask(), 0, 1000);// 1秒一次
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) // 创建菜单
	{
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
		switch (v.getId()){
		case R.id.register:
			attemptChange();
			break;
		case R.id.re_verificationcode:
			requestVerificationCode();
			break;
		default:
			break;
		}
		
	}

	private void requestVerificationCode(){
		// Disabled before sending so repeated taps cannot queue several requests; the failure
		// paths below re-enable it, while success leaves that to the new countdown.
		reVerificationcodeTextView.setEnabled(false);
		progressDialog.setMessage("正在发送验证码");
		progressDialog.setCanceledOnTouchOutside(false);//当点击窗口外的区域时,进度框不会消失
		progressDialog.setCancelable(false);//点击返回按钮,进度框不会消失
		progressDialog.show();
		VerificationJson verificationJson = new VerificationJson();
		verificationJson.setTelephone(phoneNumber);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST, "https://cloud.server.example:8443/tnserver/app/ver",verificationJson.getJson(), 
				new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if(progressDialog!=null){
								progressDialog.cancel();
							}
							
							try {
								VerificationReponseJson verificationReponseJson = VerificationReponseJson.parse(response);
								// Status 1 means sent and status 0 shows the daily-limit and
								// interval message; any other status only closes the dialog and
								// leaves the link disabled.
								if(verificationReponseJson.getStatus() == 1){
									Toast.makeText(getApplicationContext(),"发送成功",Toast.LENGTH_SHORT).show();
									timeTextView.setVisibility(View.VISIBLE);
									//启动新的倒计时
									if (timer != null) {
										timer.cancel();
									}
									timer = new Timer();
									timer.schedule(new CountdownTimerTask(), 0, 1000);// 1秒一次
								}
								else if(verificationReponseJson.getStatus() == 0){
									Toast.makeText(getApplicationContext(),"发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒",Toast.LENGTH_LONG).show();
									reVerificationcodeTextView.setEnabled(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "发送失败",Toast.LENGTH_SHORT).show();
								reVerificationcodeTextView.setEnabled(true);
							}
						}
					}, 
					new Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
				        	if(progressDialog!=null){
								progressDialog.cancel();
							}
				        	Toast.makeText(getApplicationContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
				        	reVerificationcodeTextView.setEnabled(true);
				        }
				   });

		VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}
	
	private void attemptChange(){
		// The currently stored user name and password are sent as the old account values in the
		// change request.
		String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
		String password = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_password");
		// All three inputs are trimmed, so whitespace-only input counts as empty and surrounding
		// spaces never reach the new password.
		String code = codeEditText.getText().toString().trim();
		String pwd1 = pwd1EditText.getText().toString().trim();
		String pwd2 = pwd2EditText.getText().toString().trim();
		
		if(TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd1)||TextUtils.isEmpty(pwd2)){
			Toast.makeText(getApplicationContext(), "请输入验证码和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Contents are compared after trimming, so for example "abc" and "abc " count as the same
		// password.
		if(!TextUtils.equals(pwd1, pwd2)){
			Toast.makeText(getApplicationContext(), "输入密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		progressDialog.setMessage("正在更换");
		progressDialog.setCanceledOnTouchOutside(false);//当点击窗口外的区域时,进度框不会消失
		progressDialog.setCancelable(false);//点击返回按钮,进度框不会消失
		progressDialog.show();
		
		Handler sendMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				Object object;
				if (msg.what == 1) {
					object = msg.obj;
					if (object instanceof RegisterReponseJson){
						RegisterReponseJson registerReponseJson = (RegisterReponseJson)msg.obj;
						if(registerReponseJson.getStatus() == 1){
							Toast.makeText(getApplicationContext(),"更换成功",Toast.LENGTH_LONG).show();
							Intent intent = new Intent(getApplicationContext(),FragmentTabs.class);  
							intent.setAction("flag_loginout");
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						else if(registerReponseJson.getStatus() == 0){
							Toast.makeText(getApplicationContext(),"原密码错误，请重新登录!",Toast.LENGTH_SHORT).show();
						}
						else if(registerReponseJson.getStatus() == 2){
							Toast.makeText(getApplicationContext(),"手机号码已经被注册了",Toast.LENGTH_SHORT).show();
						}
						else if(registerReponseJson.getStatus() == 3){
							Toast.makeText(getApplicationContext(),"验证码不正确",Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getApplicationContext(),"更换失败",Toast.LENGTH_SHORT).show();
					}
					
				} 
				else{
					Toast.makeText(getApplicationContext(),"更换失败",Toast.LENGTH_SHORT).show();					
				}
			}
		};
		// pwd1 is sent as the new password only after it matched pwd2, and phoneNumber, the number
		// the code was sent to, becomes the new user name.
		ChangeUserJson changeUserJson = new ChangeUserJson();
		changeUserJson.setUserName(userName);
		changeUserJson.setPassword(password);
		changeUserJson.setVerification(code);
		changeUserJson.setNewUserName(phoneNumber);
		changeUserJson.setNewPassword(pwd1);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST, "https://cloud.server.example:8443/tnserver/user/changeuser",changeUserJson.getJson(), 
		new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if(progressDialog!=null){
						progressDialog.cancel();
					}
					
					try {
						RegisterReponseJson registerReponseJson = RegisterReponseJson.parse(response);
						// Status codes: 1 changed, 0 old password rejected, 2 number already
						// registered, 3 wrong code; any other value only closes the dialog.
						if(registerReponseJson.getStatus() == 1){
							Toast.makeText(getApplicationContext(),"更换成功",Toast.LENGTH_LONG).show();
							Intent intent = new Intent(getApplicationContext(),FragmentTabs.class);  
							intent.setAction("flag_loginout");
							// CLEAR_TOP with SINGLE_TOP brings an existing FragmentTabs to the
							// front and removes the activities above it; the flag_loginout action
							// is delivered with the intent, and finish also closes this screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						else if(registerReponseJson.getStatus() == 0){
							Toast.makeText(getApplicationContext(),"原密码错误，请重新登录!",Toast.LENGTH_SHORT).show();
						}
						else if(registerReponseJson.getStatus() == 2){
							Toast.makeText(getApplicationContext(),"手机号码已经被注册了",Toast.LENGTH_SHORT).show();
						}
						else if(registerReponseJson.getStatus() == 3){
							Toast.makeText(getApplicationContext(),"验证码不正确",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "更换失败",Toast.LENGTH_SHORT).show();
					}
				}
			}, 
			new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	if(progressDialog!=null){
						progressDialog.cancel();
					}
		        	Toast.makeText(getApplicationContext(), "更换失败",
							Toast.LENGTH_SHORT).show();
		        }
		   });

		VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}
	private class CountdownTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, which is why every view update is posted
			// through runOnUiThread.
			if (verificationTime != 0) {
				
				verificationTime--;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						timeTextView.setText(String.valueOf(verificationTime));
					}
				});
			} else {
				// Cancelling stops further ticks of this task; resetting to 120 prepares the
				// countdown started after the next successful resend.
				cancel();// 将原任务从队列中移除
				verificationTime=120;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						timeTextView.setVisibility(View.GONE);
						reVerificationcodeTextView.setEnabled(true);
					}
				});
				
			}
		}
	}
	
}
