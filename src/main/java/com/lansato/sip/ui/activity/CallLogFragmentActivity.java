/*
 * Shows the call log as swipeable pages with a title indicator, and opens the call screen when an
 * outgoing call starts. onCreate builds the pager, wires the title bar and registers a receiver
 * for the call-begun action. The title bar's right text opens EditCallLogActivity and its left
 * button closes the screen. When the broadcast arrives, the receiver starts CallingActivity with
 * the call ID, the stored display name and the most recent note name that a fragment reported
 * through getMessage. The receiver stays registered from onCreate until onDestroy.
 */
package com.lansato.sip.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.CallLogFragmentAdapter;
import com.lansato.sip.ui.fragment.CallLogFragment;
import com.lansato.sip.view.TitleBarView;

import www.wrt.huishare.R;
import www.wrt.huishare.config.Config;

public class CallLogFragmentActivity extends FragmentActivity implements
		CallLogFragment.MyListener {
	private TitleBarView mTitleBarView;
	private ViewPager viewPager;
	private PageIndicator pageIndicator;
	private CallLogFragmentAdapter callLogFragmentAdapter;
	private MyBroadcastReceive myBroadcastReceive;

	/**
	 * Written only by getMessage; stays null if no fragment has reported a note name before a call
	 * begins.
	 */
	private String noteName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calllog_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		Log.e("--------->", "000000000000000");
		// The adapter uses the support fragment manager, so the pages are support fragments owned
		// by this activity.
		callLogFragmentAdapter = new CallLogFragmentAdapter(this,
				getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		viewPager.setAdapter(callLogFragmentAdapter);
		Log.e("--------->", "111111111111111111111");
		// Every callback is empty, so selecting or scrolling pages triggers nothing beyond the
		// indicator's own updates.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The indicator is bound only after the pager has its adapter, because the indicator reads
		// pages and titles from that adapter.
		pageIndicator.setViewPager(viewPager);

		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.call_log);
		mTitleBarView.setTxtRightVisible(View.VISIBLE);
		mTitleBarView.getTxtRight().setText("编辑");
		mTitleBarView.getTxtRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						EditCallLogActivity.class));
			}
		});
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Log.e("--------->", "2222222222222");
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.callBegined");
		Log.e("--------->", "33333333333333");
		// Maximum priority places this receiver ahead of others for an ordered broadcast, which
		// lets abortBroadcast below stop it from reaching them.
		intentFilter.setPriority(Integer.MAX_VALUE);
		// With this permission, only senders that hold Config.RECEIVER_PERMISSION can reach the
		// receiver.
		registerReceiver(myBroadcastReceive, intentFilter,
				Config.RECEIVER_PERMISSION, null);
		Log.e("--------->", "444444444444444444444");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver stays active even while the
		// activity is stopped.
		unregisterReceiver(myBroadcastReceive);
	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lansato.sip.action.callBegined")) {
				Log.e("TAG", "CallLogFragmentActivity 主动呼叫界面启动");
				// Falls back to 0 if the broadcast carries no "msg1" extra.
				int callID = intent.getIntExtra("msg1", 0);
				Intent mIntent = new Intent(CallLogFragmentActivity.this,
						CallingActivity.class);
				// FLAG_TYPE_OUT tells CallingActivity the call was started from this side.
				mIntent.putExtra("type", CallingActivity.FLAG_TYPE_OUT);
				mIntent.putExtra("callID", callID);
				mIntent.putExtra("displayName", CloudConfig.getCloudConfig()
						.getString(CallLogFragmentActivity.this, "displayName"));
				mIntent.putExtra("noteName", noteName);
				startActivity(mIntent);
				// Aborting only takes effect for an ordered broadcast, so lower-priority receivers
				// do not also react to the same call.
				abortBroadcast();
			}
		}
	}

	@Override
	public void getMessage(String message) {
		// Overwrites any earlier value, so the next call screen gets the latest name.
		noteName = message;
		Log.e("huixiang", "CallLogFragmentActivity" + message);
	}

}
