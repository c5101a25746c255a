/*
 * Final step of the reset: takes the phone number and code from step two, asks for the new
 * password twice and sends them in a PUT request. The number goes as the user name, the first
 * password field as the password and the code as the verification value. On status 1 the user goes
 * to LoginActivity. On status 0 this screen shows a message and closes, with a specific message
 * when the server reports a wrong code. A progress dialog covers the request and is released in
 * onDestroy.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.RegisterReponseJson;
import com.lansato.sip.json.RetrievePasswordJson;
import com.lansato.sip.view.TitleBarView;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class ForgotPassword3Activity extends Activity implements View.OnClickListener {

	private Button registerButton;
	private EditText pwd1EditText;
	private EditText pwd2EditText;

	/**
	 * Taken as received from step two; the server, not this screen, decides whether it is correct.
	 */
	private String code;
	private String phoneNumber;

	/**
	 * Set to null in onDestroy, which is why each callback tests it before dismissing.
	 */
	private ProgressDialog progressDialog;
	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cactivity_forgot_password3_cloud);

		code = getIntent().getStringExtra("code");
		phoneNumber = getIntent().getStringExtra("phoneNumber");

		registerButton = (Button) findViewById(R.id.register);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		pwd1EditText = (EditText) findViewById(R.id.editText_pwd1);
		pwd2EditText = (EditText) findViewById(R.id.editText_pwd2);

		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.password_reset);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotPassword3Activity.this.finish(); // 退出
			}
		});

		registerButton.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity, and setting it to
		// null makes a late response skip its dismiss.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register:{
				attemptRetrieve();
				break;
			}
		}
	}
	/**
	 * 找回密码
	 */
	private void attemptRetrieve(){
		// Both fields are trimmed, so spaces at the ends are never part of the password that is
		// sent.
		String pwd1 = pwd1EditText.getText().toString().trim();
		String pwd2 = pwd2EditText.getText().toString().trim();


		// If either field is empty, the prompt is shown. If both are filled but differ, for
		// example "abc" and "abd", the mismatch message is shown. Only equal, non-empty values go
		// on.
		if(!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)){
			if(!TextUtils.equals(pwd1, pwd2)){ // 两次密码不一致
				Toast.makeText(getApplicationContext(), "输入密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		progressDialog.setMessage("正在修改");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		RetrievePasswordJson retrievePassword = new RetrievePasswordJson();
		retrievePassword.setUserName(phoneNumber);
		// pwd1 is the password sent; pwd2 serves only the equality check above.
		retrievePassword.setPassword(pwd1);
		retrievePassword.setVerification(code);

		String url = "https://server.example:8443/tnserver/app";
		// This is a PUT to the base app path, unlike the POST to the code endpoint in the earlier
		// steps, and its reply is parsed with RegisterReponseJson.
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.PUT,
				url,
				retrievePassword.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(progressDialog != null) progressDialog.dismiss();
						try {
							RegisterReponseJson registerReponseJson = RegisterReponseJson.parse(response);
							if(registerReponseJson.getStatus() == 1){ // 修改成功
								Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
								// If LoginActivity is already in this task, the reset screens
								// above it are finished, so Back does not return to them.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}else if(registerReponseJson.getStatus() == 0){
								String warnText = "密码修改失败";
								// Only this exact server text, ignoring case, switches to the
								// wrong-code message; if getResult returns null, the call throws
								// and the catch shows the generic failure.
								if(registerReponseJson.getResult().equalsIgnoreCase("verificaton is not right")){
									warnText = "验证码不正确";
								}
								Toast.makeText(getApplicationContext(), warnText, Toast.LENGTH_SHORT).show();
								// Closing returns to the code screen below it, where another code
								// can be entered or requested.
								ForgotPassword3Activity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any request error only reports failure and leaves the typed passwords in place
				// for another try.
				if(progressDialog != null) progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
			}
		});
		VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(this.getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}
}
