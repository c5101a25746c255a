/*
 * Drives sign-in: it checks the typed credentials, POSTs them as JSON through a shared Volley
 * queue, and branches on the reply's status field. On success the bound communities are saved to
 * CloudConfig, and the first community's W_TALK address starts SIP registration through InitSIP; a
 * W_MSG address becomes a pending subscription. The inner receiver is registered in onCreate and
 * unregistered in onDestroy, and it listens for register-state broadcasts. It acts only after
 * loginSIP has given it an ip, so the HTTP reply must be handled before a broadcast can matter. On
 * a successful registration it sends the pending subscription, marks the user logged in, opens
 * FragmentTabs once and finishes.
 */
package com.lansato.sip.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.InitSIP;
import com.lansato.sip.RegisterPush;
import com.lansato.sip.UpdateManager;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.service.UDPService;
import com.lansato.sip.struct.Struct_reg_state;
import com.lansato.sip.struct.Struct_wrt_sub_pub_event_info;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * Serves as the click listener for the login, new-user and find-password views that initTitleView
 * wires up.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText usernameEditText, passwordEditText;
	private Button loginButton;
	private View newUser, findPassword;

	private ProgressDialog progressDialog;

	/**
	 * Lives as long as the activity; loginSIP hands it the SIP ip and the subscription, so it must
	 * exist before any login reply arrives.
	 */
	private MyBroadcastReceive myBroadcastReceive;

	private TitleBarView mTitleBarView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cactivity_login_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login);
		newUser = findViewById(R.id.newUser);
		findPassword = findViewById(R.id.findPassword);
		initTitleView();

		// Registered before any login can start, so no register-state broadcast can arrive
		// unheard.
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.register.state");
		if (Build.VERSION.SDK_INT >= 33) {
			// On API 33 and above the receiver is not exported, so only this app's own broadcasts
			// reach it.
			registerReceiver(myBroadcastReceive, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myBroadcastReceive, intentFilter);
		}

		// Pre-fills the username that loginSIP saved after an earlier successful HTTP login.
		String username = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
		usernameEditText.setText(username);

		// One dialog is reused across attempts; attemptLogin shows it, and whichever callback,
		// dialog or receiver ends the flow dismisses it.
		progressDialog = new ProgressDialog(this);

		UpdateManager.getUpdateManager().checkAppUpdate(this, false);
	}

	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.login);
		mTitleBarView.setBackgroundBlue();

		loginButton.setOnClickListener(this);
		newUser.setOnClickListener(this);
		findPassword.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver would leak if it stayed
		// registered.
		unregisterReceiver(myBroadcastReceive);
		super.onDestroy();
	}

	/**
	 * Time of the last back press that only showed the hint; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	@Override
	public void onBackPressed() {

		// Two-press exit: presses at 10000 and 11500 ms exit, while presses at 10000 and 12500
		// only show the hint again and reset the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();

			// Leaving the login screen also stops UDPService.
			Intent intent = new Intent(getApplicationContext(), UDPService.class);
			stopService(intent);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.newUser:
			newUser();
			break;
		case R.id.login:
			attemptLogin();
			break;
		case R.id.findPassword:
			findPassword();
			break;
		}

	}

	private void findPassword() {
		Intent intent = new Intent(getApplicationContext(), ForgotPassword1Activity.class);
		startActivity(intent);
	}

	private void newUser() {
		Intent intent = new Intent(getApplicationContext(), Register1Activity.class);
		startActivity(intent);
	}

	/**
	 * Shown when the account has no bound extension; the positive button passes the same
	 * credentials to BindDeviceActivity, and cancel only closes the dialog because the caller has
	 * already dismissed the progress dialog.
	 */
	private void unbindDialog(final String username, final String password) {
		new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
				.setMessage("还没有绑定任何分机!\n必须绑定分机后才能登陆!").setPositiveButton("马上绑定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 绑定分机页面
						BindDeviceActivity.actionStart(LoginActivity.this, username, password);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * Lists community names in server order, so a tapped item's index matches its position in
	 * bindServerAddressList; cancel dismisses the progress dialog.
	 */
	private void multiBindDialog(final String username, final String password,
			final LoginOkReponseJson loginOkReponseJson,
			final ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList) {

		String[] items = new String[bindServerAddressList.size()];
		for (int i = 0; i < bindServerAddressList.size(); i++) {
			items[i] = bindServerAddressList.get(i).getName();
		}

		new AlertDialog.Builder(this).setTitle("选择要登录的小区").setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(which);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				}).create().show();
	}

	/**
	 * Exceptions thrown here propagate into the try block of the HTTP success callback and are
	 * shown as a failure toast there.
	 */
	private void parseLoginOkReponseJson(String username, String password, LoginOkReponseJson loginOkReponseJson)
			throws Exception {

		ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList = loginOkReponseJson
				.getBindServerAddressList();
		// An empty list means nothing is bound, so only the binding prompt is shown and SIP
		// registration never starts.
		if (bindServerAddressList.size() == 0) {
			// 还没有绑定任何分机, 提示用户去绑定分机.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			unbindDialog(username, password);
		} else {

			// 将所有小区编号及名字保存到配置中
			Set<String> communityIdList = new LinkedHashSet<String>();
			// LinkedHashSet keeps server order and drops duplicates, so two communities with the
			// same name store that name only once.
			Set<String> communityNameList = new LinkedHashSet<String>();
			for (int i = 0; i < bindServerAddressList.size(); i++) {
				// Each id also becomes its own config key mapped to its name, so a name can later
				// be looked up by id.
				communityIdList.add(bindServerAddressList.get(i).getId());
				communityNameList.add(bindServerAddressList.get(i).getName());

				// 每个小区编号, 与对应的名字
				CloudConfig.getCloudConfig().putString(LoginActivity.this, bindServerAddressList.get(i).getId(),
						bindServerAddressList.get(i).getName());
			}

			CloudConfig.getCloudConfig().putNames(LoginActivity.this, "communityNames",
					communityNameList);
			CloudConfig.getCloudConfig().putCommunityId(LoginActivity.this, "communityIds",
					communityIdList);

			// 默认登录第一个小区
			LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(0);
			loginSIP(username, password, loginOkReponseJson, bindServerAddress);
		}
	}

	/**
	 * Only entries named W_TALK or W_MSG (any case) are used, each with just its first address;
	 * entries with an empty address list are skipped. With no W_TALK entry the receiver's ip stays
	 * unset and every register broadcast is ignored.
	 */
	private void loginSIP(String username, String password, LoginOkReponseJson loginOkReponseJson,
			LoginOkReponseJson.BindServerAddress bindServerAddress) {
		ArrayList<LoginOkReponseJson.ServerAddress> ServerAddressList = bindServerAddress.getServerAddressList();
		Log.e("unlockedFragment", "ServerAddressList:" + ServerAddressList);
		for (LoginOkReponseJson.ServerAddress serverAddress : ServerAddressList) {
			String name = serverAddress.getName();
			if (name.equalsIgnoreCase("W_TALK")) {
				ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
				if (addressList.size() != 0) {
					LoginOkReponseJson.Address address = addressList.get(0);
					String ip = address.getDomin();
					int port = address.getPort();
					Log.e(getClass().getName(), "ip:" + ip);
					Log.e(getClass().getName(), "port:" + port);

					// Set before InitSIP.register below, so the receiver can match the broadcast
					// for this server.
					myBroadcastReceive.setIp(ip);

					// The username goes both to CloudConfig and to the default shared preferences
					// under "username"; onCreate reads the CloudConfig copy back.
					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_username", username);
					android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("username", username).commit();
					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_password", password);

					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_smarthome_server", ip);
					CloudConfig.getCloudConfig().putInt(getApplicationContext(), "key_smarthome_port", port);

					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_appid",
							loginOkReponseJson.getAppID());
					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_communityid",
							bindServerAddress.getId()); // 将小区ID存放
					Log.e("unlockedFragment", "bindServerAddress.getId():" + bindServerAddress.getId());
					CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_communityname",
							bindServerAddress.getName()); // 将小区名称放
					// Registration uses the reply's app ID as the account; the result comes back
					// later as a register-state broadcast handled by MyBroadcastReceive.
					InitSIP.register(loginOkReponseJson.getAppID(), password, "", ip, port, null, 0);
				}

			} else if (name.equalsIgnoreCase("W_MSG")) {
				ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
				if (addressList.size() != 0) {
					LoginOkReponseJson.Address address = addressList.get(0);
					String ip = address.getDomin();
					int port = address.getPort();

					Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info = new Struct_wrt_sub_pub_event_info();
					struct_wrt_sub_pub_event_info.setPresentity("sip:W_MSG@" + ip + ":" + port);
					struct_wrt_sub_pub_event_info.setEventname("W_MSG");
					struct_wrt_sub_pub_event_info.setType("application");
					struct_wrt_sub_pub_event_info.setSubtype("message+json");
					struct_wrt_sub_pub_event_info.setExpires(600);
					struct_wrt_sub_pub_event_info.setContentsize(0);
					struct_wrt_sub_pub_event_info.setContent("");

					// Not sent here; the receiver sends it once registration reports success.
					myBroadcastReceive.setStruct_wrt_sub_pub_event_info(struct_wrt_sub_pub_event_info);
				}
			}
		}

		// 注册推送
		RegisterPush.getRegisterPush(getApplicationContext()).start();
	}

	/**
	 * Both fields are trimmed, so input of only spaces counts as empty and no request is sent.
	 */
	private void attemptLogin() {
		final String username = usernameEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString().trim();

		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入帐号和密码", Toast.LENGTH_SHORT).show();
			return;
		}

		progressDialog.setMessage("正在登录");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		LoginJson loginJson = new LoginJson();
		loginJson.setUserName(username);
		loginJson.setPassword(password);
		loginJson.setCa("0");

		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST,
				"https://login.example:8443/tnserver/user/apps", loginJson.getJson(), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The progress dialog closes as soon as any reply arrives; from here the
						// flow continues through dialogs or the receiver.
						Log.e("loginDebug", "responseLogin:" + response);

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						try {

							// A missing or non-integer status throws, and the catch below turns it
							// into a failure toast.
							int bodyStatus = (Integer) response.get("status");
							// Status 0 means a wrong password, 1 success and 2 an unknown account;
							// any other value only closes the dialog.
							if (bodyStatus == 0) {
								LoginErrorReponseJson errorReponseJson = LoginErrorReponseJson.parse(response);
								Log.e("loginDebug", "errorReponseJson:" + errorReponseJson.getStatus());
								Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
							}

							if (bodyStatus == 1) {
								LoginOkReponseJson loginOkReponseJson = LoginOkReponseJson.parse(response);

								Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
								// Parse or storage errors thrown here land in the catch with their
								// message shown.
								parseLoginOkReponseJson(username, password, loginOkReponseJson);

							} else if (bodyStatus == 2) {
								Toast.makeText(getApplicationContext(), "账号未注册或者不存在", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("loginDebug", "Exception:" + e.getMessage());
							Toast.makeText(getApplicationContext(), "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Covers network and HTTP-level failures, where no JSON status is
						// available.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
					}
				});

		VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Holds the login state between the HTTP reply and the asynchronous SIP register result.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {

		/**
		 * Guards against opening FragmentTabs twice if several success broadcasts arrive before
		 * finish takes effect.
		 */
		private boolean started = false;

		/**
		 * Null until loginSIP runs; until then every broadcast is ignored.
		 */
		private String ip;

		public void setIp(String ip) {
			this.ip = ip;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.lansato.sip.action.register.state")) {
				Struct_reg_state struct_reg_state = (Struct_reg_state) intent.getSerializableExtra("data");

				if (ip == null) {
					return;
				}
				try {
					String domain = struct_reg_state.getDomain();
					domain = domain.split(":")[1];

					// Acts only on the state of the server this login registered with, not on
					// other registrations.
					if (domain.equalsIgnoreCase(ip)) {

						int type = struct_reg_state.getRes();

						if (type == Struct_reg_state.TYPE_REGISTER_OK) {
							// Subscribes once, then clears the field so a later success broadcast
							// does not subscribe again.
							if (struct_wrt_sub_pub_event_info != null) {
								CmdHelper.SET_SUBSCRIBER_EVENT(CmdHelper.getInstance(), struct_wrt_sub_pub_event_info);
								struct_wrt_sub_pub_event_info = null;
							}

							// The "key_logined" flag saved below records that SIP registration has
							// succeeded, not just the HTTP login.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// 保存登录成功标志
							CloudConfig.getCloudConfig().putBoolean(getApplicationContext(),
									"key_logined", true);

							if (!started) {
								started = true;
								Intent i = new Intent();

								// SINGLE_TOP reuses FragmentTabs if it is already at the top of
								// the task instead of stacking a new one.
								i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

								i.setClass(LoginActivity.this.getApplicationContext(), FragmentTabs.class);
								startActivity(i);
								Log.e("", "启动主界面");
							}
							// Runs even when started is already true, so a repeat success
							// broadcast still closes this screen.
							finish();
						} else if (type == Struct_reg_state.TYPE_REGISTER_FAIL) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
				}
			}

		}

		/**
		 * The pending subscription that loginSIP fills from the W_MSG entry; it stays null when
		 * the reply has no such entry.
		 */
		private Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info;

		public void setStruct_wrt_sub_pub_event_info(
				Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info) {
			this.struct_wrt_sub_pub_event_info = struct_wrt_sub_pub_event_info;
		}
	}

}
