/*
 * Static helpers used across the screens. Toast always shows on the main thread, posting there
 * when called from another thread. The three preference files are opened by fixed names. isEmpty
 * treats blank text and the text "null" as empty and is used by the other checks. writeTo and
 * readFrom are a UTF-8 pair over files in the private files directory. saveImage stores a JPEG and
 * returns its path. The date helpers differ in their input unit, and exitClient finishes the
 * registered activities before ending the process.
 */
package www.wrt.huishare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import www.wrt.huishare.AppContext;

/**
 * Static helpers shared by the community screens: toasts, the user preference files, network
 * check, text checks, small file cache, picture saving and date formatting.
 */
public class Util {
	/** 用户信息的 SharedPreferences 文件（AddHobbyActivity 也直接读 "user"） */
	public static final String SHARED_USER = "user";
	/** 定位信息（经纬度、城市）的 SharedPreferences 文件 */
	public static final String SHARED_TUDE = "tude";
	/** 维修/报修列表已读时间戳的 SharedPreferences 文件 */
	public static final String SHARED_TIMESTAMP = "timestamp";

	/** 短提示；在非主线程调用时转到主线程显示 */
	public static void Toast(final Context context, final String text) {
		// A null context shows nothing instead of throwing.
		if (context == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast shows at once. Otherwise it is posted to a Handler on the
		// main looper, because a toast must be created on a thread that has a looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static SharedPreferences getSharedUser(Context context) {
		return context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharedTude(Context context) {
		return context.getSharedPreferences(SHARED_TUDE, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getTimestamp(Context context) {
		return context.getSharedPreferences(SHARED_TIMESTAMP, Context.MODE_PRIVATE);
	}

	/**
	 * Empty means null, blank, or the text "null" (callers pass String.valueOf of a possibly null
	 * answer).
	 */
	public static boolean isEmpty(String s) {
		// Example: " null " trims to "null" and counts as empty, but "NULL" does not, because
		// equals is case-sensitive.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** 网络是否可用 */
	public static boolean checkNet(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, no active network, and a network that is not connected
		// all give false.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 缓存文件：应用私有目录下 dir/fileName */
	private static File cacheFile(Context context, String dir, String fileName) {
		// For example, dir "cache" and fileName "list" give files/cache/list in the app's private
		// files directory.
		return new File(new File(context.getFilesDir(), dir), fileName);
	}

	/** 把文本写入缓存文件，覆盖旧内容 */
	public static void writeTo(Context context, String dir, String fileName, String content) {
		File file = cacheFile(context, dir, fileName);
		// mkdirs creates the subfolder on the first write. Its result is not checked; if it fails,
		// FileOutputStream throws, and the exception is only printed.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A null content writes an empty file, so readFrom later returns "" just as it does
			// for a missing file.
			out.write((content == null ? "" : content).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 读出缓存文件；没有缓存时返回 "" */
	public static String readFrom(Context context, String dir, String fileName) {
		File file = cacheFile(context, dir, fileName);
		// Both a missing path and a directory with that name give "".
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// The loop stops at end of file, when read returns -1.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			// The bytes are decoded as UTF-8 to match the encoding used by writeTo.
			return new String(buf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Errors from close are dropped, so the finally blocks never replace the result already
	 * chosen.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/** SD卡是否可用 */
	public static boolean onCheckSDScardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 保存图片为 JPEG（SD卡的 wrtapp/image 下，没有SD卡时放应用缓存目录），返回文件路径；失败返回 null
	 */
	public static String saveImage(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		// With external storage mounted the picture goes to wrtapp/image there; otherwise it goes
		// to image under the app cache directory.
		File dir = onCheckSDScardExist()
				? new File(Environment.getExternalStorageDirectory(), "wrtapp/image")
				: new File(context.getCacheDir(), "image");
		dir.mkdirs();
		// The file name is the current time in milliseconds, so each save within a different
		// millisecond gets its own file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG quality is 90 out of 100. The boolean returned by compress is not checked
			// before the path is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	public static ScreenVO getScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new ScreenVO(dm.widthPixels, dm.heightPixels);
	}

	private static String format(String pattern, long millis) {
		// Each call builds a new formatter, so no SimpleDateFormat state is shared between
		// callers; the device's default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** 秒级时间戳 → 年-月-日 */
	public static String getDate(long seconds) {
		// getDate and getDate3 take seconds and multiply by 1000, while getDate2 takes
		// milliseconds as is. Passing milliseconds here would format a year far in the future.
		return format("yyyy-MM-dd", seconds * 1000);
	}

	/** 毫秒时间戳 → 年-月-日 时:分 */
	public static String getDate2(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** 秒级时间戳 → 年-月（账单月份） */
	public static String getDate3(long seconds) {
		return format("yyyy-MM", seconds * 1000);
	}

	/** 快递100 查询页：公司编码 + 运单号 */
	public static String getKuaidUrl(String expressCode, String expressNo) {
		return "http://m.kuaidi100.com/index_all.html?type=" + expressCode + "&postid=" + expressNo;
	}

	/** 退出客户端：结束所有登记过的界面并结束进程 */
	public static void exitClient(Context context) {
		// Looping over a copy keeps the iteration apart from any change made to activityList while
		// the activities finish.
		for (Activity activity : new ArrayList<Activity>(AppContext.activityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		AppContext.activityList.clear();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// Killing the app's own pid ends the process, so no code after exitClient runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 让输入框获得焦点并弹出软键盘 */
	public static void openKeybord(EditText editText, Context context) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an InputMethodManager the field still gets focus; only the keyboard is skipped.
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}
}
