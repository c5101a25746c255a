/*
 * Screen with two tappable rows that each send an alarm-processing command through the shared
 * CmdHelper instance, one with the ARMING code and the other with the DISARMING code, while the
 * title bar's left button closes the screen.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.ui.TitleView;

import www.wrt.huishare.R;

public class AreaControlActivity extends Activity implements View.OnClickListener{
	private TitleView titleView;
	private RelativeLayout arming,disarming;
	/**
	 * These codes are the second argument of CmdHelper.SET_PROCESS_ALARM, and which one is sent
	 * depends only on the row tapped.
	 */
	private final static int ARMING = 15;
	private final static int DISARMING = 16;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_control_cloud);
		titleView = (TitleView)findViewById(R.id.titleView);
		titleView.setTitle(R.string.defence_area_control);
		titleView.setLeftButton(R.string.return_, new TitleView.OnLeftButtonClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		arming = (RelativeLayout)findViewById(R.id.amring);
		arming.setOnClickListener(this);
		
		disarming = (RelativeLayout)findViewById(R.id.disarming);
		disarming.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the two rows register this listener, so any other id falls through without sending
		// anything.
		switch(v.getId()){
		case R.id.amring:
			CmdHelper.SET_PROCESS_ALARM(CmdHelper.getInstance(), ARMING);
			break;
			
		case R.id.disarming:
			CmdHelper.SET_PROCESS_ALARM(CmdHelper.getInstance(), DISARMING);
			break;
		}
	}

}
