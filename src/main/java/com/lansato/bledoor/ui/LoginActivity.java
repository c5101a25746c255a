/*
 * Collects a phone number and password, posts them as a login request, and on a success status
 * saves the account so other screens can reuse it. The stored username pre-fills the phone field.
 * The progress dialog covers the request and is dismissed in both callbacks. The register and
 * forgot links only open their screens.
 */
package com.lansato.bledoor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.LoginJson;
import com.lansato.sip.config.CloudConfig;

import java.io.IOException;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * Door-cloud login (POST ts/user). Status 1 stores the account (key_username, key_password,
 * key_logined) and returns RESULT_OK; links lead to registration and password reset.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEditText, pwdEditText;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ble_login);
		if (getActionBar() != null) {
			getActionBar().setTitle("登录");
		}
		phoneEditText = (EditText) findViewById(R.id.phone);
		pwdEditText = (EditText) findViewById(R.id.password);
		// Pre-fills the last account saved by a successful login, so normally only the password
		// needs typing.
		phoneEditText.setText(CloudConfig.getCloudConfig().getString(this, "key_username"));
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forgot).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				attemptLogin();
				break;
			case R.id.register:
				startActivity(new Intent(this, Register1Activity.class));
				break;
			case R.id.forgot:
				startActivity(new Intent(this, ForgotPassword1Activity.class));
				break;
			default:
				break;
		}
	}

	private void attemptLogin() {
		// Both fields are trimmed, so input made only of spaces counts as empty and stops before
		// any request is sent.
		final String username = phoneEditText.getText().toString().trim();
		final String password = pwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入手机号码和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.setMessage("正在登录");
		progressDialog.show();
		LoginJson loginJson = new LoginJson();
		loginJson.setUserName(username);
		loginJson.setPassword(password);
		loginJson.setCa("0");
		OkHttpRequest request = new OkHttpRequest(1, "https://cloud.example:8443/tnserver/user", loginJson.getJson());
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(new WRTCallback<String>(new StringParser()) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				// The dialog is dismissed on both paths; otherwise it would stay up, because
				// touching outside cannot close it.
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				progressDialog.dismiss();
				// Stays -1 when the body is not JSON or has no integer status, so any such reply
				// falls through to the wrong-password toast.
				int status = -1;
				try {
					status = new JSONObject(response).getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status == 1) {
					// Stored only after status 1. These are the keys that the profile, new-friends
					// and device-id screens read back as the current account.
					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_username", username);
					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_password", password);
					CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "key_logined", true);
					// Tells a caller that started this screen for a result that the account is now
					// logged in.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
