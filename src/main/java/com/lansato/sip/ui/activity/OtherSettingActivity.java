/*
 * Shows a single switch mirrored to the CloudConfig boolean stored under "status_enable", behind a
 * blue title bar whose left button closes the screen. The stored value sets the initial state, and
 * every later toggle writes back immediately.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.view.TitleBarView;
import com.lansato.sip.view.UISwitchButton;

import www.wrt.huishare.R;

public class OtherSettingActivity extends Activity {
	private TitleBarView mTitleBarView;
	private UISwitchButton statusEnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_setting_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		statusEnable =(UISwitchButton) findViewById(R.id.status_enable);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.other_setup);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherSettingActivity.this.finish();
			}
		});
		// The checked state is set before the listener is attached. Loading the stored value
		// therefore cannot reach the listener and write the same value back.
		statusEnable.setChecked(CloudConfig.getCloudConfig().getBoolean(getApplicationContext(), "status_enable"));
		statusEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written immediately under "status_enable", so there is no
				// separate save step and leaving the screen keeps the last state.
				CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "status_enable", isChecked);
			}
		});
	}

}
