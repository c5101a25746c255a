/*
 * Launch screen that plays a fade animation, starts UDPService, then routes to LoginActivity or
 * FragmentTabs based on the stored login flag. goHome is reached either 500 ms after the animation
 * ends or when the library-init broadcast arrives, whichever comes first, and goHome finishes the
 * splash.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.service.UDPService;
import com.lansato.sip.ui.FragmentTabs;

import www.wrt.huishare.R;

public class SplashActivity extends Activity {
	private MyBroadcastReceive myBroadcastReceive;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myBroadcastReceive = new MyBroadcastReceive();
		// Listens for the init-ok broadcast, which can send the user on before the animation ends;
		// the receiver is unregistered in onDestroy.
		registerReceiver(myBroadcastReceive, new IntentFilter("com.lansato.sip.action.library.init.ok"));

		View root = View.inflate(this, R.layout.activity_main, null);
		setContentView(root);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_cloud);

		root.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Waits 500 ms after the fade and skips the move if the activity is already
				// finishing, for example because the broadcast already called goHome.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isFinishing()){
							goHome();
						}
					}
				}, 500);
			}
		});

		// The UDP service is started on every launch of this screen, whichever route follows.
		startService(new Intent(getApplicationContext(), UDPService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceive);
	}

	@Override
	public void onBackPressed() {
		// 不让用户点击返回键
	}

	/**
	 * 跳转到主页面
	 */
	private void goHome() {

		// key_logined picks the target: false goes to login, true goes to the main tabs.
		boolean logined = CloudConfig.getCloudConfig().getBoolean(getApplicationContext(), "key_logined");

		if(!logined){
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		}else{
		    startActivity(new Intent(getApplicationContext(), FragmentTabs.class));
		}

		// Finishing removes the splash, so pressing back on the next screen does not return here.
		finish();

	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lansato.sip.action.library.init.ok") && !isFinishing()) {
			    goHome();
			}
		}
	}
}
