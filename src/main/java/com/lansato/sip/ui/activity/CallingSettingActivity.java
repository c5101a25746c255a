/*
 * Loads and saves one on/off call setting on a remote config server, using the account credentials
 * held in CloudConfig. On create, attemptUpdate POSTs the credentials and turns the reply's status
 * into a Handler message: 1 carries the value, 0 means failure and 2 means bad credentials.
 * handleMessage sets the switch first and only then attaches the change listener, so the initial
 * setChecked never triggers a save. Each later toggle calls saveConfig, which PUTs the new value.
 * A failure status or a network error flips the switch back through revertSwitch. Both requests
 * share one progress dialog.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetConfigJson;
import com.lansato.sip.json.SaveConfigJson;
import com.lansato.sip.view.TitleBarView;
import com.lansato.sip.view.UISwitchButton;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class CallingSettingActivity extends Activity {
	private TitleBarView mTitleBarView;
	private UISwitchButton timeOutTransfer;
	private ProgressDialog progressDialog;
	/**
	 * Set only for the duration of revertSwitch, so that saveConfig ignores the toggle it causes.
	 */
	private boolean reverting;
	/**
	 * Created as a field, on the thread that constructs the activity, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only this branch applies the server value; the other branches leave the switch in
			// its layout default but still enable saving.
			if (1 == msg.what) {
				timeOutTransfer.setChecked(msg.getData().getBoolean(
						"configSetting"));
				timeOutTransfer
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								saveConfig(isChecked);
							}
						});
			} else if (msg.what == 0) {
				Toast.makeText(CallingSettingActivity.this, "查询配置失败！", Toast.LENGTH_SHORT)
						.show();
				timeOutTransfer
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								saveConfig(isChecked);
							}
						});
			} else if (2 == msg.what) {
				Toast.makeText(CallingSettingActivity.this, "账号密码错误！", Toast.LENGTH_SHORT)
						.show();
				timeOutTransfer
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								saveConfig(isChecked);
							}
						});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calling_setting_cloud);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		timeOutTransfer = (UISwitchButton) findViewById(R.id.time_out_transfer);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.calling_setup);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		attemptUpdate();
	}

	/**
	 * Any listener call that setChecked triggers happens while reverting is true, so it reaches
	 * saveConfig and returns without sending a request.
	 */
	private void revertSwitch() {
		reverting = true;
		timeOutTransfer.setChecked(!timeOutTransfer.isChecked());
		reverting = false;
	}

	/**
	 * flag is the switch's new state. The server learns it from the request body, together with
	 * the stored username and password.
	 */
	private void saveConfig(final boolean flag) {
		if (reverting) {
			return;
		}
		progressDialog.setMessage("正在保存配置");
		progressDialog.show();
		String username = CloudConfig.getCloudConfig().getString(this,
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(this,
				"key_password");
		SaveConfigJson saveConfigJson = new SaveConfigJson();
		saveConfigJson.setUserName(username);
		saveConfigJson.setPassword(password);
		saveConfigJson.setConfigSetting(flag);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.PUT, "https://cloud.example:8443/tnserver/app/config",
				saveConfigJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							progressDialog.dismiss();
							Log.e("", response.toString());
							// Status 1 keeps the new switch state, and 0 or 2 undo it. Any other
							// status only closes the dialog and leaves the switch as the user set
							// it.
							if (1 == response.getInt("status")) {
								Toast.makeText(CallingSettingActivity.this,
										"保存配置成功！", Toast.LENGTH_SHORT).show();
							} else if (response.getInt("status") == 0) {
								Toast.makeText(CallingSettingActivity.this,
										"保存配置失败！", Toast.LENGTH_SHORT).show();
								// Reverts the toggle without sending another save.
								revertSwitch();
							} else if (2 == response.getInt("status")) {
								Toast.makeText(CallingSettingActivity.this,
										"账号密码错误！", Toast.LENGTH_SHORT).show();
								revertSwitch();
							}

						} catch (Exception e) {
							// The dialog was dismissed as the first step in the try block, so a
							// reply without an int "status" still leaves the screen usable.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// On a network error the progress dialog is closed and the toggle reverted.
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						revertSwitch();
					}
				});
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(this);
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Runs once from onCreate; it shows the dialog and its callbacks dismiss it.
	 */
	private void attemptUpdate() {
		progressDialog.setMessage("正在查询配置");
		progressDialog.show();
		String username = CloudConfig.getCloudConfig().getString(this,
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(this,
				"key_password");
		Log.e("username", username);
		GetConfigJson getConfigJson = new GetConfigJson();
		getConfigJson.setUserName(username);
		getConfigJson.setPassword(password);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.POST, "https://cloud.example:8443/tnserver/app/config",
				getConfigJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							progressDialog.dismiss();
							Log.e("", response.toString());
							Message msg = new Message();
							if (1 == response.getInt("status")) {
								msg.what = 1;
								Bundle bundle = new Bundle();
								// True only for an exact match of "timeoutIsTransfer:1";
								// "timeoutIsTransfer:0", an empty string or any other text gives
								// false.
								bundle.putBoolean(
										"configSetting",
										"timeoutIsTransfer:1".equals(response
												.getString("configSetting")) ? true
												: false);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							} else if (2 == response.getInt("status")) {
								msg.what = 2;
								mHandler.sendMessage(msg);
							} else if (response.getInt("status") == 0) {
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// A network error is treated like status 0: the user sees the query-failed
						// toast and the listener is still attached.
						mHandler.sendEmptyMessage(0);
					}
				});
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(this);
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}

}
