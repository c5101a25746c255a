/*
 * Screen that shows the installed version name and, when the image is tapped, asks the server for
 * the latest version on a background thread. The worker thread posts a message to a Handler
 * created with the activity, so the toast or dialog appears on the main thread. Message 1 means no
 * newer version. Message 2 carries the download URL and the new version code and opens a dialog
 * that can start DownloadService. The installed versionCode read in onCreate is stored in code,
 * and the worker compares the server's version against it.
 */
package www.wrt.huishare.theshy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.plugin.HttpHelper;

/**
 * 关于我的WRT版块
 */
public class AboutMeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Update description written by the worker thread before it posts message 2 and read by the
	 * dialog on the main thread.
	 */
	protected String des;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AboutMeActivity.this, "当前版本已是最新版本", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// msg.obj holds the download URL and msg.arg1 the server's version code, as set in
				// checkVersion.
				final String path = (String) msg.obj;
				String banb = String.valueOf(msg.arg1);
				new AlertDialog.Builder(AboutMeActivity.this)
						.setTitle("温馨提示")
						.setMessage(
								"WRT有新版本啦！\n" + "当前版本号：" + code + ";\n" + "最新版本号："
										+ banb + ".;\n" + "更新内容：" + des)
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Passes the URL to DownloadService under the key "path".
										Intent intent = new Intent(
												AboutMeActivity.this,
												DownloadService.class);
										intent.putExtra("path", path);
										startService(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									// Does nothing beyond the dialog closing on click.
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
	 * Installed versionCode; it stays 0 if the package lookup fails.
	 */
	private int code = 0;
	private ImageView iv_back;
	private ImageView iv_image;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		AppContext.activityList.add(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.iv_tv_get_version);
		// 获取当前的版本号
		// 1.获取PackageManager
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String name = pi.versionName;
		tv_version.setText("版本:" + name);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);

	}

	private void checkVersion() {
		// A new thread is started on each tap, so repeated taps send parallel requests.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取版本信息,请求服务器
				try {
					String path = "http://203.0.113.10/api.php?s=user/checkVersion";
					HashMap<String, String> pamars = new HashMap<String, String>();
					pamars.put("version", "1");
					// Blocking POST with a 30 s timeout and a fixed "version" parameter of "1"; a
					// null reply shows nothing.
					String json = HttpHelper.executePost(path, pamars, 30000);
					if (json != null) {
						JSONObject obj = new JSONObject(json);
						// Only a reply with success == 1 and a data field gives feedback; any
						// other reply stays silent.
						if (obj.has("success")
								&& obj.getInt("success") == 1
								&& obj.has("data")) {
							// data is read as a string and parsed again, which accepts either a
							// nested object or a JSON string holding one.
							JSONObject info = new JSONObject(obj
									.getString("data"));
							// A missing version yields 0, which is never above code, so it takes
							// the up-to-date branch.
							int version = info.optInt("version");
							des = info.optString("des");
							final String url = info.optString("url");
							// A dialog appears only when the server's version is strictly greater,
							// for example installed 5 and server 6; equal or lower versions report
							// that the app is up to date.
							if (code < version) {
								// 线程间通信
								Message msg = new Message();
								msg.what = 2;
								msg.obj = url;
								msg.arg1 = version;
								handler.sendMessage(msg);
							} else {
								// 线程间通信
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_image:
			checkVersion();
			break;
		default:
			break;
		}
	}
}
