/*
 * Handles user sign-in. The screen checks the phone number and password, posts them to the app's
 * API, and on a success flag of 1 stores the returned user record and the credentials. It then
 * tags the push service with the user id, registers the saved push device token with the web
 * server, starts HuiBleService and closes itself. onCreate reads a cached avatar URL before
 * initViews runs, because initViews uses it to decide whether to download the avatar. Register and
 * forgot-password links only launch other activities.
 */
package www.wrt.huishare.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.RegisterPushJson;
import com.lansato.sip.json.RegisterPushResponseJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.utils.DownLoadImage;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CircularImage;
import www.wrt.huishare.widget.ClearEditText;
import www.wrt.huishare.widget.MaxLengthWatcher;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 整个类的成员变量private LoginActivity context;
	 */
	private LoginActivity context;
	private CircularImage cover_user_photo;// 用户头像
	private ClearEditText et_username;// 用户帐号
	private ClearEditText et_password;// 用户密码
	private TextView tv_register;// 新用户注册
	private TextView tv_forgot_password;// 忘记密码？
	private Button bt_login;// 立即登录按钮

	/**
	 * 判断是否开启了BLE服务，默认为false
	 */
	private boolean booBleStart = false;
	/**
	 * Avatar URL read from the shared user preferences in onCreate. It is null when none was
	 * saved, and then initViews keeps the default image.
	 */
	private String face;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_login);
		context = this;
		// Must run before initViews, which reads face.
		face = Util.getSharedUser(context).getString("face", null);
		initViews();
		AppContext.activityList.add(LoginActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume with the name UserUtils saved, so any text the user typed before
		// leaving the screen is replaced.
		et_username.setText(UserUtils.getLoinUsername(context));
	}

	/**
	 * initViews 初始化各个组件的找寻与初始化
	 */
	private void initViews() {
		cover_user_photo = (CircularImage) this.findViewById(R.id.cover_user_photo);
		et_username = (ClearEditText) this.findViewById(R.id.et_username);
		// Limits the username to 11 characters; the password below is limited to 20.
		et_username.addTextChangedListener(new MaxLengthWatcher(11, et_username));
		et_password = (ClearEditText) this.findViewById(R.id.et_password);
		et_password.addTextChangedListener(new MaxLengthWatcher(20, et_password));
		tv_register = (TextView) this.findViewById(R.id.tv_register);
		tv_forgot_password = (TextView) this.findViewById(R.id.tv_forgot_password);
		bt_login = (Button) this.findViewById(R.id.bt_login);
		// The default image is set first so it stays visible when the download is skipped or has
		// not finished yet.
		cover_user_photo.setImageResource(R.drawable.denglutouxiang);
		//头像不为空且有网络才从新加载头像
		if(Util.isNotEmpty(face) && Util.checkNet(context)){
			DownLoadImage downLoadImage = new DownLoadImage(face);
			downLoadImage.loadImage(new DownLoadImage.ImageCallback() {
				@Override
				public void getDrawable(Drawable draw) {
					cover_user_photo.setImageDrawable(draw);
				}
			});
		}
		tv_register.setOnClickListener(this);
		tv_forgot_password.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:// 立即登录按钮
			// The checks run in order: empty username, empty password, no network. Only the first
			// failing check shows a toast, and login() is called only when all three pass.
			if (Util.isEmpty(et_username.getText().toString())) {
				Util.Toast(context, "用户名不能为空");
			} else if (Util.isEmpty(et_password.getText().toString())) {
				Util.Toast(context, "密码不能为空");
			} else if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
			} else {
				login();
			}
			break;
		case R.id.tv_register:// 新用户注册按钮
			startActivity(new Intent(context, www.wrt.huishare.activity.PhoneVerificationActivity.class));
			break;
		case R.id.tv_forgot_password:// 忘记密码
			startActivity(new Intent(context, www.wrt.huishare.activity.ForgotPasswordActivity.class));
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 登录
	 */
	private void login() {
		RequestParams params = new RequestParams(); //封装请求参数
		// The s parameter names the API route. The same endpoint is called later with the
		// Push/index and push/index routes.
		params.addQueryStringParameter("s", "User/login");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("phone", et_username.getText().toString());
		params.addQueryStringParameter("password", et_password.getText().toString());
		params.addQueryStringParameter("type", "1");

		HttpUtils http = new HttpUtils();
		// The POST is asynchronous. onStart shows the waiting dialog, and every branch of
		// onSuccess and onFailure below dismisses it.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showWaitingDialog("正在登陆...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// String.valueOf turns a null result into the text "null". That text is not empty,
				// so it reaches the JSONObject constructor, throws JSONException and ends in the
				// failure toast.
				String result = String.valueOf(responseInfo.result);
				Log.d("MyTag", "慧享园登录 result:" + result);
				if (Util.isEmpty(result)) {
					dismissWaitingDialog();
					Util.Toast(context, "登录失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// Only success == 1 counts as a login. A missing key or any other number
						// shows the server's msg, which is empty text when msg is absent. A
						// non-numeric success value throws JSONException.
						if (json.has("success") && json.getInt("success") == 1) {
							//先获取success为1，即登录正常-->需要登录慧享园，拿到user_id-->然后注册百度与友盟池
							if (json.has("data")) {
								// data is parsed from its string form. A value that is not a JSON
								// object throws JSONException and ends in the failure toast.
								JSONObject jsondata = new JSONObject(json.optString("data"));
								if (jsondata != null) {
									// Saves the user record before umengPushToWeb runs, and
									// umengPushToWeb reads the user id through UserUtils.
									UserUtils.Login(context, jsondata);
									UserUtils.saveLogin(LoginActivity.this, et_username.getText().toString(), et_password.getText().toString());
									// These CloudConfig credentials are the ones sendUMDV later
									// reads for its registration body.
									CloudConfig.getCloudConfig().putString(LoginActivity.this, "key_username", et_username.getText().toString());
									CloudConfig.getCloudConfig().putString(LoginActivity.this, "key_password", et_password.getText().toString());
									// Each fresh login resets both flags to false.
									CloudConfig.getCloudConfig().putBoolean(LoginActivity.this, "key_logined", false);
									CloudConfig.getCloudConfig().putBoolean(LoginActivity.this, "booHasApplyCommunity", false);
									List<String> list = new ArrayList<>();
									// The push tag is "s" followed by the user id. For example,
									// user_id 42 gives the tag "s42", and a missing user_id gives
									// just "s".
									list.add("s"+jsondata.optString("user_id"));
									PushManager.setTags(context, list);

								}
							}
							Util.Toast(LoginActivity.this, "登录成功");
							// Both push registrations run even when data was absent.
							// umengPushToWeb reads device_token from CloudConfig, while
							// putDeviceToken reads it from the shared user preferences.
							umengPushToWeb();
							putDeviceToken(Util.getSharedUser(context).getString("device_token",null));
							System.out.println("----------->>"+Util.getSharedUser(context).getString("device_token",null));

							dismissWaitingDialog();
							//慧享园登录完成后，立刻再次开启BLE服务。
							Log.e("MyTag", "慧享园登录成功后，立刻在此启动HuiBleService服务");
							// The BLE service is started after the dialog is dismissed and before
							// finish, so it keeps running once this screen closes.
							startService(new Intent(LoginActivity.this, HuiBleService.class));
							booBleStart = true;
							// The push requests above are still in flight when the screen
							// finishes, and their callbacks run afterwards.
							context.finish();
						} else {
							dismissWaitingDialog();
							// A failed login keeps the screen open so the user can retry.
							Util.Toast(context, json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissWaitingDialog();
						Util.Toast(context, "登录失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				LogUtil.s("----->>:" + msg);
				Util.Toast(context, "登录失败");
			}
		});
	}

	/**
	 * 友盟提交web
	 *
	 * @param device_token
	 */
	private void putDeviceToken(final String device_token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With a null token the thread ends without sending any request.
				if (device_token != null) {
					Log.e("MyTag", "putDeviceToken友盟的设备标识:" + device_token);
					RequestParams params = new RequestParams(); // 封装请求参数
					params.addQueryStringParameter("s", "Push/index");
					params.addQueryStringParameter("version", "1");
					params.addQueryStringParameter("device_tokens", device_token);
					params.addQueryStringParameter("type", "1");
					// The user id comes from the shared user preferences, unlike umengPushToWeb,
					// which gets it through UserUtils.
					params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));

					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									Log.e("MyTag", "友盟设备表示发送失败"+arg1);
								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									Log.e("MyTag", "友盟设备表示发送成功-->" + String.valueOf(arg0.result));
								}
							});
				}
			}
		}).start();
	}


	/**
	 * 请求友盟推送
	 */
	private void sendUMDV(final String device_token) {
		// These are the credentials stored under key_username and key_password during a successful
		// login.
		String username = CloudConfig.getCloudConfig().getString(context, "key_username");
		String password = CloudConfig.getCloudConfig().getString(context, "key_password");
		RegisterPushJson registerPushJson = new RegisterPushJson();
		registerPushJson.setUsername(username);
		registerPushJson.setPassword(password);
		registerPushJson.setSystemType("android");
		registerPushJson.setAppType("bleDoor");
		registerPushJson.setDevice_token(device_token);
		registerPushJson.setProduction(true);

		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient okHttpClient = okHttpSingleton.getClient();
		StringParser parser = new StringParser();
		OkHttpRequest okHttpRequest = new OkHttpRequest(1, "https://smart.vendor.example:8443/homeServer/register/setDeviceToken", registerPushJson.getJson());
		okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
			}

			@Override
			public void onResponse(String s) {
				super.onResponse(s);
				JSONObject response;
				try {
					response = new JSONObject(s);
					RegisterPushResponseJson registerPushResponseJson = RegisterPushResponseJson.parse(response);
					// parse can yield null, and then nothing is stored. Status 1 saves the token
					// under CloudConfig's device_token key, the key umengPushToWeb reads. Status 0
					// only logs, and any other status is ignored.
					if (null != registerPushResponseJson) {
						if (registerPushResponseJson.getStatus() == 1) {
							Log.e("", "---友盟推送注册成功");
							CloudConfig.getCloudConfig().putString(LoginActivity.this, "device_token", device_token);
						} else if (registerPushResponseJson.getStatus() == 0) {
							Log.e("", "---友盟推送注册失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 友盟推送注册到慧享园web服务器
	 */
	private void umengPushToWeb() {
		// The token can be null if none was ever saved, and it is added to the request as is.
		final String deviceToken = CloudConfig.getCloudConfig().getString(context, "device_token");
		RequestParams params = new RequestParams();  //封装请求参数
		params.addQueryStringParameter("s", "push/index");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("device_tokens", deviceToken);
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("userId", UserUtils.getUserId(context));
		Log.d("MyTag", "Loginctivity 查看注册推送提交的数据 "+params.getQueryStringParams());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				Log.e("MyTag", "Loginctivity umengPushToWeb response= " + response);
				// Any non-null body counts as success, whatever its content, and the same token is
				// then written back to CloudConfig.
				if (response == null) {
					Log.e("MyTag", "Loginctivity---友盟推送 在自己的web服务器注册失败");
				} else {
					Log.e("MyTag", "Loginctivity---友盟推送 在自己的web服务器注册成功");
					CloudConfig.getCloudConfig().putString(LoginActivity.this, "device_token", deviceToken);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only logs, and the stored token is left unchanged.
				Log.e("MyTag", "Loginctivity umengPushToWeb 没连上服务器 onFailure "+msg);
			}
		});
	}
}
