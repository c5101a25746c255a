/*
 * Shows the account name and app id stored in CloudConfig under key_username and key_appid, with a
 * title-bar back button that closes the screen.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;

public class BindedPhoneActivity extends Activity {
	private TextView namTextView;
	private TextView appidTextView;
	private TitleBarView mTitleBarView;
	private Button modifyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binded_phone_cloud);
		namTextView = (TextView) findViewById(R.id.nameTxt);
		appidTextView = (TextView) findViewById(R.id.appIdTxt);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		modifyButton = (Button) findViewById(R.id.modifyButton);
		// 标题栏
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.count_and_safe);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//显示账号信息

		String username = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_username");
		// Both values are read once in onCreate, so changes made elsewhere appear only when the
		// screen is created again.
		String appid = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_appid");
		namTextView.setText(username);
		appidTextView.setText(appid);
		
		modifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
   /*修改按钮，修改绑定的手机号码
   * */
	private void modify(){
		//跳转到修改绑定手机号页面
		Intent intent = new Intent(getApplicationContext(),
				ModifyPhone1Activity.class);
		startActivity(intent);
		// Finishing after the start removes this screen from the back stack, so leaving the
		// phone-number page does not return here.
		finish();
	}
	
}
