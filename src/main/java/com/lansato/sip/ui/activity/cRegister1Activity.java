/*
 * First registration step: takes a phone number, asks the server to send a verification code, and
 * on success opens Register2Activity with that number. The action bar's only added item, id 0,
 * triggers requestVerificationCode, while the home arrow closes the screen. A progress dialog that
 * the user cannot cancel covers the screen while the POST is in flight, and both the success and
 * error callbacks dismiss it.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 注册页面 输入手机号码页面
 */
public class cRegister1Activity extends Activity {
	private EditText phoneEditText;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_register1);
		phoneEditText = (EditText) findViewById(R.id.phoneNumber);
		// One dialog is created here and reused for every request; the callbacks cancel it.
		progressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value onOptionsItemSelected matches to start the request.
		menu.add(0, 0, 0, "下一步").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				requestVerificationCode();
				break;
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void requestVerificationCode() {
		final String telephone = phoneEditText.getText().toString().trim();
		// The text is trimmed first, so an empty or whitespace-only number shows a prompt and
		// sends nothing.
		if (TextUtils.isEmpty(telephone)) {
			Toast.makeText(getApplicationContext(), "请输入手机号码",
					Toast.LENGTH_SHORT).show();
		} else 
		{
			progressDialog.setMessage("正在发送验证码");
			progressDialog.setCanceledOnTouchOutside(false);
			// Neither a touch outside nor the back key can close the dialog, so only a callback
			// removes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			VerificationJson verificationJson = new VerificationJson();
			verificationJson.setTelephone(telephone);
			DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
					Request.Method.POST, "https://web.example:8443/tnserver/app/ver",
					verificationJson.getJson(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							try {
								VerificationReponseJson verificationReponseJson = VerificationReponseJson
										.parse(response);
								// Status 1 moves on to the next step with the trimmed number as
								// phoneNumber, and status 0 shows the rate-limit message. Any
								// other status only closes the dialog, with no message.
								if (verificationReponseJson.getStatus() == 1) {
									Toast.makeText(getApplicationContext(),
											"发送成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(
											getApplicationContext(),
											Register2Activity.class);
									intent.putExtra("phoneNumber", telephone);
									startActivity(intent);
								} else if (verificationReponseJson.getStatus() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"发送失败,一个手机号码一天只能发送5次验证码且发送间隔为120秒",
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// A failure to parse VerificationReponseJson ends here and shows
								// the generic failure toast.
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							Toast.makeText(getApplicationContext(), "发送失败",
									Toast.LENGTH_SHORT).show();
						}
					});

			VolleySingleton volleySingleton = VolleySingleton
					.getVolleySingleton(getApplicationContext());
			RequestQueue requestQueue = volleySingleton.getRequestQueue();
			requestQueue.add(jsonObjectRequest);
		}
	}
}
