/*
 * Hosts the two-tab main screen: a TabHost holds a home activity and a space activity, and every
 * bottom-bar and side-menu click goes through menuClick, which recolors the menu icons and texts
 * and switches the tab. onCreate builds the views, reads the installed versionCode into code,
 * starts a background version check whose result comes back to the UI thread as a Handler message,
 * and registers with two push services, reading the device token five seconds later. Back presses
 * use the shared flag and the same Handler to require a second press within two seconds before
 * exiting. Activity results are forwarded to the current tab child.
 */
package www.wrt.huishare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.ui.ActivityCollector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.example.Utils;
import www.wrt.huishare.plugin.HttpHelper;
import www.wrt.huishare.plugin.OnTabActivityResultListener;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.MySpaceActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.VIPapplyActivity;
import www.wrt.huishare.widget.CustomProgressDialog;

/**
 * 标签主页的Activity
 *
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * True when no back press is pending; a first back press clears it, and Handler message 1 sets
	 * it back two seconds later.
	 */
	private boolean flag = true;
	private TabHost mTabHost;
	/**
	 * Installed versionCode, read in onCreate and compared with the server's version in
	 * checkVersion; it stays 0 if the package lookup fails, so any positive server version would
	 * then prompt an update.
	 */
	private int code = 0;
	private ImageView iv_main_menu_like, iv_main_menu_vip, iv_main_menu_home,
			iv_main_menu_me;
	private TextView tv_main_guide, tv_main_vip, tv_main_home, tv_main_space;
	private LinearLayout main_menu_guide, main_menu_vip, main_menu_home,
			main_menu_space;
	/**
	 * Update description written by the version-check thread before it posts message 2, then shown
	 * in the update dialog.
	 */
	protected String des;
	/**
	 * Same object as this, kept so anonymous listeners and HTTP callbacks can pass the activity as
	 * a Context.
	 */
	private MainActivity context;
	private AppContext appContext;
	private LinearLayout ll_home, ll_space;
	private ImageView iv_home, iv_space;
	private TextView tv_home, tv_space;
	/**
	 * Most recent progress dialog; it is null until showWaitingDialog first runs, which
	 * dismissWaitingDialog checks for.
	 */
	private CustomProgressDialog waitingDialog = null;
	private ImageView iv_open_right_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_main2);

		// 注册上下文
		context = this;
		//umeng需要
		PushAgent mPushAgent = PushAgent.getInstance(this);  
		mPushAgent.onAppStart();
		mPushAgent.enable(); 
		
		// The token is read after a five-second delay, giving the push agent enabled above time to
		// register; the value is stored both in the cloud config and in the user preferences under
		// device_token.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				String device_token = UmengRegistrar.getRegistrationId(context); 
				CloudConfig.getCloudConfig().putString(
						MainActivity.this.getApplicationContext(),
						"device_token", device_token);
				// commit writes synchronously here, since this Runnable runs on the main-thread
				// Handler created just above.
				Util.getSharedUser(context).edit().putString("device_token", device_token).commit();
				Log.e("MyTag", "MainActivity获取设备ID = " + device_token);
			}
		}, 5*1000);

		// Views and tabs are built first because initViews may already switch tabs based on the
		// launching intent.
		initViews();// 初始化所有控件
		// 获取当前版本号
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			// code is set here, before checkVersion starts its thread, which compares the server
			// version against it.
			code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 检测版本更新
		checkVersion();

		// 将当前Activity放入管理器
		AppContext.activityList.add(this);

		// 获得apikey进行云推送的初始化工作
		PushManager.startWork(this.getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	/**
	 * Undoes the add in onCreate so the shared activity list does not keep this destroyed
	 * instance.
	 */
	@Override
	protected void onDestroy() {
		// 将当前Activity移出管理器
		AppContext.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化当前控件
	 */
	private void initViews() {
		// 底部menu
		main_menu_guide = (LinearLayout) findViewById(R.id.main_menu_guide);
		main_menu_vip = (LinearLayout) findViewById(R.id.main_menu_vip);
		main_menu_home = (LinearLayout) findViewById(R.id.main_menu_home);
		main_menu_space = (LinearLayout) findViewById(R.id.main_menu_space);

		// All four bottom items and both side items share one listener that forwards to menuClick,
		// which tells them apart by view id.
		main_menu_guide.setOnClickListener(menuListener);
		main_menu_vip.setOnClickListener(menuListener);
		main_menu_home.setOnClickListener(menuListener);
		main_menu_space.setOnClickListener(menuListener);

		// 底部menu图片
		iv_main_menu_like = (ImageView) findViewById(R.id.iv_main_menu_like);
		iv_main_menu_vip = (ImageView) findViewById(R.id.iv_main_menu_vip);
		iv_main_menu_home = (ImageView) findViewById(R.id.iv_main_menu_home);
		iv_main_menu_me = (ImageView) findViewById(R.id.iv_main_menu_me);

		// 底部menu文字
		tv_main_guide = (TextView) findViewById(R.id.tv_main_guide);
		tv_main_vip = (TextView) findViewById(R.id.tv_main_vip);
		tv_main_home = (TextView) findViewById(R.id.tv_main_home);
		tv_main_space = (TextView) findViewById(R.id.tv_main_space);

		ll_home = (LinearLayout) findViewById(R.id.ll_zh_main_menu_home);
		iv_home = (ImageView) findViewById(R.id.iv_zh_main_menu_home);
		tv_home = (TextView) findViewById(R.id.tv_zh_main_home);

		ll_home.setOnClickListener(menuListener);

		ll_space = (LinearLayout) findViewById(R.id.ll_zh_main_menu_space);
		iv_space = (ImageView) findViewById(R.id.iv_zh_main_menu_space);
		tv_space = (TextView) findViewById(R.id.tv_zh_main_space);

		ll_space.setOnClickListener(menuListener);

		// Tabs are added only after setup; index 0 is HOME and index 1 is SPACE, the indices that
		// menuClick switches to.
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		initTabHost();
		// 默认显示第一个
		mTabHost.setCurrentTab(0);

		// An action extra of 0 or 1 replays a side-menu click for home or space; any other value,
		// including the missing-extra default of -1, leaves tab 0 shown with no highlight changed.
		int action = getIntent().getIntExtra("action", -1);
		switch (action) {
		case 0:
			// 模拟左侧菜单点击事件
			menuClick(ll_home);
			break;

		case 1:
			// 模拟左侧菜单点击事件
			menuClick(ll_space);
			break;

		default:
			break;
		}

	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 注册底部菜单点击事件
			menuClick(v);
		}
	};

	/**
	 * 底部菜单menu点击事件
	 * 
	 * @param v
	 */
	private void menuClick(View v) {

		// Each case repaints highlight state and picks a tab: bottom guide, vip and home all show
		// tab 0, bottom space shows tab 1, and the side home and space items show tabs 0 and 1;
		// unknown ids do nothing.
		switch (v.getId()) {
		case R.id.main_menu_guide:
			// 文章 导购
			iv_main_menu_like.setImageResource(R.drawable.main_menu_like_green);
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			iv_main_menu_home.setImageResource(R.drawable.main_menu_home_gray);
			iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);

			tv_main_guide.setTextColor(getResources().getColor(
					R.color.theme_bar));
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
			tv_main_home.setTextColor(getResources().getColor(R.color.gray));
			tv_main_space.setTextColor(getResources().getColor(R.color.gray));

			mTabHost.setCurrentTab(0);
			break;

		// VIP also resets both side-menu icons to their normal images and their texts to the theme
		// color before highlighting itself, then shows tab 0.
		case R.id.main_menu_vip:
			// VIP
				iv_home.setImageResource(R.drawable.ic_home_normal);
				iv_space.setImageResource(R.drawable.ic_space_normal);

				tv_home.setTextColor(getResources().getColor(R.color.theme_bar));
				tv_space.setTextColor(getResources().getColor(R.color.theme_bar));

				iv_main_menu_like.setImageResource(R.drawable.main_menu_like_gray);
				iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_green);
				iv_main_menu_home.setImageResource(R.drawable.main_menu_home_gray);
				iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);

				tv_main_guide.setTextColor(getResources().getColor(R.color.gray));
				tv_main_vip.setTextColor(getResources().getColor(R.color.my_press));
				tv_main_home.setTextColor(getResources().getColor(R.color.gray));
				tv_main_space.setTextColor(getResources().getColor(R.color.gray));

				mTabHost.setCurrentTab(0);
			break;

		case R.id.main_menu_home:
			// 我的首页
			iv_main_menu_like.setImageResource(R.drawable.main_menu_like_gray);
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			iv_main_menu_home.setImageResource(R.drawable.main_menu_home_green);
			iv_main_menu_me.setImageResource(R.drawable.main_menu_me_gray);

			tv_main_guide.setTextColor(getResources().getColor(R.color.gray));
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
			tv_main_home.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_main_space.setTextColor(getResources().getColor(R.color.gray));

			mTabHost.setCurrentTab(0);
			break;

		case R.id.main_menu_space:
			// 空间
			iv_main_menu_like.setImageResource(R.drawable.main_menu_like_gray);
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			iv_main_menu_home.setImageResource(R.drawable.main_menu_home_gray);
			iv_main_menu_me.setImageResource(R.drawable.main_menu_me_green);

			tv_main_guide.setTextColor(getResources().getColor(R.color.gray));
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));
			tv_main_home.setTextColor(getResources().getColor(R.color.gray));
			tv_main_space.setTextColor(getResources().getColor(R.color.theme_bar));

			mTabHost.setCurrentTab(1);
			break;

		// 以下为左侧滑动菜单
		case R.id.ll_zh_main_menu_home:
			// 首页
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));

			iv_home.setImageResource(R.drawable.ic_home_press);
			iv_space.setImageResource(R.drawable.ic_space_normal);

			tv_home.setTextColor(getResources().getColor(R.color.my_press));
			tv_space.setTextColor(getResources().getColor(R.color.theme_bar));

			mTabHost.setCurrentTab(0);
			break;

		case R.id.ll_zh_main_menu_space:
			// 空间
			iv_main_menu_vip.setImageResource(R.drawable.main_menu_vip_gray);
			tv_main_vip.setTextColor(getResources().getColor(R.color.gray));

			iv_home.setImageResource(R.drawable.ic_home_normal);
			iv_space.setImageResource(R.drawable.ic_space_press);

			tv_home.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_space.setTextColor(getResources().getColor(R.color.my_press));

			mTabHost.setCurrentTab(1);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置TabHost中的内容
	 */
	private void initTabHost() {
		// Each tab's content is a whole activity run through the TabActivity's local activity
		// manager, which onActivityResult queries for the current child.
		mTabHost.addTab(mTabHost.newTabSpec("HOME")
				.setIndicator("home")
				.setContent(new Intent(this, MyHomeActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("SPACE")
				.setIndicator("space")
				.setContent(
						new Intent(this, MySpaceActivity.class)));
	}

	/**
	 * 判断用户等级
	 * 
	 * @return
	 */
	private boolean isUserRank() {
		// Returns true only when the stored user_rank is exactly the string 2, and a missing rank
		// falls to the else branch; otherwise it starts an asynchronous progress query when
		// online, or toasts when offline, and returns false without waiting for that query.
		boolean isRank = false;
		SharedPreferences sp = Util.getSharedUser(context);
		String user_rank = sp.getString("user_rank", null);
		if ("2".equals(user_rank)) {
			isRank = true;
		} else {
			if (Util.checkNet(context)) {

				ApplyProgress();
			} else {
				Util.Toast(context, "网络不可用，无法判断用户等级");
			}
			isRank = false;

		}

		return isRank;
	}

	/**
	 * 向服务器查询VIP申请进度，并根据返回的状态弹出对应提示
	 */
	private void ApplyProgress() {
		// The POST carries its values in the query string: route s, version 1 and the stored
		// user_id, which is null when no user is stored.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "System/step");
		params.addQueryStringParameter("version", "1");
		SharedPreferences sp = Util.getSharedUser(context);
		String userId = sp.getString("user_id", null);
		params.addQueryStringParameter("userId", userId);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

						// The waiting dialog shown here is closed in both onFailure and onSuccess
						// before any message appears.
						showWaitingDialog("请稍后...\n正在验证您当前的用户等级");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "验证失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "验证失败");
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								// Only a response with success equal to 1 reaches the switch; a
								// missing key, another value, an empty body or malformed JSON each
								// end in the same failure toast.
								if (json.has("success")) {
									int success = json.getInt("success");
									if (success == 1) {
										// data selects the dialog: 1 means an application is in
										// progress and offers no action, 2 means the profile is
										// incomplete and offers login, 3 means rejection and
										// offers reapplying; anything else, including a missing
										// data key read as 0, offers a new application.
										int members = json.optInt("data");
										String msg = json.optString("msg");
										switch (members) {
										case 1: {
											// 正在申请....
											new AlertDialog.Builder(context)
													.setTitle("验证提示")
													.setMessage(msg)
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																}
															})
													.setNegativeButton("取消",
															null).create()
													.show();
											break;
										}

										case 2: {
											// 信息填写未完成
											new AlertDialog.Builder(context)
													.setTitle("验证提示")
													.setMessage(
															msg
																	+ "\n请重新登录重置用户信息...")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	startActivity(new Intent(
																			context,
																			LoginActivity.class));
																}
															})
													.setNegativeButton("取消",
															null).create()
													.show();
											break;
										}

										case 3: {
											// 审核未通过
											new AlertDialog.Builder(context)
													.setTitle("验证提示")
													.setMessage(
															msg + "/请重新申请...")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	startActivity(new Intent(
																			context,
																			VIPapplyActivity.class));
																}
															})
													.setNegativeButton("取消",
															null).create()
													.show();
											break;
										}

										default: {
											// 没有申请
											new AlertDialog.Builder(context)
													.setTitle("验证提示")
													.setMessage(
															msg + "/现在申请？")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	startActivity(new Intent(
																			context,
																			VIPapplyActivity.class));
																}
															})
													.setNegativeButton("取消",
															null).create()
													.show();
											break;
										}
										}
									} else {
										Util.Toast(context, "验证失败");
									}
								} else {
									Util.Toast(context, "验证失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "验证失败");
							}

						}
					}

				});

	}

	/**
	 * 显示dialog
	 */
	public void showWaitingDialog(String str) {
		// A new dialog is created on every call and replaces the field's previous reference.
		waitingDialog = CustomProgressDialog.createDialog(this);
		waitingDialog.setMessage(str);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be cancelled; instead Back sends the whole task to the background
		// while the dialog stays up, and other keys pass through.
		waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					moveTaskToBack(true);
					return true;
				}
				}
				return false;
			}
		});
		waitingDialog.show();
	}

	/**
	 * dismiss the dialog
	 */
	public void dismissWaitingDialog() {
		// Does nothing if no dialog has been shown yet or it is already closed.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/**
	 * 为了防止意外退出，为MainActivity注册按下返回键监听事件
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of Back is handled, so the matching key-up never counts as a
		// second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// First press: toast, call ActivityCollector.finishAll, and schedule message 1 to
			// re-arm flag after 2000 ms; returning here without calling super keeps the default
			// back handling from running.
			if (flag == true) {
				Util.Toast(context, "再按一次退出程序");
				flag = false;
				ActivityCollector.finishAll();
				handler.sendEmptyMessageDelayed(1, 2000);
				return false;

			} else {
				// Second press within the window: exits through a new AppContext, clears
				// key_logined in the cloud config and finishes this activity; the event still
				// falls through to super afterwards.
				appContext = new AppContext();
				appContext.exit();
				// 退出后将登录符设为false
				CloudConfig.getCloudConfig().putBoolean(context,
						"key_logined", false);
				ActivityCollector.finishAll();
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * version-check thread are handled where dialogs can be shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				flag = true;
				break;

			// Message 2 carries the download URL in obj and the server versionCode in arg1; for
			// example, installed code 5 and server version 7 show a dialog listing 5 and 7 with
			// des, and Update starts DownloadService with the URL under path.
			case 2:
				String path = (String) msg.obj;
				final String banb = String.valueOf(msg.arg1);
				AlertDialog dialog = new AlertDialog.Builder(
						MainActivity.this)
						.setTitle("温馨提示")
						.setMessage(
								"WRT有新版本啦！\n当前版本号：" + code + ";\n最新版本号："
										+ banb + ".;\n更新内容：" + des)
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												MainActivity.this,
												DownloadService.class);
										intent.putExtra("path", path);
										startService(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create();
				dialog.show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 检测版本更新
	 */
	private void checkVersion() {

		// The request runs on a plain thread because HttpHelper.executePost returns its reply
		// synchronously; it is passed 30000 along with the version parameter.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String path = "http://203.0.113.10/api.php?s=user/checkVersion";
					HashMap<String, String> pamars = new HashMap<>();
					pamars.put("version", "1");
					String json = HttpHelper.executePost(path, pamars, 30000);
					LogUtil.s("checkVersion:" + json);
					// A null reply, or any shape other than success 1 with a data field, ends
					// silently; JSON errors are only printed.
					if (json != null) {
						JSONObject obj = new JSONObject(json);
						if (obj.has("success")) {
							int s = obj.getInt("success");
							if (s == 1) {
								if (obj.has("data")) {
									// getString returns the data value as text, which is then
									// parsed again into an object.
									JSONObject data = new JSONObject(obj
											.getString("data"));
									int version = data.optInt("version");
									des = data.optString("des");
									String url = data.optString("url");
									// A prompt is posted only when the server version is strictly
									// higher; an equal version, or a missing one read as 0, posts
									// nothing.
									if (code < version) {
										Message msg = new Message();
										msg.what = 2;
										msg.obj = url;
										msg.arg1 = version;
										handler.sendMessage(msg);

									}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results arrive at the TabActivity, so they are passed to the current tab child when it
		// implements OnTabActivityResultListener, before the default handling runs.
		Activity subActivity = this.getLocalActivityManager()
				.getCurrentActivity();

		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Matches no id, so any view wired to this listener does nothing; the menu items use
	 * menuListener instead.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}


	/**
	 * 判断应用是否安装
	 * 
	 * @param uri
	 * @return
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			// A successful lookup by package name counts as installed; a NameNotFoundException
			// counts as not installed.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
