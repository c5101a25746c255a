/*
 * Builds a settings menu: a blue title bar with a working left back button and six clickable rows.
 * The activity is itself the click listener for all six rows. onClick picks the target activity by
 * view id, so each row only needs its id to appear in the switch.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;

public class MySettingActivity extends Activity implements View.OnClickListener{
	private TitleBarView mTitleBarView;
	private RelativeLayout videoLayout,audioLayout,logLayout,callLayout,safeLayout,otherLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		videoLayout=(RelativeLayout)findViewById(R.id.video_rel);
		audioLayout=(RelativeLayout)findViewById(R.id.audio_rel);
		logLayout=(RelativeLayout)findViewById(R.id.log_rel);
		callLayout=(RelativeLayout)findViewById(R.id.calling_rel);
		safeLayout=(RelativeLayout)findViewById(R.id.safe_rel);
		otherLayout=(RelativeLayout)findViewById(R.id.other_rel);
		// The four visibility flags are passed to TitleBarView as given, and only the left button
		// receives a listener here.
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.setting);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MySettingActivity.this.finish();
			}
		});
		
		videoLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		logLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		safeLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each row id starts one settings activity, built with the application context. The safety
		// row reuses BindedPhoneActivity, and any unknown id does nothing.
		switch (v.getId()) {
		case R.id.video_rel:
			startActivity(new Intent(getApplicationContext(),VideoSettingActivity.class));
			break;
		case R.id.audio_rel:
			startActivity(new Intent(getApplicationContext(),AudioSettingActivity.class));
			break;
		case R.id.log_rel:
			startActivity(new Intent(getApplicationContext(),LogSettingActivity.class));
			break;
		case R.id.calling_rel:
			startActivity(new Intent(getApplicationContext(),CallingSettingActivity.class));
			break;
		case R.id.safe_rel:
			startActivity(new Intent(getApplicationContext(),BindedPhoneActivity.class));
			break;
		case R.id.other_rel:
			startActivity(new Intent(getApplicationContext(),OtherSettingActivity.class));
			break;
		default:
			break;
		}
	}

}
