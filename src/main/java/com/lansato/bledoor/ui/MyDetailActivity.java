/*
 * Requests the profile with the account saved at login. The answer is written as one labelled
 * field per line into a single text view, which shows a loading message until the reply arrives.
 */
package com.lansato.bledoor.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.GetInfoJson;
import com.lansato.bledoor.json.GetInfoResponseJson;
import com.lansato.sip.config.CloudConfig;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 我的信息：the door account's profile from POST ts/user/info.
 */
public class MyDetailActivity extends BaseActivity {

	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("我的信息");
		textView = new TextView(this);
		textView.setPadding(32, 32, 32, 32);
		textView.setText("正在获取...");
		setContentView(textView);
		GetInfoJson json = new GetInfoJson();
		// Reads the account saved by the login screen each time the screen opens, so a newer login
		// is picked up on the next start.
		json.setUsername(CloudConfig.getCloudConfig().getString(this, "key_username"));
		json.setPassword(CloudConfig.getCloudConfig().getString(this, "key_password"));
		OkHttpRequest request = new OkHttpRequest(1, "https://web.example:8443/tnserver/user/info", json.getJson());
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(new WRTCallback<String>(new StringParser()) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				textView.setText("获取失败，请检查网络");
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Stays null when the body is not JSON or the parser throws. In that case the
				// short failure text is shown instead of the fields.
				GetInfoResponseJson info = null;
				try {
					info = GetInfoResponseJson.parse(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (info == null) {
					textView.setText("获取失败");
					return;
				}
				// Fields are joined with string concatenation, so any getter that returns null
				// appears as the text null in its line.
				textView.setText("姓名：" + info.getName() + "\n账号：" + info.getUserName() + "\n性别：" + info.getSex()
						+ "\n生日：" + info.getBirthday() + "\n电话：" + info.getTelePhone() + "\n邮箱：" + info.getEmail()
						+ "\n地址：" + info.getAddress() + "\n注册时间：" + info.getRegisterTime());
			}
		});
	}
}
