/*
 * Binds this phone to the stored account with an SMS code. Tapping the timer text asks the server
 * to send a code; on success it starts a 120-second countdown, and the text stays disabled while
 * it runs. Tapping verify sends the code with the padded device id. Status 1 saves a verified flag
 * and finishes with RESULT_OK. Both requests go through post, which shows the shared progress
 * dialog that each callback dismisses.
 */
package com.lansato.bledoor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.SetDeviceIDJson;
import com.lansato.bledoor.json.SetDeviceIDResponseJson;
import com.lansato.bledoor.json.VerificationJson;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.json.VerificationReponseJson;

import java.io.IOException;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 验证手机：the door account (key_username) is bound to another phone, so an SMS code binds this
 * phone's device id to it (ts/app/ver, then ts/door/setDeviceID). RESULT_OK when bound; -2 when
 * the user leaves without verifying.
 */
public class SetDeviceIDActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept apart from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell an unverified
	 * exit from the platform's own results.
	 */
	public static final int RESULT_NOT_VERIFIED = -2;
	private String username;
	private EditText codeEditText;
	private TextView timeTextView;
	private ProgressDialog progressDialog;
	private CountDownTimer countDownTimer;

	/**
	 * This phone's device id: ANDROID_ID right-padded with '0' to 32 characters, upper case.
	 */
	public static String getDeviceID(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		// Pads but never truncates. A 16-character ANDROID_ID gets 16 '0's to reach 32 characters,
		// while an id already 32 or longer is kept whole.
		while (sb.length() < 32) {
			sb.append('0');
		}
		return sb.toString().toUpperCase();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_device_id);
		setBackTitle("验证手机");
		// Set first so that any exit before a successful verify reports the not-verified code.
		// Only a status 1 answer later replaces it.
		setResult(RESULT_NOT_VERIFIED);
		username = CloudConfig.getCloudConfig().getString(this, "key_username");
		((TextView) findViewById(R.id.phone)).setText("手机号码：" + username);
		codeEditText = (EditText) findViewById(R.id.editText_code);
		timeTextView = (TextView) findViewById(R.id.time);
		timeTextView.setOnClickListener(this);
		findViewById(R.id.verify).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// The timer is null until a code has been sent. Cancelling it stops pending ticks from
		// writing to the text view after the screen is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.time) {
			requestCode();
		} else if (v.getId() == R.id.verify) {
			String code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				setDeviceID(code);
			}
		}
	}

	/**
	 * Shows the dialog before enqueuing the request, so every callback passed in must dismiss it,
	 * on failure as well as on response.
	 */
	private void post(String url, JSONObject body, String message, WRTCallback<String> callback) {
		progressDialog.setMessage(message);
		progressDialog.show();
		OkHttpRequest request = new OkHttpRequest(1, url, body);
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(callback);
	}

	private void requestCode() {
		// Disabled at once so that repeated taps cannot send several code requests. It is enabled
		// again on a network failure, on a rejected answer, or when the countdown ends.
		timeTextView.setEnabled(false);
		VerificationJson json = new VerificationJson();
		json.setTelephone(username);
		post("https://api.example:8443/tnserver/app/ver", json.getJson(), "正在获取验证码", new WRTCallback<String>(new StringParser()) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				progressDialog.dismiss();
				timeTextView.setEnabled(true);
				Toast.makeText(getApplicationContext(), "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				progressDialog.dismiss();
				VerificationReponseJson answer = null;
				try {
					answer = VerificationReponseJson.parse(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A body that fails to parse leaves answer null and is treated like a rejected
				// request.
				if (answer != null && answer.getStatus() == 1) {
					Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
					startCountDown();
				} else {
					timeTextView.setEnabled(true);
					Toast.makeText(getApplicationContext(), "获取失败,一个手机号码一天只能获取5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void startCountDown() {
		// Runs for 120 s and ticks once a second. Integer division shows whole seconds, so 45800
		// ms left prints 45S.
		countDownTimer = new CountDownTimer(120 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeTextView.setText(millisUntilFinished / 1000 + "S");
			}

			@Override
			public void onFinish() {
				timeTextView.setEnabled(true);
				timeTextView.setText("重新获取验证码");
			}
		}.start();
	}

	private void setDeviceID(String code) {
		SetDeviceIDJson json = new SetDeviceIDJson();
		json.setUsername(username);
		json.setVerificationCode(code);
		// Sends the padded, upper-cased id from getDeviceID, not the raw ANDROID_ID.
		json.setDeviceID(getDeviceID(this));
		post("https://api.example:8443/tnserver/door/setDeviceID", json.getJson(), "正在验证", new WRTCallback<String>(new StringParser()) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "验证失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				progressDialog.dismiss();
				SetDeviceIDResponseJson answer = null;
				try {
					answer = SetDeviceIDResponseJson.parse(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Status 1 saves the verified flag, sets RESULT_OK and closes. Status 2 reports a
				// wrong code and leaves the screen open for another try. Anything else, including
				// an unparsable body, gives the generic failure.
				if (answer != null && answer.getStatus() == 1) {
					CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "booHasVerifyDeviceId", true);
					setResult(RESULT_OK);
					finish();
				} else if (answer != null && answer.getStatus() == 2) {
					Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
