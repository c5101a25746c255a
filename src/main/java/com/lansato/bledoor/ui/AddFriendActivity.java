/*
 * Builds a one-field form in code. apply checks the number locally and only then posts a JSON body
 * with the stored username, password and friend number. The reply's status field picks the toast,
 * and the screen closes only on success.
 */
package com.lansato.bledoor.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.ApplyJson;
import com.lansato.bledoor.util.T;
import com.lansato.sip.config.CloudConfig;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 添加好友：sends a friend request to an account (POST ts/friend/apply); status 1 sent, 2 no such
 * account, otherwise failed.
 */
public class AddFriendActivity extends BaseActivity {

	/**
	 * Read only in apply, on each button press.
	 */
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("添加好友");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		etPhone = new EditText(this);
		etPhone.setHint("好友手机号码");
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		root.addView(etPhone);
		Button send = new Button(this);
		send.setText("发送好友申请");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		root.addView(send);
		setContentView(root);
	}

	/**
	 * Local checks run first so a bad number never reaches the network.
	 */
	private void apply() {
		String friend = etPhone.getText().toString().trim();
		String username = CloudConfig.getCloudConfig().getString(this, "key_username");
		// Checks length only, after trim. For example, " 138 " fails with 3 characters, while 11
		// characters of any kind pass to the server.
		if (friend.length() != 11) {
			T.show(this, "请输入11位手机号码");
			return;
		}
		// Compares with the stored login name as exact text. A number that differs only by spacing
		// is already trimmed above.
		if (friend.equals(username)) {
			T.show(this, "不能添加自己为好友");
			return;
		}
		ApplyJson json = new ApplyJson();
		json.setUsername(username);
		json.setPassword(CloudConfig.getCloudConfig().getString(this, "key_password"));
		json.setFriendUsername(friend);
		OkHttpRequest request = new OkHttpRequest(1, "https://web.example:8443/tnserver/friend/apply", json.getJson());
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(new WRTCallback<String>(new StringParser()) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				T.show(AddFriendActivity.this, "发送失败，请检查网络");
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Starts at -1 so a body that is not JSON, or has no status field, ends in the
				// generic failure toast.
				int status = -1;
				try {
					status = new JSONObject(response).getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only status 1 closes the screen. Status 2 and every other value keep the form
				// open with its text.
				if (status == 1) {
					T.show(AddFriendActivity.this, "好友申请已发送");
					finish();
				} else if (status == 2) {
					T.show(AddFriendActivity.this, "该用户不存在");
				} else {
					T.show(AddFriendActivity.this, "发送失败");
				}
			}
		});
	}
}
