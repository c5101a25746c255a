/*
 * Background service that owns the UDP listener and the native SIP library for the app process.
 * onCreate registers broadcast receivers, starts UdpHelper, and opens and starts the library with
 * a timer driving its run loop every 200 ms. It then starts push registration and runs library
 * init off the main thread, announcing completion and starting auto login afterwards. onDestroy
 * stops these pieces, closes the library on a separate thread and kills its own process.
 */
package com.lansato.sip.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.lansato.sip.AutoLogin;
import com.lansato.sip.InitSIP;
import com.lansato.sip.RegisterPush;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.network.NetworkBroadcastReceiver;
import com.lansato.sip.network.UdpHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.wrtsip;

import www.wrt.huishare.config.Config;

public class UDPService extends Service {

	private UdpHelper udpHelper;
	private MyBroadcastReceive myBroadcastReceive;
	private NetworkBroadcastReceiver netWorkReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.e(this.getClass().getName(), "启动服务");
		
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.status");
		intentFilter.addAction("com.lansato.sip.action.consent.add");
		intentFilter.addAction("com.lansato.sip.action.reject.add");
		registerReceiver(myBroadcastReceive, intentFilter);

		netWorkReceiver = new NetworkBroadcastReceiver(); 
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");  
        registerReceiver(netWorkReceiver, filter);
		
		udpHelper = new UdpHelper(getApplicationContext());
		udpHelper.start();
		
		// The library is opened before the timer begins calling its run loop.
		wrtsip.wrtsipopen(null, null, 0);
		wrtsip.setAndroidPowerManager((PowerManager) getSystemService(Context.POWER_SERVICE));
		final Timer timer = new Timer(); 
		// wrtsiprunloop runs on the timer's own thread every 200 ms, starting at once.
		timer.scheduleAtFixedRate(new TimerTask() { 
			@Override 
			public void run() {
				wrtsip.wrtsiprunloop();
			} 
		}, 0, 200);
		
		wrtsip.wrtsipstart();
		wrtsip.wrtsipvideowindowid(null);
		wrtsip.wrtsippreviewwindowid(null);

		RegisterPush.getRegisterPush(getApplicationContext()).start();
		
		// Init runs on a background thread, and its result is ignored.
		new InitAsyncTask().execute(null, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private class InitAsyncTask extends AsyncTask {
		@Override
		protected ArrayList<MyContacts> doInBackground(Object... params) {
			InitSIP.init(getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.e("", "初始化底层库完成");
			sendBroadcast(new Intent("com.lansato.sip.action.library.init.ok"), Config.RECEIVER_PERMISSION);
			AutoLogin.getAutoLogin(getApplicationContext()).start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(this.getClass().getName(), "停止");
		stopService(new Intent(UDPService.this.getApplicationContext(), PushService.class));
		udpHelper.stopThread();
		unregisterReceiver(myBroadcastReceive);
		unregisterReceiver(netWorkReceiver);
		stopForeground(true);
		
		// Native close and destroy run on a new thread so onDestroy does not block on them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				wrtsip.wrtsipclose();
				wrtsip.wrtsipdestroy();
			}
		}).start();
		
		AutoLogin.getAutoLogin(getApplicationContext()).stop();
		// Ends the whole app process, including the UDP and worker threads.
		android.os.Process.killProcess(android.os.Process.myPid()); 
		RegisterPush.getRegisterPush(getApplicationContext()).stop();
	}

	/**
	 * 自定义广播
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lansato.sip.action.status")) {
				intent.getStringExtra("msg1");
			} else if (action.equals("com.lansato.sip.action.consent.add")) {

			}
		}
	}
}
