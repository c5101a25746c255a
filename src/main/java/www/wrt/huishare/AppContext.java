/*
 * Application subclass that sets up process-wide services at startup and holds state that screens
 * share. onCreate starts the push agent, sends its messages to a custom service, and initialises
 * the map SDK, the image loader, the crash handler and SIP files. It also appends the version name
 * to DEV and registers a receiver whose SIP registration broadcasts update registerState. The
 * counters and the static session id are plain holders, and exit finishes every listed activity,
 * then ends the process.
 */
package www.wrt.huishare;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.umeng.MyPushIntentService;
import com.lansato.sip.InitSIP;
import com.lansato.sip.struct.Struct_reg_state;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppContext extends Application {
	final static public int REGISTER_STATE_FAIL = 0;
	final static public int REGISTER_STATE_OK = 1;
	final static public int REGISTER_STATE_BUSY = 2;
	/**
	 * The missed call, push and alarm counts start at zero and change only through their setters.
	 */
	private int missCallNumber = 0;
	private int missPushNumber = 0;
	private int missAlarmNumber = 0;
	/**
	 * Starts as REGISTER_STATE_FAIL and changes only when a matching registration broadcast
	 * arrives.
	 */
	private int registerState = REGISTER_STATE_FAIL;
	/**
	 * Mutable: onCreate appends the version name to it, so it ends in -V1.00.00 when the version
	 * cannot be read.
	 */
	public static String DEV = "WRTSIP-W_TALK-W_MSG-@ANDROIDPHONE-RVTA-ALPHA@-";

	private String deviceToken;
	private MyBroadcastReceive myBroadcastReceive;
	/**
	 * Static, so one session id is shared by the whole process.
	 */
	private static String sessionid;

	public static String getSessionid() {
		return sessionid;
	}

	public static void setSessionid(String sessionid) {
		AppContext.sessionid = sessionid;
	}

	// List of Activities
	public static List<Activity> activityList = new ArrayList<Activity>();

	public AppContext() {
		super();
	}

	/**
	 * Nothing here removes entries, and exit finishes each non-null one.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		// The finally block kills the process even if finishing an activity throws, so exit does
		// not return normally.
		try {
			for (Activity activity : activityList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files here, before onCreate, so their classes can load during
		// startup.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		final PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		mPushAgent.onAppStart();
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(final String registrationId) {
				Log.e("MyTag", "AppContext registrationId = " + registrationId);
				// Kept for the app's lifetime, and the posted runnable only logs it.
				deviceToken = registrationId;
				// new Handler() binds to the looper of the thread running this callback.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						Log.e("MyTag", "AppContext deviceToken = "
								+ deviceToken);
					}
				});
			}
		});
		// 使用自定义的推送服务处理消息
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

		// 初始化百度地图SDK
		SDKInitializer.initialize(getApplicationContext());
		initImageLoader(getApplicationContext(), null);

		MyUnCaughtExceptionHandler.getInstace().init(getApplicationContext());
		InitSIP.initNeedFile(getApplicationContext());
		String ver = "V1.00.00";
		try {
			// Falls back to V1.00.00 if the package lookup throws NameNotFoundException.
			ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		AppContext.DEV += ver;
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.register.state"); //SIP注册状态改变广播

		// Passing the permission limits delivery to broadcasters that hold MY_BROADCAST.
		registerReceiver(myBroadcastReceive, intentFilter,
				Manifest.permission.MY_BROADCAST, null);

	}

	public static void initImageLoader(Context context,
			DisplayImageOptions defaultOptions) {
		// Null selects the defaults below: loading and empty-URI placeholders, a failure image,
		// EXIF rotation, and both memory and disc caching.
		if (defaultOptions == null) {
			defaultOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_loading)
					.showImageForEmptyUri(R.drawable.img_loading)
					.showImageOnFail(R.drawable.img_failure)
					.considerExifParams(true) // default is false
					.cacheInMemory(true) // default is false
					.cacheOnDisc(true) // default is false
					.build();
		}
		// Five loader threads run at NORM_PRIORITY - 2 = 3, and LIFO loads the newest requests
		// first. The memory cache limit is 5*6*1024*1024 = 31,457,280 bytes (30 MiB), and disc
		// cache files are named by MD5 under wrtapp/.imagecache on external storage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(5 * 6 * 1024 * 1024)
				.discCache(
						new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory()+"/wrtapp/.imagecache")))
				.build();
		// ImageLoader must be initialised like this before it displays any image.
		ImageLoader.getInstance().init(config);
	}

	public int getMissCallNumber() {
		return missCallNumber;
	}

	public void setMissCallNumber(int missCallNumber) {
		this.missCallNumber = missCallNumber;
	}

	public int getMissPushNumber() {
		return missPushNumber;
	}

	public void setMissPushNumber(int missPushNumber) {
		this.missPushNumber = missPushNumber;
	}

	public int getMissAlarmNumber() {
		return missAlarmNumber;
	}

	public void setMissAlarmNumber(int missAlarmNumber) {
		this.missAlarmNumber = missAlarmNumber;
	}

	public int getRegisterState() {
		return registerState;
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lansato.sip.action.register.state")) {
				Log.e("MyTag", "AppContext--MyBroadcastReceive改变状态");
				// The extra under the key data holds a serialised Struct_reg_state.
				Struct_reg_state reg_state = (Struct_reg_state) intent.getSerializableExtra("data");
				CloudConfig cld = CloudConfig.getCloudConfig();
				String svr = cld.getString(AppContext.this.getApplicationContext(),
						"key_smarthome_server");
				// Broadcasts are ignored while no smart-home server is configured.
				if (!svr.isEmpty()){
					// Takes the text between the first and second colon, so a domain a:b:5060
					// gives b, then compares it with the server ignoring case.
					String domain = reg_state.getDomain().split(":")[1];
					if (domain.equalsIgnoreCase(svr)) {
						// OK maps to OK, FAIL and TYPE_REGISTER_CANEL both map to FAIL, and BUSY
						// maps to BUSY; any other result leaves registerState unchanged.
						int res = reg_state.getRes();
						if (res == Struct_reg_state.TYPE_REGISTER_OK) {
							registerState = REGISTER_STATE_OK;// 注册成功
							Log.e("MyTag", "registerState--REGISTER_STATE_OK");
						} else if(res==Struct_reg_state.TYPE_REGISTER_FAIL){
							registerState = REGISTER_STATE_FAIL;// 未注册
							Log.e("MyTag", "registerState--REGISTER_STATE_FAIL");
						}else if (res==Struct_reg_state.TYPE_REGISTER_CANEL){
							registerState = REGISTER_STATE_FAIL;// 未注册
							Log.e("MyTag", "registerState--REGISTER_STATE_FAIL");
						} else if (res==Struct_reg_state.TYPE_REGISTER_BUSY){						
							registerState = REGISTER_STATE_BUSY;// 服务器忙
							Log.e("MyTag", "registerState--REGISTER_STATE_BUSY");
						}
						
					}
					
				}
			}
		}

	}
}
