/*
 * Second step: receives the phone number from step one, lets the user type the code, and controls
 * when a new code may be requested. A java.util.Timer runs a CountdownTimerTask once per second on
 * a background thread, and each tick posts its view changes through runOnUiThread. When the count
 * runs out, the resend link is enabled. Tapping resend disables the link and POSTs the same
 * verification request as step one; on success the timer is replaced so the countdown restarts,
 * and on failure the link is enabled again at once. Tapping next only checks that a code was typed
 * and forwards the number and code to ForgotPassword3Activity.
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
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;
import com.lansato.sip.view.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class ForgotPassword2Activity extends Activity implements View.OnClickListener{

	/**
	 * Set once from the "phoneNumber" extra and null if the extra is absent; it is the body of
	 * every resend and is forwarded to step three.
	 */
	private String phoneNumber;

	private EditText codeEditText;
	private TextView reVerificationcodeTextView;
	private TextView timeTextView;

	private ProgressDialog progressDialog;
	private Button next;
	private Timer timer;

	/**
	 * Seconds left before a resend is allowed. The timer thread counts it down, and the UI
	 * runnables read it for display. The task resets it to 120 when it runs out, so each new
	 * countdown starts from 120.
	 */
	private int verificationTime = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cactivity_forgot_password2_cloud);

		phoneNumber = getIntent().getStringExtra("phoneNumber");

		codeEditText = (EditText) findViewById(R.id.editText_code);
		reVerificationcodeTextView = (TextView) findViewById(R.id.re_verificationcode);

		timeTextView = (TextView) findViewById(R.id.time);
		next = (Button) findViewById(R.id.next);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);

		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.password_reset);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotPassword2Activity.this.finish(); // 退出
			}
		});

		next.setOnClickListener(this);
		reVerificationcodeTextView.setOnClickListener(this);

		// The link starts disabled with the "seconds until resend" suffix, which sits next to the
		// separate number view until the countdown ends and enables it.
		reVerificationcodeTextView.setEnabled(false);
		reVerificationcodeTextView.setText("秒后重新发送");
		reVerificationcodeTextView.setTextColor(0xffb3b3b3);
		progressDialog = new ProgressDialog(this);
		timer = new Timer();
		CountdownTimerTask countdownTimerTask = new CountdownTimerTask();
		// With a delay of 0 the first tick runs right away, so the display goes from 120 to 119
		// almost at once and then drops by one each second.
		timer.schedule(countdownTimerTask, 0, 1000);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops further ticks so that no runnables are posted after the activity is gone; a tick
		// that is already running can still finish.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	private TitleBarView mTitleBarView;

	@Override
	public void onClick(View v) {
		// Serves both the next button and the resend link registered in onCreate; the link reaches
		// this point only while it is enabled.
		switch (v.getId()) {
			case R.id.next:{
				attemptRetrieve();
				break;
			}
			case R.id.re_verificationcode:{
				requestVerificationCode();
				break;
			}
		}
	}

	private void requestVerificationCode(){
		// Disabled before the request so repeated taps cannot queue several requests; the failure
		// paths enable it again, while success leaves that to the restarted countdown.
		reVerificationcodeTextView.setEnabled(false);
		// 弹出发送验证码窗口
		progressDialog.setMessage("正在发送验证码");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// 请求验证码
		VerificationJson verificationJson = new VerificationJson();
		verificationJson.setTelephone(phoneNumber);

		String url = "https://server.example:8443/tnserver/app/ver";
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.POST,
				url,
				verificationJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressDialog != null) progressDialog.cancel();
						try {
							VerificationReponseJson verificationReponseJson = VerificationReponseJson.parse(response);
							// Success restarts the countdown. The number view is shown again
							// because the end of the countdown hid it, and verificationTime is
							// already 120 because the previous run reset it before enabling this
							// link.
							if(verificationReponseJson.getStatus() == 1){ // 发送成功,重新倒计时
								Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
								timeTextView.setVisibility(View.VISIBLE);
								reVerificationcodeTextView.setText("秒后重新发送");
								reVerificationcodeTextView.setTextColor(0xffb3b3b3);
								// The old Timer is cancelled before it is replaced, because a live
								// one would keep ticking alongside the new one and a cancelled
								// Timer cannot accept new tasks.
								if (timer != null) timer.cancel();
								timer = new Timer();
								CountdownTimerTask countdownTimerTask = new CountdownTimerTask();
								timer.schedule(countdownTimerTask, 0, 1000);
							}else if(verificationReponseJson.getStatus() == 0){
								// Status 0 means the server refused; the link is enabled straight
								// away without a new countdown, so the user can try again.
								Toast.makeText(getApplicationContext(), "发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();
								reVerificationcodeTextView.setEnabled(true);
								reVerificationcodeTextView.setText("重新发送");
								reVerificationcodeTextView.setTextColor(0xff009cff);
							}
						} catch (Exception e) {
							// A reply that cannot be parsed is treated like a refusal, and the
							// link is enabled again.
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
							reVerificationcodeTextView.setEnabled(true);
							reVerificationcodeTextView.setText("重新发送");
							reVerificationcodeTextView.setTextColor(0xff009cff);
						}
					}
				},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Request errors also enable the link at once; unlike step one, no network check
				// chooses the message.
				if(progressDialog != null) progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
				reVerificationcodeTextView.setEnabled(true);
				reVerificationcodeTextView.setText("重新发送");
				reVerificationcodeTextView.setTextColor(0xff009cff);
			}
		});
		VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(this.getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 进入下一步
	 */
	private void attemptRetrieve(){
		// Only emptiness is checked here; whether the code is correct is decided by the server
		// when step three submits it.
		String code = codeEditText.getText().toString().trim();

		if(TextUtils.isEmpty(code)){ // 判断验证码
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(getApplicationContext(), ForgotPassword3Activity.class);
		// If a ForgotPassword3Activity is already in this task, the activities above it are
		// cleared instead of a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/**
	 * Runs on the Timer's thread, so it changes only verificationTime there and hands every view
	 * update to runOnUiThread.
	 */
	private class CountdownTimerTask extends TimerTask {

		@Override
		public void run() {
			// Traced from 120: ticks 1 to 120 show 119 down to 0, and tick 121, about 120 seconds
			// after the start, finds 0 and ends the countdown.
			if(verificationTime != 0){
				verificationTime--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeTextView.setText(String.valueOf(verificationTime));
					}
				});
			}else{
				// Cancelling the task stops its repeats; the Timer itself stays alive until it is
				// replaced or cancelled in onDestroy.
				cancel();
				// Reset here so that the next countdown, started by a successful resend, begins
				// again from 120.
				verificationTime = 120;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Hides the number and enables the link with the resend text, the same
						// state that the failure paths set.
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
