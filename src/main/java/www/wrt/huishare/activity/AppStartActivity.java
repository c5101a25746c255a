/*
 * Launch screen. It starts the push agent, then branches on a first-start flag read from
 * preferences. On a first start it shows a four-page ViewPager guide. Otherwise it shows a welcome
 * layout and opens MainActivity after one second. Both branches start UDPService and register the
 * activity in AppContext.activityList. updateUser is an auto-login path: it posts the stored
 * credentials and goes to MainActivity on success, or to LoginActivity on any failure.
 */
package www.wrt.huishare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.lansato.bledoor.umeng.MyPushIntentService;
import com.lansato.sip.service.UDPService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.adapter.ViewPagerAdapter;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;

/**
 * 功能 ： App启动页
 */
public class AppStartActivity extends BaseActivity {
	// 引导视图
	private List<View> views = null;
	// ViewPager对象
	private ViewPager vp;
	// 视图管理器对象
	private ViewPagerAdapter vpAdapter;
	/**
	 * Set to this activity in onCreate and used as the Context inside the anonymous callbacks and
	 * threads.
	 */
	private AppStartActivity context;

	private String deviceToken;
	private PushAgent mPushAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable();

		// The registration id is read six seconds after enable() rather than immediately, and here
		// it is only logged.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				deviceToken = UmengRegistrar.getRegistrationId(context);
				Log.e("MyTag","AppStartActivity deviceToken = "+deviceToken);
			}
		},6*1000);

		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);




		SharedPreferences sp = context.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE);  //私有数据
		SharedPreferences.Editor editor = sp.edit();//获取编辑器
		// Defaults to true when the "isFirstIn" key is absent, so the guide pages show unless
		// false has been stored under that key.
		boolean isFirstStart = sp.getBoolean("isFirstIn", true);
		editor.commit();//提交修改
		if(isFirstStart){
			//如果App是第一次启动的，就去显示广告
			setContentView(R.layout.at_app_start);
			initViews();
		}else{
			//如果不是第一次启动，就直接去首页了
			setContentView(R.layout.at_welcome);
			// After 1000 ms, MainActivity starts and this screen finishes, so pressing back from
			// the main screen does not return here.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		}

		// Runs whichever branch was taken above, so the UDP service is started on every launch of
		// this screen.
		startService(new Intent(this, UDPService.class));
		AppContext.activityList.add(this);

	}

	/**
	 * 功能 ： 自动登录实现
	 */
	private void updateUser()
	{
		// The work is wrapped in a named background thread, while the HTTP call inside it is
		// itself asynchronous and reports back through the callback.
		new Thread("updateUser"){
			@Override
			public void run()
			{
				String username = UserUtils.getLoinUsername(context);
				String password = UserUtils.getLoinPassword(context);

				// Login is attempted only when both the stored username and password are non-null
				// and non-empty. Otherwise the thread ends without navigating anywhere.
				if((username!=null&&!username.isEmpty())&&(password!=null&&!password.isEmpty())){
					//登录
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("s", "User/login");
					params.addQueryStringParameter("version", "1");
					params.addQueryStringParameter("phone", username);
					params.addQueryStringParameter("password", password);
					params.addQueryStringParameter("type", "1");

					HttpUtils http = new HttpUtils();

					http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							showWaitingDialog("正在登陆...");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							//登陆成功 跳转到主界面
							String result = String.valueOf(responseInfo.result);
							if (Util.isEmpty(result))
							{
								Util.Toast(context, "用户登录异常");
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
								return;
							}
							try {
								JSONObject json = new JSONObject(result);
								// Success requires a "success" key whose integer value is 1. An
								// empty body, any other value, malformed JSON or a failed request
								// all show the same error toast and open LoginActivity.
								if (json.has("success") && json.getInt("success") == 1)// 登录成功
								{
									//登录，保存用户信息
									if(json.has("data")){
										// "data" is read as a string and parsed again as an
										// object. Its contents are saved through UserUtils.Login
										// before the push tag is set.
										JSONObject jsondata = new JSONObject(json.optString("data"));
										if(jsondata!=null){
											UserUtils.Login(context,jsondata);
											//设置百度推送标签
											List<String> list = new ArrayList<String>();
											// The tag is "s" followed by the user id, for example
											// user_id 42 gives "s42".
											list.add("s"+jsondata.optString("user_id"));
											PushManager.setTags(context,list);
										}
									}
									Util.Toast(context, "登录成功");
									dismissWaitingDialog();
									Intent intent = new Intent(context,MainActivity.class);
									startActivity(intent);
									finish();
								}
								else   //登陆失败 跳到登陆界面
								{
									Util.Toast(context, "用户登录异常");
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissWaitingDialog();
								Util.Toast(context, "用户登录异常");
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissWaitingDialog();
							Util.Toast(context, "用户登录异常");
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// The four guide pages are inflated without a parent and passed to ViewPagerAdapter in
		// display order; the fourth is kept in its own variable so its start_login button can be
		// looked up.
		LayoutInflater inflater = LayoutInflater.from(context);

		views = new ArrayList<View>();

		views.add(inflater.inflate(R.layout.at_welcome1, null));
		views.add(inflater.inflate(R.layout.at_welcome2, null));
		views.add(inflater.inflate(R.layout.at_welcome3, null));
		View view = inflater.inflate(R.layout.at_welcome4, null);

		Button button = (Button) view.findViewById(R.id.start_login);

		views.add(view);
		// 初始化引导页视图适配器
		vpAdapter = new ViewPagerAdapter(views, context);

		vp = (ViewPager) findViewById(R.id.viewpager);

		vp.setAdapter(vpAdapter);
	}


}
