/*
 * Form screen that binds a device to a user account: the user enters a device name, code and
 * password, and tapping OK posts them with the account credentials to a bind server through the
 * shared Volley request queue. Credentials come from the launching intent when actionStart
 * supplied both, otherwise from CloudConfig. A progress dialog stays up while the request runs; a
 * status of 1 records the binding, starts UDPService and finishes with RESULT_OK, while other
 * statuses, parse errors and network errors show only a failure toast and leave the form open.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.BindJson;
import com.lansato.sip.json.BindReponseJson;
import com.lansato.sip.service.UDPService;
import com.lansato.sip.view.TitleBarView;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class BindDeviceActivity extends Activity implements View.OnClickListener {
	private TextView nameTextView;
	private TextView codeTextView;
	private TextView passwordTextView;

	private ProgressDialog progressDialog;
	private TitleBarView mTitleBarView;

	private Button okButton;

	/**
	 * Passes the account credentials as the "param1" and "param2" extras that onClick reads back.
	 */
	public static void actionStart(Context context, String username,
			String pwd) {
		Intent intent = new Intent(context, BindDeviceActivity.class);
		intent.putExtra("param1", username);
		intent.putExtra("param2", pwd);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device_cloud);
		nameTextView = (TextView) findViewById(R.id.name);
		codeTextView = (TextView) findViewById(R.id.code);
		passwordTextView = (TextView) findViewById(R.id.password);

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.add_bind_device);// 添加/绑定设备
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		// Created once and reused for every bind attempt; attemptBind sets its message and shows
		// it.
		progressDialog = new ProgressDialog(this);

	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing when the screen is destroyed while a request is
		// pending.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Only the OK button uses this listener, so the view id is not checked.
		String username = getIntent().getStringExtra("param1");
		String password = getIntent().getStringExtra("param2");
		// If either extra is missing or empty, both are replaced by the stored account; for
		// example, a username with no password still switches to the stored username.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			username = CloudConfig.getCloudConfig().getString(
					getApplicationContext(), "key_username");
			password = CloudConfig.getCloudConfig().getString(
					getApplicationContext(), "key_password");
		}

		attemptBind(username, password);
	}

	private void attemptBind(String username, String password) {
		String deviceName = nameTextView.getText().toString().trim();
		String talkId = codeTextView.getText().toString().trim();
		String devicePassword = passwordTextView.getText().toString().trim();

		// Values are trimmed first, so whitespace-only input counts as empty and stops here with a
		// toast and no request.
		if (TextUtils.isEmpty(talkId) || TextUtils.isEmpty(devicePassword)
				|| TextUtils.isEmpty(deviceName)) {
			Toast.makeText(getApplicationContext(), "请输入完整的内容",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog cannot be closed by an outside touch, so only the response or error listener
		// (or onDestroy) closes it.
		progressDialog.setMessage("正在绑定");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		BindJson bindJson = new BindJson();
		bindJson.setDeviceCode(talkId);
		bindJson.setDeviceName(deviceName);
		bindJson.setDevicePassword(devicePassword);
		bindJson.setDeviceType("0");
		bindJson.setPassword(password);
		bindJson.setUserName(username);
		// The request is only built here and is sent once it is added to the queue at the end of
		// the method; each listener dismisses the dialog before anything else.
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.POST, "https://bind-server.example:8443/tnserver/device", bindJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						try {
							BindReponseJson bindReponseJson = BindReponseJson
									.parse(response);
							// Status 1 is success, 2 and 3 each have their own refusal message,
							// and any other value gets the generic failure toast.
							if (bindReponseJson.getStatus() == 1) {
								Toast.makeText(getApplicationContext(),
										"绑定成功", Toast.LENGTH_SHORT).show();
								Log.e("**********", "6666666666");
								// Saves the bound flag before starting UDPService and returning
								// RESULT_OK to the caller.
								CloudConfig.getCloudConfig().putBoolean(
										BindDeviceActivity.this,
										"isBindDevece", true);
								startService(new Intent(
										getApplicationContext(),
										UDPService.class));
								setResult(RESULT_OK);// 绑定成功后返回RESULT_OK
								finish();
							} else if (bindReponseJson.getStatus() == 2) {
								Toast.makeText(getApplicationContext(),
										"不允许绑定该设备", Toast.LENGTH_SHORT).show();
							} else if (bindReponseJson.getStatus() == 3) {
								// 3 设备已经被太多用户绑定
								Toast.makeText(getApplicationContext(),
										"绑定失败\n该设备绑定的用户太多", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										"绑定失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A response that BindReponseJson cannot parse is reported the same
							// way as an unknown status.
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "绑定失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Network and server errors show the generic failure toast and keep the
						// form open for another attempt.
						Toast.makeText(getApplicationContext(), "绑定失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}
}
