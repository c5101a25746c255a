/*
 * Lets the user set a time window and a use count for a device, asks the share server for a
 * one-off link, and sends that link to WeChat through the WX SDK. onCreate fills in the device
 * name from the launching Intent, presets the window and registers wxApi, which the response
 * callback uses later. A share tap runs judgeTimeFiffer first. Only when the window is valid does
 * SharereqAuth build the ShareWeixinJson body and queue a PUT on the shared Volley queue. The link
 * is built in the success callback from the sign and uuid the server returns.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.ShareWeixinJson;
import com.lansato.sip.view.EditTextWithDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

import www.wrt.huishare.R;

public class WeixinShareActivity extends Activity {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI wxApi;
	private EditTextWithDate edt_satrtTime;
	private EditTextWithDate edt_endTime;
	private TextView tv_deviceName;
	private TextView count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_weixin_share_cloud);
		edt_satrtTime = (EditTextWithDate) findViewById(R.id.date_startTime);
		edt_endTime = (EditTextWithDate) findViewById(R.id.date_endTime);
		tv_deviceName = (TextView) findViewById(R.id.tv_deviceName);
		count = (TextView) findViewById(R.id.edt_count);

		ImageView image = (ImageView) findViewById(R.id.img_back);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tv_deviceName.setText(getIntent().getStringExtra("name"));
		// The start defaults to now and the end to 23:59:59 today, so the initial window runs
		// until the last second of the current day.
		edt_satrtTime.onDateSet(new Date());
		Date endTime = new Date();

		endTime.setHours(23);
		endTime.setMinutes(59);
		endTime.setSeconds(59);
		edt_endTime.onDateSet(endTime);
		// Must run before any share, because the response callback calls wxApi.sendReq and wxApi
		// is only assigned here.
		regToWx();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share: {
			// The request is queued only when the end is strictly after the start; otherwise
			// judgeTimeFiffer has already shown a message or failed to parse.
			if(judgeTimeFiffer()){

			SharereqAuth();
			}

		}
			break;
		}
	}

	private void SharereqAuth() {
		String username = CloudConfig.getCloudConfig().getString(this,
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(this,
				"key_password");
		String appid = CloudConfig.getCloudConfig().getString(this, "key_appid");
		Intent intent2 = getIntent();
		String name =intent2.getStringExtra("name");
		String deviceCode = intent2.getStringExtra("deviceCode");
		int counts;
		try {
			// A blank or non-numeric count stops here with a toast, before any request is built.
			counts = Integer.parseInt(count.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入有效的次数", Toast.LENGTH_SHORT).show();
			return;
		}
		String beginTime=edt_satrtTime.getText().toString().trim();
		String endTime=edt_endTime.getText().toString().trim();
		// This uuid goes into the request body, but the link uses the uuid the server returns,
		// which the callback reads into its own variable.
		String uuid = UUID.randomUUID().toString();
		String communityName = "wrt";
		ShareWeixinJson shareWeixinJson = new ShareWeixinJson();
		shareWeixinJson.setUserName(username);
		shareWeixinJson.setPassword(password);
		shareWeixinJson.setCommunityName(communityName);

		Log.e("appdev","hostname:"+name.substring(name.lastIndexOf("-") + 1));
		// Keeps the text after the last hyphen, e.g. "A-B-101" gives "101"; with no hyphen,
		// lastIndexOf returns -1, so the whole name is kept.
		shareWeixinJson.setHostName(name.substring(name.lastIndexOf("-") + 1));
		shareWeixinJson.setDeviceCode(deviceCode);
		shareWeixinJson.setUuid(uuid);
		shareWeixinJson.setCount(counts);
		shareWeixinJson.setEndTime(endTime);
		shareWeixinJson.setBeginTime(beginTime);
		shareWeixinJson.setSrcAppID(appid);
		final DAuJsonObjectRequest dAuJsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.PUT, "http://203.0.113.10:8080/tnserver1/app/share/doorctrl",
				shareWeixinJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject weixinWebResponse) {
						Log.e("appdev","weixinWebResponse:"+weixinWebResponse);

					try {
						// A reply missing data, sign or uuid throws JSONException and ends in the
						// failure toast instead of a share.
						JSONObject  data= weixinWebResponse.getJSONObject("data");
						String sign =data.getString("sign");
						String uuid =data.getString("uuid");


						Log.e("appdev","sign:"+sign);

					String url =("http://tst1.example:8080/wrtThirdShare/wrt/interim.jsp?uuid="+uuid+"&sign="+sign);
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = url;

						WXMediaMessage msg = new WXMediaMessage(webpage);

						msg.title = name+"临时访客";
						msg.description = "从"+beginTime +"\n到"+endTime;

						Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.wrt_logo_fx);
						msg.thumbData = Util.bmpToByteArray(thumb, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The transaction id is "webpage" followed by the current milliseconds, so
						// taps made at different moments get different ids.
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						wxApi.sendReq(req);
						Toast.makeText(WeixinShareActivity.this,"发送微信成功！！！", Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(WeixinShareActivity.this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
					}}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(WeixinShareActivity.this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});

		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(dAuJsonObjectRequest);

	
	}
	private void regToWx() {
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		wxApi.registerApp(APP_ID);
	}
	public  boolean judgeTimeFiffer() {


		boolean flag = false;
		// Both fields are parsed with this pattern, e.g. a start of 10:00:00 and an end of
		// 23:59:59 on the same day give a positive diff and true.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(edt_satrtTime.getText().toString());


			Date d2 = df.parse(edt_endTime.getText().toString());

			long diff = d2.getTime() - d1.getTime();
			// Equal times are rejected too, since a diff of zero also takes this branch.
			if(diff<=0){
				flag = false;
				Toast.makeText(this, "结束日期不能小于等于当前日期，请再次选择", Toast.LENGTH_SHORT).show();
			}
			else {
				flag=true;

			}
		}

		catch (java.text.ParseException e) {
			// On a parse failure the flag stays false, so no request is sent and no message is
			// shown.
			e.printStackTrace();
		}
		return flag;

	}
	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
