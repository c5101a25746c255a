/*
 * Screen with two switches that drive video: one turns video sending on or off, the other picks
 * which camera device the command layer uses. Each switch is restored from CloudConfig in init,
 * and each flip sends a command through CmdHelper.getInstance() and writes the new state back, so
 * the stored flag and the switch stay in step.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.view.TitleBarView;
import com.lansato.sip.view.UISwitchButton;

import www.wrt.huishare.R;

/**
 * 视频设置---打开关闭摄像头
 * @ClassName VideoSettingActivity
 */
public class VideoSettingActivity extends Activity {
	private TitleBarView mTitleBarView;
	private UISwitchButton openCameraSwitch, frontCameraSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_setting_cloud);
		init();
	}

	private void init() {

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		openCameraSwitch = (UISwitchButton) findViewById(R.id.openCameraSwitch);
		frontCameraSwitch = (UISwitchButton) findViewById(R.id.frontCameraSwitch);

		//设置标题
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.video_setup);
		mTitleBarView.setBackgroundBlue();
		// 左按钮
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoSettingActivity.this.finish();
			}
		});

		// 判断是否关闭视频
	if(CloudConfig.getCloudConfig().getBoolean(getApplicationContext(), "video_enable")){	
	// A stored true for video_enable shows the switch off; the listener below keeps this inversion
	// by saving !isChecked.
	openCameraSwitch.setChecked(false);
	}
	else{
		openCameraSwitch.setChecked(true);
	}

	//判断是否以后摄像头
	if(CloudConfig.getCloudConfig().getBoolean(getApplicationContext(), "video_preview_swith")){

		frontCameraSwitch.setChecked(false);
	}
	else{
		frontCameraSwitch.setChecked(true);
	}


		// Listeners are attached only after the setChecked calls above, so restoring the saved
		// state does not send any command.
		openCameraSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							CmdHelper.SET_VIDEO_ENABLE_CMD(CmdHelper.getInstance());
						} else {
							CmdHelper.SET_VIDEO_DISABLE_CMD(CmdHelper.getInstance());
						}
						// Saved as the inverse of the switch, e.g. switching on stores false,
						// which is how init reads it back as checked.
						CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "video_enable",!isChecked);
					}
				});


		frontCameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e("appdev", "isChecked:" + isChecked);
				// Checked selects device index 0 and unchecked index 1; the flag is then stored
				// inverted, the same way as the video switch.
				if (isChecked) {
					CmdHelper.SET_VIDEO_DEVICE_CMD(CmdHelper.getInstance(),0);
				} else {
					CmdHelper.SET_VIDEO_DEVICE_CMD(CmdHelper.getInstance(),1);
				}
				com.lansato.sip.config.CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "video_preview_swith",!isChecked);
			}
		});
	}
}
