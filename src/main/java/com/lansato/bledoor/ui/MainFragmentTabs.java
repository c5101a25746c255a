/*
 * Hosts the door app's three tabs (door control, friends, authorisations) and routes push-message
 * launches to the right tab. onCreate builds the tabs, reads the launch "msg" code to pick a tab
 * and broadcast a refresh, starts push registration and registers a receiver for login broadcasts.
 * onResume re-checks BLE support and location permission each time the screen returns, and closes
 * the activity if either fails. onDestroy undoes what onCreate started: it stops push registration
 * and unregisters the receiver, and stops AutoLogin when a login is saved.
 */
package com.lansato.bledoor.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.lansato.bledoor.AutoLogin;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.ui.fragment.AuthFragment;
import com.lansato.bledoor.ui.fragment.BleMainDoorFragment;
import com.lansato.bledoor.ui.fragment.FriendsFragment;
import com.lansato.bledoor.umeng.RegisterPush;

import www.wrt.huishare.R;

public class MainFragmentTabs extends BaseActivity{

	private static final String TAG = "MainFragmentTabs";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired
	 * across the lifecycle.
	 */
	private MyBroadcastReceiver receiver;

	private PushAgent mPushAgent;
	/**
	 * Filled by the delayed polling in initUmengPush; stays null or empty until a registration id
	 * is returned.
	 */
	private String device_token;

	private FragmentTabHost mTabHost;

	/**
	 * Static and reassigned by checkBle on every onResume, so it holds the adapter from the latest
	 * resume.
	 */
	public static BluetoothAdapter mBluetoothAdapter; // 蓝牙adapter

	/**
	 * Request code that onRequestPermissionsResult matches to tell the location request apart.
	 */
	private static final int REQUEST_FINE_LOCATION = 0;


	/**
	 * Values of the "msg" launch extra read in onCreate; any other value, including the default
	 * -1, leaves the first tab selected and sends nothing.
	 */
	public static final int MGR_ADD = 0; // 管理员添加用户
	public static final int MGR_CANCEL = 1; // 管理员注销用户
	public static final int OWNER_ADD = 2; // 用户授权
	public static final int OWNER_CANCEL = 3; // 用户注销
	public static final int AUTH_APPLY = 4; // 申请授权
	public static final int FRI_APPLY = 5; // 收到好友请求

	public static final int FRI_DENIED = 6; // 申请好友被拒
	public static final int FRI_ACCEPT = 7; // 申请好友同意

	public static final int HXY_POST = 8; // 后台发来汇享云账户


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_fragment);
		
		// 初始化 PushAgent, 并注册 device token
		initUmengPush(); 

		Log.e("MyTag", "进入蓝牙门禁 MainFragmentTabs onCreate ");


		// setup must run before addTab; the content id is where the selected tab's fragment is
		// placed.
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);

		// Tabs are indexed by insertion order (0 door, 1 friends, 2 auth), and the setCurrentTab
		// calls below rely on that order.
		mTabHost.addTab(mTabHost.newTabSpec("ble").setIndicator(
				getTabItemView(this, R.string.title_main, R.drawable.selector_navigation_tab_control)), 
				BleMainDoorFragment.class, null);
		
		mTabHost.addTab(mTabHost.newTabSpec("friends").setIndicator(
				getTabItemView(this, R.string.tab_friends, R.drawable.selector_navigation_tab_scene)), 
				FriendsFragment.class, null); 
		
		mTabHost.addTab(mTabHost.newTabSpec("auth").setIndicator(
				getTabItemView(this, R.string.tab_auth, R.drawable.selector_navigation_tab_runing)),
				AuthFragment.class, null);
		
		//--------------------------------------------------------------------------
		Intent intent = getIntent();
		if (intent != null) {
			// For example, msg 3 (OWNER_CANCEL) selects tab 2 and broadcasts ACTION_INVALID; msg 6
			// (FRI_DENIED) has no case and does nothing.
			int msg = intent.getIntExtra("msg", -1);
			switch(msg){
			case MGR_ADD: // 管理员添加用户
			case OWNER_ADD: // 用户授权
				mTabHost.setCurrentTab(2);
				sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_EFFECTIVE")); 
				break;

			case MGR_CANCEL:
			case OWNER_CANCEL:
				mTabHost.setCurrentTab(2);
				sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_INVALID"));
				break;

			case AUTH_APPLY:
				mTabHost.setCurrentTab(2);
				sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_WAIT_APPLY"));
				break;

			case FRI_APPLY:
				mTabHost.setCurrentTab(1);
				sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_REFRESH_MENU")); // 刷新好友菜单
				break;
			
			case FRI_ACCEPT:
				mTabHost.setCurrentTab(1);
				sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_REFRESH_UI")); // 收到同意反馈---更新好友列表
				break;
				
			// Does not change tabs; it only passes the received name and password on.
			case HXY_POST: // 汇享云
				String hxy_userName = intent.getStringExtra("hxy_userName");
				String hxy_userPwd = intent.getStringExtra("hxy_userPwd");
				Log.e("MyTag", "MainFragmentTabs查看 hxyName=" + hxy_userName);
				setHxyUserInfo(hxy_userName, hxy_userPwd); // 接收汇享云的登陆信息
				break;
			}
		}

		// Started after tab selection on every create and stopped in onDestroy.
		RegisterPush.getRegisterPush(this).start();

		//--------------------------注册 广播接收器---------------------------------------
		receiver = new MyBroadcastReceiver();
		// Only ACTION_LOGIN is received, and it switches back to the door tab.
		IntentFilter filter = new IntentFilter("com.lansato.bledoor.broadcast.ACTION_LOGIN");
		registerReceiver(receiver, filter);

	}
	
	//------------------------------------------------------------------------------
	private void initUmengPush() {
		
        // onAppStart and enable run before the token poll so a registration id can become
        // available.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable();
        // 延时启动，循环获取直至识别码不为空
        new Handler().postDelayed(new Runnable() {

        	@Override
        	public void run() {
        		new Thread(new Runnable() {
        		@Override
        		public void run() {

        		// Starts 5 seconds after onCreate and makes at most 36 attempts one second apart,
        		// stopping early once a non-empty token is read.
        		int t = 0;
        		do {

        			Log.e("MyTag", "MainFragmentTabs booenable = " + mPushAgent.isEnabled());

        			// The value is saved to CloudConfig on every attempt, even when it is still
        			// empty, so the stored token is always the latest read.
        			device_token = UmengRegistrar.getRegistrationId(MainFragmentTabs.this);
        			CloudConfig.getCloudConfig().putString(getApplicationContext(), 
        					"device_token", device_token); 

        			Log.e("MyTag", "MainFragmentTabs deviceToken = " + device_token);

        			try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			} 
        		
        			t++;
        		}while (TextUtils.isEmpty(device_token) && t < 36);
        		}
        		}).start();
        	
        	}
        }, 5 * 1000);
		
	}

	//----------------------------------------------------------------------------
	private View getTabItemView(Context context, int resId, int imageId) {

		// Inflated with no parent, so the tab widget supplies the layout params when the view is
		// attached.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview);
		imageView.setImageResource(imageId);

		TextView textView = (TextView) itemView.findViewById(R.id.textview);
		textView.setText(resId);
		// The float overload takes scaled pixels, so the label is 10sp.
		textView.setTextSize(10f);

		return itemView;
	}

	//----------------------------------------------------------------------------
	private void checkBle() {

		// 验证安卓 版本是否支持 蓝牙
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 通过BluetoothManager 去获得 BluetoothAdapter
		final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 检查设备上是否支持蓝牙
		if (mBluetoothAdapter == null) {
			// A null adapter means no Bluetooth hardware; the location request is then skipped.
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}else { // 动态获取定位权限
			mayRequestLocation();
		}

	}


	/**
	 * 申请定位权限
	 */
	private void mayRequestLocation() {
       // Android M (6.0) 对定位的权限开始接管
		if (Build.VERSION.SDK_INT >= 23) {
			// Only API 23 and above check at run time; older versions grant the permission at
			// install.
			int checkLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if(checkLocationPermission != PackageManager.PERMISSION_GRANTED){

				// The toast shows only after an earlier denial, and the request is made either
				// way.
				if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
					Toast.makeText(this, "系统需要开启定位权限，否则无法使用。", Toast.LENGTH_SHORT).show();
				}
				// 申请权限
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
			}
		}
	}

	// 权限申请的回调
	@Override
	public void onRequestPermissionsResult(int requestCode, 
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		Log.e("MainFragmentTabs", "onRequestPermissionsResult 定位反馈 " + 0);
		switch(requestCode){
		// An empty grantResults array (request cancelled) counts as a denial and closes the
		// activity.
		case REQUEST_FINE_LOCATION:
			// 如果请求被拒绝，那么通常grantResults 数组为空
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				// 申请成功，进行相应操作。
			}else{
				finish(); 
			}
			break;
		default:
			break;
		}

	}

	
	//----------------------------------------------------------------------------
	@Override
	protected void onResume() {
		
		super.onResume();

		// Runs on every resume, so a permission dialog can appear again each time the user returns
		// without granting.
		checkBle();// 检查蓝牙

		// Set to true on every resume of this screen.
		CloudConfig.getCloudConfig().putBoolean(this, "booAtHxyOrBle", true);

	}

	@Override
	protected void onPause() {
		
		super.onPause();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity and then every activity ActivityCollector tracks, with
		// RESULT_OK set for any caller.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();
			ActivityCollector.finishAll();
		}
		return super.onKeyDown(keyCode, event);
	}

	//----------------------------------------------------------------------------
	@Override
	protected void onDestroy() {

		super.onDestroy();

		Log.e(TAG, "onDestroy ");

		// Undoes the start made in onCreate.
		RegisterPush.getRegisterPush(this).stop();

		unregisterReceiver(receiver);

		String key_username = CloudConfig.getCloudConfig().getString(this, "key_username");
		boolean key_logined = CloudConfig.getCloudConfig().getBoolean(this, "key_logined");
		// AutoLogin is stopped only when both a logged-in flag and a stored username exist.
		if(key_logined && key_username != null){
			AutoLogin.getAutoLogin(getApplicationContext()).stop();;
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.lansato.bledoor.broadcast.ACTION_LOGIN")) {

				// Selects the door tab at index 0.
				mTabHost.setCurrentTab(0);
			}
		}
	}

}
