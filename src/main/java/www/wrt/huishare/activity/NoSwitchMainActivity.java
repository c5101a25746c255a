/*
 * Main screen that hosts four tab activities (guide, VIP, home, space) inside a TabHost, switched
 * by a custom bottom menu that recolors its icons and labels on each click. onCreate builds a push
 * tag string from stored user fields, sets up the views and tabs, reads the installed version
 * code, then starts a background version check and registers with the push service. The check
 * thread hands results to the main-thread handler, which shows an update dialog that can start
 * DownloadService. Back presses follow a two-press exit rule timed through the same handler, and
 * activity results are forwarded to the current tab's activity.
 */
package www.wrt.huishare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.w1_vip.VipActivity;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.example.Utils;
import www.wrt.huishare.plugin.HttpHelper;
import www.wrt.huishare.plugin.OnTabActivityResultListener;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w0_guide.GuideActivity;
import www.wrt.huishare.w2_home.HomeActivity;
import www.wrt.huishare.w3_space.SpaceActivity;
import www.wrt.huishare.widget.CustomProgressDialog;

/**
 * TabActivity标签主界面
 */
public class NoSwitchMainActivity extends TabActivity {
	/**
	 * True means the next back press only warns; it is false during the 2-second window after a
	 * warning and is set back to true by handler message 1.
	 */
	private boolean flag = true;
	private LinearLayout main_menu_guide, main_menu_vip, main_menu_home,
			main_menu_space;
	private ImageView iv_main_menu_like, iv_main_menu_vip, iv_main_menu_home,
			iv_main_menu_me;
	private TextView tv_main_guide, tv_main_vip, tv_main_home, tv_main_space;
	private TabHost mTabHost;
	/**
	 * Built in onCreate before BaiduSend runs, because BaiduSend turns it into push tags.
	 */
	private String duisongStr;
	/**
	 * Taken from the "action" intent extra, defaulting to 1; 3 opens the space tab, 1 opens the
	 * guide tab, and any other value skips both branches in initViews.
	 */
	private int action;
	private AppContext appContext;
	private NoSwitchMainActivity context;
	private CustomProgressDialog waitingDialog = null;

	/**
	 * code:当前版本号 des：更新内容
	 */
	private int code = 0;
	/**
	 * Written by the version-check thread just before it posts message 2, and read by the dialog
	 * on the main thread.
	 */
	protected String des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_main_no_switch);
		action = getIntent().getIntExtra("action", 1);
		context = NoSwitchMainActivity.this;
		// 获取对应百度推送的信息
		String province = Util.getSharedUser(context).getString("province",
				null);
		String city = Util.getSharedUser(context).getString("city", null);
		String area = Util.getSharedUser(context).getString("area", null);
		String property_id = Util.getSharedUser(context).getString(
				"property_id", null);
		String village_id = Util.getSharedUser(context).getString("village_id",
				null);
		String user_id = Util.getSharedUser(context)
				.getString("user_id", null);
		// Missing preferences concatenate as the text "null", so a user with no stored area yields
		// ",Anull" in that slot.
		duisongStr = "Q0,P" + province + ",C" + city + ",A" + area + ",W"
				+ property_id + ",V" + village_id + ",U" + user_id;

		initViews();
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs after code is read, so the server version is compared against the installed version
		// code.
		checkVersion();
		BaiduSend();
		// Paired with the removal in onDestroy so the shared list does not keep a destroyed
		// activity.
		AppContext.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		AppContext.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 各控件初始化以及点击监听
	 */
	private void initViews() {
		main_menu_guide = (LinearLayout) findViewById(R.id.main_menu_guide);
		main_menu_vip = (LinearLayout) findViewById(R.id.main_menu_vip);
		main_menu_home = (LinearLayout) findViewById(R.id.main_menu_home);
		main_menu_space = (LinearLayout) findViewById(R.id.main_menu_space);

		main_menu_guide.setOnClickListener(menuListener);
		main_menu_vip.setOnClickListener(menuListener);
		main_menu_home.setOnClickListener(menuListener);
		main_menu_space.setOnClickListener(menuListener);

		iv_main_menu_like = (ImageView) findViewById(R.id.iv_main_menu_like);
		iv_main_menu_vip = (ImageView) findViewById(R.id.iv_main_menu_vip);
		iv_main_menu_home = (ImageView) findViewById(R.id.iv_main_menu_home);
		iv_main_menu_me = (ImageView) findViewById(R.id.iv_main_menu_me);

		tv_main_guide = (TextView) findViewById(R.id.tv_main_guide);
		tv_main_vip = (TextView) findViewById(R.id.tv_main_vip);
		tv_main_home = (TextView) findViewById(R.id.tv_main_home);
		tv_main_space = (TextView) findViewById(R.id.tv_main_space);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost); // 初始化TabActivity
		// setup() must precede addTab because the host was found by id.
		mTabHost.setup();
		initTabHost(); // 添加标签

		// Sets the starting highlight and tab to match the action extra, using the tab indices
		// fixed by initTabHost.
		if (action == 3) {
			iv_main_menu_like.setImageResource(R.drawable.main_menu_like_gray);
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			iv_main_menu_home.setImageResource(R.drawable.main_menu_home_gray);
			iv_main_menu_me.setImageResource(R.drawable.main_menu_me_green);
			tv_main_guide.setTextColor(getResources().getColor(R.color.gray));
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
			tv_main_home.setTextColor(getResources().getColor(R.color.gray));
			tv_main_space.setTextColor(getResources().getColor(R.color.theme_bar));
			mTabHost.setCurrentTab(3);
		} else if (action == 1) {
			iv_main_menu_like.setImageResource(R.drawable.main_menu_like_green);
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			iv_main_menu_home.setImageResource(R.drawable.main_menu_home_gray);
			iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);
			tv_main_guide.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
			tv_main_home.setTextColor(getResources().getColor(R.color.gray));
			tv_main_space.setTextColor(getResources().getColor(R.color.gray));
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * tab标签添加
	 */
	private void initTabHost() {
		// Tab order fixes the indices used everywhere else: 0 GUIDE, 1 VIP, 2 HOME, 3 SPACE.
		mTabHost.addTab(mTabHost.newTabSpec("GUIDE").setIndicator("guide")
				.setContent(new Intent(this, GuideActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("VIP").setIndicator("vip")
				.setContent(new Intent(this, VipActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("HOME").setIndicator("home")
				.setContent(new Intent(this, HomeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("SPACE").setIndicator("space")
				.setContent(new Intent(this, SpaceActivity.class)));
	}

	/**
	 * 方法：菜单点击监听
	 */
	private View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case turns one icon green, colors its label with theme_bar, grays the other
			// three, then selects the tab at the matching index.
			switch (v.getId()) {

			case R.id.main_menu_guide:
				iv_main_menu_like
						.setImageResource(R.drawable.main_menu_like_green);
				iv_main_menu_vip
						.setImageResource(R.drawable.main_menu_vip_gray);
				iv_main_menu_home
						.setImageResource(R.drawable.main_menu_home_gray);
				iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);
				tv_main_guide.setTextColor(getResources().getColor(
						R.color.theme_bar));
				tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
				tv_main_home.setTextColor(getResources().getColor(R.color.gray));
				tv_main_space.setTextColor(getResources().getColor(
						R.color.gray));
				mTabHost.setCurrentTab(0);
				break;
			case R.id.main_menu_vip:
				iv_main_menu_like
						.setImageResource(R.drawable.main_menu_like_gray);
				iv_main_menu_vip
						.setImageResource(R.drawable.main_menu_vip_green);
				iv_main_menu_home
						.setImageResource(R.drawable.main_menu_home_gray);
				iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);
				tv_main_guide
						.setTextColor(getResources().getColor(R.color.gray));
				tv_main_vip.setTextColor(getResources().getColor(
						R.color.theme_bar));
				tv_main_home.setTextColor(getResources().getColor(R.color.gray));
				tv_main_space
						.setTextColor(getResources().getColor(R.color.gray));
				mTabHost.setCurrentTab(1);
				break;
			case R.id.main_menu_home:
				iv_main_menu_like
						.setImageResource(R.drawable.main_menu_like_gray);
				iv_main_menu_vip
						.setImageResource(R.drawable.main_menu_vip_gray);
				iv_main_menu_home
						.setImageResource(R.drawable.main_menu_home_green);
				iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);
				tv_main_guide
						.setTextColor(getResources().getColor(R.color.gray));
				tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
				tv_main_home.setTextColor(getResources().getColor(
						R.color.theme_bar));
				tv_main_space
						.setTextColor(getResources().getColor(R.color.gray));
				mTabHost.setCurrentTab(2);
				break;
			case R.id.main_menu_space:
				iv_main_menu_like
						.setImageResource(R.drawable.main_menu_like_gray);
				iv_main_menu_vip
						.setImageResource(R.drawable.main_menu_vip_gray);
				iv_main_menu_home
						.setImageResource(R.drawable.main_menu_home_gray);
				iv_main_menu_me.setImageResource(R.drawable.main_menu_me_green);
				tv_main_guide
						.setTextColor(getResources().getColor(R.color.gray));
				tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
				tv_main_home.setTextColor(getResources().getColor(R.color.gray));
				tv_main_space.setTextColor(getResources().getColor(
						R.color.theme_bar));
				mTabHost.setCurrentTab(3);
				break;
			}
		}
	};

	/**
	 * A new dialog is created on every call and replaces the stored reference; it cannot be
	 * cancelled, and back sends the task to the background instead of closing it.
	 */
	public void showWaitingDialog(String message) {
		waitingDialog = CustomProgressDialog.createDialog(this);
		waitingDialog.setMessage(message);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				switch (keyCode) {

				// Returning true consumes the back key so the dialog stays up while the task moves
				// behind other apps.
				case KeyEvent.KEYCODE_BACK:
					moveTaskToBack(true);
					ret = true;
					break;

				default:
					ret = false;
				}
				return ret;
			}
		});
		waitingDialog.show();
	}

	/**
	 * 销毁对话框
	 */
	public void dismissWaitingDialog() {
		// The null check covers the case where showWaitingDialog was never called.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only ACTION_DOWN is counted, so one physical press is handled once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// First press shows a toast, clears the field and schedules message 1 after 2000 ms,
			// returning without passing the event on. A second press inside that window calls exit
			// and finish. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5
			// s only warn twice.
			if (this.flag) {
				Util.Toast(context, "再按一次退出程序");
				this.flag = false;
				handler.sendEmptyMessageDelayed(1, 2000);
				return flag;
			} else {
				appContext = new AppContext();
				appContext.exit();
				finish();

			}
		}
		flag = super.dispatchKeyEvent(event);
		return flag;
	}

	/**
	 * Created on the main thread when the activity is built, so messages sent from the
	 * version-check thread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Ends the back-press window opened in dispatchKeyEvent.
			case 1:
				flag = true;
				break;
			case 2:
				/**
				 * 正常更新
				 */
				final String path = (String) msg.obj;
				// arg1 carries the server version number set in checkVersion.
				String banb = String.valueOf(msg.arg1);
				new AlertDialog.Builder(NoSwitchMainActivity.this)
						.setTitle("温馨提示")
						.setMessage(
								"WRT有新版本啦！\n" + "当前版本号：" + code + ";\n" + "最新版本号："
										+ banb + "." + ";\n" + "更新内容：" + des)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										NoSwitchMainActivity.this,
										DownloadService.class);
								// The download URL from the server reaches DownloadService through
								// the "path" extra.
								intent.putExtra("path", path);
								startService(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
				break;

			}
		};
	};

	/**
	 * 方法：检查版本
	 */
	private void checkVersion() {
		// Network work runs on its own thread; its only result reaches the UI as handler message
		// 2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "http://203.0.113.10/api.php?s=user/checkVersion";
				String is = "1";
				String json = "";
				HashMap<String, String> pamars = new HashMap<String, String>();
				pamars.put("version", is);

				try {
					// Posts "version"="1" with a 30000 ms timeout; a null response is ignored with
					// no dialog.
					json = HttpHelper.executePost(path, pamars, 30000);
					if (json != null) {
						JSONObject obj = new JSONObject(json);
						// Proceeds only when success equals 1 and data exists; data is read as a
						// string and parsed again as a JSON object.
						if (obj.has("success")
								&& obj.getInt("success") == 1) {
							if (obj.has("data")) {
								JSONObject info = new JSONObject(obj
										.getString("data"));
								int intServer = info.optInt("version");
								des = info.optString("des");
								String url = info.optString("url");
								// With installed code 5 and server version 6 a dialog is queued;
								// with equal versions nothing happens. A missing version reads as
								// 0 through optInt and never triggers it.
								if (code < intServer) {
									Message msg = new Message();
									msg.what = 2;
									msg.obj = url;
									msg.arg1 = intServer;
									handler.sendMessage(msg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 将返回结果转发给当前标签页的Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// getLocalActivityManager returns the embedded activity of the tab currently shown, which
		// is what receives the result.
		Activity subActivity = getLocalActivityManager().getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		// The host's own handling still runs after any forwarding.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 方法：百度推送服务数据传送
	 */
	private void BaiduSend() {
		Resources resource = getResources();
		String pkgName = getPackageName();
		// Tags come from duisongStr, so the string must be built before this runs.
		List<String> list = Utils.getTagsList(duisongStr);
		PushManager.setTags(getApplicationContext(), list);
		// Starts the push service with the key returned by Utils.getMetaValue for "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(context, "api_key"));
		PushManager.enableLbs(getApplicationContext());
		// Push: 设置自定义的通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Notifications clear when tapped and use the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		// Registers this style under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}
}
