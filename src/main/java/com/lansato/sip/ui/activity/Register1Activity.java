/*
 * Registers a phone-number account in two server steps: first a request for an SMS verification
 * code, then a submission of the phone number, password and code. Each step sends a JSON body
 * through the shared Volley queue and shows a non-cancelable progress dialog that the response or
 * error listener closes. A successful code request starts a Timer whose CountdownTimerTask lowers
 * verificationTime on the timer thread and hands each value to the UI thread. When the countdown
 * reaches zero it re-enables the resend label, and onDestroy cancels any timer still running. A
 * successful registration opens LoginActivity.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.RegisterJson;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;
import com.lansato.sip.view.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class Register1Activity extends Activity implements View.OnClickListener{
	private TitleBarView mTitleBarView;
	private Button registerBtn;
	private EditText phoneEditText;
	private EditText pwd1EditText;
	private EditText pwd2EditText;
	/**
	 * Holds the verification code the user typed after requesting one.
	 */
	private EditText editText_code;
	private ProgressDialog progressDialog;
	/**
	 * Acts as the get-code button; it is disabled while a code request or a countdown is in
	 * progress.
	 */
	private TextView reVerificationcodeTextView;
	private TextView timeTextView;
	/**
	 * Seconds left before a new code can be requested; CountdownTimerTask lowers it and resets it
	 * to 12 at zero.
	 */
	private int verificationTime = 12;
	/**
	 * Stays null until a code request succeeds; a new Timer is created on each success.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cactivity_register1_cloud);

		phoneEditText = (EditText) findViewById(R.id.phoneNumber);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);

		pwd1EditText = (EditText) findViewById(R.id.editText_pwd1);
		pwd2EditText = (EditText) findViewById(R.id.editText_pwd2);
		editText_code = (EditText) findViewById(R.id.editText_code);
		reVerificationcodeTextView = (TextView) findViewById(R.id.re_verificationcode);
		timeTextView = (TextView) findViewById(R.id.time);
		reVerificationcodeTextView.setOnClickListener(this);
		// A single dialog serves both requests, and its message is changed before each show.
		progressDialog = new ProgressDialog(this);

		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.register);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		registerBtn = (Button) findViewById(R.id.register);
		registerBtn.setOnClickListener(this);
		reVerificationcodeTextView.setText("获取验证码");
		reVerificationcodeTextView.setTextColor(0xff009cff);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			attemptRegister();
			break;
		case R.id.re_verificationcode:
			requestVerificationCode(); // 获取验证码
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending countdown runs so that they do not update views after the
		// activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	// 获取验证码
	private void requestVerificationCode() {
		// The label is disabled at once so repeated taps cannot send a second request; after
		// success it is enabled again only when the countdown ends.
		reVerificationcodeTextView.setEnabled(false); // 按钮不可用
		String phoneNumber = phoneEditText.getText().toString();
		// Check for a loggin phoneNumber
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "请输入手机号码",
					Toast.LENGTH_SHORT).show();
			reVerificationcodeTextView.setEnabled(true);
		} else {
			// The dialog cannot be dismissed by the user, so it stays up until one of the two
			// listeners below cancels it.
			progressDialog.setMessage("正在发送验证码");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			VerificationJson verificationJson = new VerificationJson();
			verificationJson.setTelephone(phoneNumber);
			DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
					Request.Method.POST, "https://api.example:8443/tnserver/app/ver",
					verificationJson.getJson(), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (progressDialog != null)
								progressDialog.cancel();
							try {
								VerificationReponseJson verificationReponseJson = VerificationReponseJson
										.parse(response);
								// 发送验证码成功
								if (verificationReponseJson.getStatus() == 1) {
									Toast.makeText(getApplicationContext(),
											"发送成功", Toast.LENGTH_SHORT).show();
									timeTextView.setVisibility(View.VISIBLE);
									// The first run is immediate (delay 0) and later runs come
									// every 1000 ms; each run lowers the counter by one.
									timer = new Timer();
									timer.schedule(new CountdownTimerTask(),
											0, 1000);
									reVerificationcodeTextView.setText("秒后重新发送");
									reVerificationcodeTextView
											.setTextColor(0xffb3b3b3);
								} else if (verificationReponseJson.getStatus() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"发送失败,一个手机号码一天只能发送5次验证码且发送间隔为"
													+ (120) + "秒",
											Toast.LENGTH_LONG).show();
									reVerificationcodeTextView.setEnabled(true);
									reVerificationcodeTextView.setText("重新发送");
									reVerificationcodeTextView
											.setTextColor(0xff009cff);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
								reVerificationcodeTextView.setEnabled(true);
								reVerificationcodeTextView.setText("重新发送");
								reVerificationcodeTextView
										.setTextColor(0xff009cff);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (progressDialog != null)
								progressDialog.cancel();
							Toast.makeText(getApplicationContext(), "发送失败",
									Toast.LENGTH_SHORT).show();
							reVerificationcodeTextView.setEnabled(true);
							reVerificationcodeTextView.setText("重新发送");
							reVerificationcodeTextView.setTextColor(0xff009cff);
						}
					});
			VolleySingleton volleySingleton = VolleySingleton
					.getVolleySingleton(getApplicationContext());
			RequestQueue requestQueue = volleySingleton.getRequestQueue();
			// The method returns at once; the outcome arrives later through one of the two
			// listeners above.
			requestQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * Attempts to register the account specified by the register form. If there
	 * are form errors (missing phoneNumber, missing fields, passwords not
	 * matching), the errors are presented and no actual register attempt is made.
	 */
	private void attemptRegister() {
		// Store values at the time of the register attempt.
		String verification = editText_code.getText().toString().trim();
		String password1 = pwd1EditText.getText().toString().trim();
		String phoneNumber = phoneEditText.getText().toString().trim();
		String password2 = pwd2EditText.getText().toString().trim();
		// The checks run in order (phone number, then code and both passwords, then whether the
		// passwords match), and only the first failure shows a toast. Input is trimmed first, so
		// whitespace alone counts as empty.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "请输入手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verification) || TextUtils.isEmpty(password1)
				|| TextUtils.isEmpty(password2)) {
			Toast.makeText(getApplicationContext(), "请输入验证码和密码",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.equals(password1, password2)) { //判断两次密码是限是否一致
				Toast.makeText(getApplicationContext(), "输入密码不一致",
						Toast.LENGTH_SHORT).show();
			}else{
				progressDialog.setMessage("正在注册");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Only password1 is sent, since at this point it equals password2.
				RegisterJson registerJson = new RegisterJson();
				registerJson.setUserName(phoneNumber);
				registerJson.setPassword(password1);
				registerJson.setVerification(verification);
				DAuJsonObjectRequest registerObjectRequest = new DAuJsonObjectRequest(
						Request.Method.PUT, "https://api.example:8443/tnserver/user",
						registerJson.getJson(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								if (progressDialog != null)
									progressDialog.dismiss();
								try {
									RegisterReponseJson registerReponseJson = RegisterReponseJson
											.parse(response);
									// Status 1 means success, 0 a general failure, 2 a phone
									// number that is already registered and 3 a wrong code. Any
									// other value only dismisses the dialog.
									if (registerReponseJson.getStatus() == 1) {
										// 注册成功，开始登录
										Toast.makeText(getApplicationContext(),
												"注册成功", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(
												getApplicationContext(),
												LoginActivity.class);
										// If LoginActivity is already in the back stack, the
										// activities above it are finished and that instance is
										// brought to the front.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else if (registerReponseJson.getStatus() == 0) {
										Toast.makeText(getApplicationContext(),
												"注册失败", Toast.LENGTH_SHORT).show();
									} else if (registerReponseJson.getStatus() == 2) {
										Toast.makeText(getApplicationContext(),
												"手机号码已经被注册了",
												Toast.LENGTH_SHORT).show();
									} else if (registerReponseJson.getStatus() == 3) {
										Toast.makeText(getApplicationContext(),
												"验证码不正确", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"登录失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (progressDialog != null)
									progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), "注册失败",
										Toast.LENGTH_SHORT).show();
							}
						});
				VolleySingleton volleySingleton = VolleySingleton
						.getVolleySingleton(getApplicationContext());
				RequestQueue requestQueue = volleySingleton.getRequestQueue();
				requestQueue.add(registerObjectRequest);
			}
		}
	}

	/**
	 * Worked run with the counter at 12: the run at 0 s lowers it to 11 and shows "11", and the
	 * run at 11 s shows "0". The run at 12 s finds 0, cancels the timer, resets the counter and
	 * restores the label. Resending therefore becomes possible about 12 s after a successful send.
	 */
	private class CountdownTimerTask extends TimerTask {
		@Override
		public void run() {
			if (verificationTime != 0) {
				verificationTime--;
				// run() executes on the Timer's own thread, so the view update must be posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeTextView.setText(String.valueOf(verificationTime));
					}
				});
			} else {
				// Cancelling stops the timer and its thread. The counter goes back to 12 so the next
				// countdown starts from the full value.
				timer.cancel();
				verificationTime = 12;
				// Hides the countdown number and returns the label to its enabled resend state,
				// the same state the failure paths set.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeTextView.setVisibility(View.GONE);
						reVerificationcodeTextView.setEnabled(true);
						reVerificationcodeTextView.setText("重新发送");
						reVerificationcodeTextView.setTextColor(0xff009cff);
					}
				});
			}
		}

	}
}
