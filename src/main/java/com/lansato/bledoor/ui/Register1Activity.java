/*
 * Runs the first registration step: it takes a phone number, asks the server to send a
 * verification code to it, and on success opens Register2Activity with that number. The Next
 * button's listener calls requestVerificationCode, which shows the shared progress dialog, builds
 * a VerificationJson and queues the request on the client from OkHttpSingleton. The WRTCallback
 * closes the dialog on every outcome and then branches on the status parsed from the response.
 */
package com.lansato.bledoor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.VerificationJson;
import com.lansato.sip.json.VerificationReponseJson;

import java.io.IOException;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 
 * @Description 通过输入手机号码获取验证码
 */
public class Register1Activity extends BaseActivity{

	private EditText phoneEditText;
	private Button btnNext;
	/**
	 * Created once in onCreate and reused for every request made from this screen.
	 */
	private ProgressDialog progressDialog;
	View.OnClickListener btnNextOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 请求验证码
			requestVerificationCode();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_register1);
		
		phoneEditText = (EditText) findViewById(R.id.phoneNumber);
		btnNext = (Button) findViewById(R.id.next);
		// Only digits can be typed and no length is checked, so any non-empty digit string is sent
		// as the telephone.
		phoneEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		progressDialog = new ProgressDialog(Register1Activity.this);
		btnNext.setOnClickListener(btnNextOnClickListener);
	}
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow, enabled in onCreate, just closes this screen.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 发送手机号码向服务器获取验证码
	 */
	private void requestVerificationCode() {
		
		// Trimmed first, so a field holding only spaces counts as empty and only shows the prompt
		// toast.
		final String telephone = phoneEditText.getText().toString().trim();
		
		if (TextUtils.isEmpty(telephone)) {
			Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else{
			progressDialog.setMessage("正在获取验证码");
			progressDialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by back or an outside touch; it stays up until one of
			// the callback methods cancels it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			VerificationJson verificationJson = new VerificationJson();
			verificationJson.setTelephone(telephone);
			OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
			OkHttpClient client = okHttpSingleton.getClient();
			
			StringParser parser = new StringParser();
			OkHttpRequest request = new OkHttpRequest(1,"https://api.example:8443/tnserver/app/ver",verificationJson.getJson());
			
			// The call is queued, so this method returns at once and the result arrives later
			// through onFailure or onResponse.
			client.newCall(request.getRequest()).enqueue(new WRTCallback<String>(parser) {
				@Override
				public void onFailure(IOException e) {
					super.onFailure(e);
					if (progressDialog!=null) {
						progressDialog.cancel();
					}
					Toast.makeText(getApplicationContext(), "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					if (progressDialog!=null) {
						progressDialog.cancel();
					}
					JSONObject json = null;
					try {
						// A body that is not valid JSON goes to the catch block and shows the
						// generic failure toast.
						json = new JSONObject(response);
						VerificationReponseJson jsonEntity = VerificationReponseJson.parse(json);
						// Status 1 means the code was sent, and status 0 means the send limit was
						// hit. Any other status shows nothing and stays on this screen.
						if (jsonEntity.getStatus() == 1) {
							Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
							// 跳转到第二个界面
							Intent intent = new Intent(getApplicationContext(), Register2Activity.class);
							// The key "phoneNumber" must match the one Register2Activity reads
							// from its intent.
							intent.putExtra("phoneNumber", telephone);
							startActivity(intent);
						} else if (jsonEntity.getStatus() == 0) {
							Toast.makeText(getApplicationContext(), "获取失败,一个手机号码一天只能获取5次验证码且发送间隔为120秒", Toast.LENGTH_LONG).show();;
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}	
				}
			});
		}
	}
}
