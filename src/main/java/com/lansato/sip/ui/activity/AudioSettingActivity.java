/*
 * Audio settings screen in which a switch turns audio on or off by sending an enable or disable
 * command through CmdHelper and saves the choice in CloudConfig, and a row starts echo
 * calibration. The stored "audio_enable" flag holds the opposite of the switch state, so the
 * inversion on read and the inversion on write must stay paired.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.view.TitleBarView;
import com.lansato.sip.view.UISwitchButton;

import www.wrt.huishare.R;

public class AudioSettingActivity extends Activity {
	private TitleBarView mTitleBarView;
	private UISwitchButton audioEnable;
	private RelativeLayout echoTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_setting_cloud);

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		audioEnable = (UISwitchButton) findViewById(R.id.openAudioSwitch);
		echoTest = (RelativeLayout) findViewById(R.id.echo_test_rel);
		
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.audio_setup);// 音频设置
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The switch is restored before its listener is attached, so restoring it sends no
		// command; a stored true shows the switch off.
		audioEnable.setChecked(!CloudConfig.getCloudConfig().getBoolean(
				getApplicationContext(), "audio_enable"));
		audioEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					CmdHelper.SET_AUDIO_ENABLE_CMD(CmdHelper.getInstance());
				} else {
					CmdHelper.SET_AUDIO_DISABLE_CMD(CmdHelper.getInstance());
				}
				// Written after the command is sent, so turning the switch on stores false and
				// turning it off stores true.
				CloudConfig.getCloudConfig().putBoolean(
						getApplicationContext(), "audio_enable", !isChecked);
			}
		});
		echoTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CmdHelper.SET_START_EC_CALIBRATION(CmdHelper.getInstance());				
			}
		});
	}

}
