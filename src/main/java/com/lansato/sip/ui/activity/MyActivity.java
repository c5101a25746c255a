/*
 * Profile screen that shows the stored user name and app id, read from CloudConfig under
 * key_username and key_appid, below a blue title bar whose left button closes the activity.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;

public class MyActivity extends Activity implements View.OnClickListener {
	private TitleBarView mTitleBarView;
	private TextView namTextView;
	private TextView appidTextView;
    public static String USER_STATE="user_state";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		namTextView = (TextView)findViewById(R.id.nameTxt);
		appidTextView = (TextView)findViewById(R.id.appIdTxt);
		mTitleBarView.setBackgroundBlue();
		// Sets the visibility of the title bar's four parts: the first two are shown and the last
		// two hidden.
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);	//title
		mTitleBarView.setTitleText(R.string.my);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Values are read each time the activity is created, so a changed user name appears the
		// next time this screen opens.
		String userName = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
		String appid = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_appid");
		namTextView.setText(userName);
		appidTextView.setText(appid);
	}

	@Override
	public void onClick(View v) {
	}
}
