/*
 * Downloads an update package into a WRTapp folder on external storage using three parallel ranged
 * requests, shows progress in a notification, and opens the installer only if the file is complete
 * and carries this app's package name and signatures. A start command launches one worker thread.
 * That thread posts the notification, sizes the file with a plain GET and starts three
 * DownloadThread parts, then polls downloadSize and failed every two seconds. The poller passes
 * percentages and a final message to the handler, which checks the file, opens the installer or
 * shows a toast, and stops the service. file, fileSize, downloadSize and failed are shared between
 * these threads.
 */
package www.wrt.huishare.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import www.wrt.huishare.R;

//下载更新安装包,更新通知栏状态,完成之后提示打开安装包
public class DownloadService extends Service{

	private NotificationManager manager = null;//通知栏管理类
	private File file = null;//下载路径
	private int fileSize = 0;//下载文件总大小
	private volatile int downloadSize = 0;//当前已经下载安装包大小
	private volatile boolean failed = false;//分块下载是否出错
	private Notification noti = null;//通知栏对象
	/**
	 * The first start with an intent sets this to false, so further starts of the same running
	 * instance do not begin a second download; only a new service instance starts with it true
	 * again.
	 */
	private boolean flag = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * 下载前台提示，然后下载apk
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		//避免多次点击下载更新，多次创建下载任务
		if(flag && intent != null){
			flag = false;
			final String path = intent.getStringExtra("path");
			updateApp(path);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载软件并更新相关ui
	 * @param path
	 */
	public void updateApp(final String path) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sdcard卡是否可用，下载并保存安装包
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//创建notification
						sendNotification();
						downloadSize = 0;
						String updateDir = Environment.getExternalStorageDirectory() + "/WRTapp";
						download(path, updateDir);
					} catch (Exception e) {
						e.printStackTrace();
						// Returning here still runs the finally block. If download threw before
						// any size was recorded, fileSize is still 0, so the poll loop is skipped,
						// message 1 is sent at once and the handler shows the failure toast.
						return ;
					}finally{
						//下载完成后更新ui
						setProgressBar();
					}
				}
			}).start();
		}
	}
	/**
	 * 下载方法相关配置，使用多线程下载安装包
	 * @param path
	 * @param updateDir
	 */
	public void download(final String path, String updateDir) throws Exception {
		int threadsize = 3;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Only a 200 answer goes on. Any other code returns without starting parts, leaving
			// fileSize at 0 so the poller reports failure straight away.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The file name is the text after the last slash: a path ending in /files/app.apk
				// gives app.apk.
				String fileName = path.substring(path.lastIndexOf("/") + 1);
				file = new File(updateDir, fileName);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				}
				RandomAccessFile accessFile = new RandomAccessFile(file, "rws");
				int filesize;
				try {
					filesize = conn.getContentLength();
					fileSize = filesize;
					// Pre-sizing the file lets each part seek straight to its own offset and write
					// there, in any order.
					accessFile.setLength(filesize);
				} finally {
					accessFile.close();
				}
				// The block is the length divided by three, rounded up, so the blocks cover every
				// byte. For 10 bytes the block is 4 and the parts ask for 0-3, 4-7 and 8-11; under
				// HTTP range rules the server cuts an end past the last byte to the file end.
				int block = filesize % threadsize == 0 ? (filesize / threadsize) : ((filesize / threadsize) + 1);
				for (int threadid = 0; threadid < threadsize; threadid++) {
					// The parts run in the background and this method returns at once; completion is
					// detected only by polling downloadSize and the failure flag.
					new DownloadThread(url, threadid, file, block).start();
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 分块下载安装包
	 */
	public class DownloadThread extends Thread{
		private URL url;
		private int threadid;
		private File file;
		private int block;

		public DownloadThread(URL url, int threadid, File file, int block) {
			super();
			this.url = url;
			this.threadid = threadid;
			this.file = file;
			this.block = block;
		}

		@Override
		public void run() {
			// Range ends are inclusive, so a part covers block bytes from start to start plus
			// block minus one.
			int start = threadid * block;
			int end = threadid * block + block - 1;
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				// Only a 206 partial answer is written. A 200 would carry the whole file from byte
				// 0 into this part's offset, so it counts as a failure instead.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					RandomAccessFile accessFile = new RandomAccessFile(file, "rws");
					InputStream input = null;
					try {
						accessFile.seek(start);
						input = conn.getInputStream();
						int len = 0;
						byte[] buffer = new byte[1024];
						while ((len = input.read(buffer)) != -1) {
							accessFile.write(buffer, 0, len);
							// Each chunk is counted as soon as it is written; the poller reads
							// this total for progress.
							append(len);
						}
					} finally {
						try {
							accessFile.close();
						} finally {
							if (input != null) {
								input.close();
							}
						}
					}
				} else {
					failed = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Setting failed ends the poll loop early. The handler then finds the sizes
				// unequal and shows the failure toast.
				failed = true;
			}
		}
	}
	/**
	 * 实时更新已经下载的大小
	 * @param len
	 */
	private void append(int len) {
		// The add is locked because parts may update the total at the same time; volatile alone
		// would let one addition overwrite another.
		synchronized (this) {
			downloadSize = downloadSize + len;
		}
	}
	/**
	 * 创建notification
	 */
	private void sendNotification() {
		noti = new Notification();
		noti.icon = android.R.drawable.stat_sys_download;
		noti.tickerText = "下载开始";
		//初始化下载显示界面,下载进度初始化为0
		noti.contentView = new RemoteViews(getPackageName(),R.layout.notification);
		noti.contentView.setProgressBar(R.id.progress, 100, 0, false);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every progress update and the final cancel reuse id 456, so they all act on this one
		// notification.
		manager.notify(456, noti);
	}
	/**
	 * Built while the service object is constructed on the main thread, so messages run there and
	 * can update the notification and show toasts. what 0 carries a percentage in arg1; what 1
	 * means the poller has stopped.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				//下载进行中，根据进度更新ui
				noti.contentView.setTextViewText(R.id.percent, msg.arg1 + "%");
				noti.contentView.setProgressBar(R.id.progress, 100, msg.arg1,false);
				manager.notify(456, noti);
				break;
			case 1:
				//下载完成提示安装
				noti.contentView.setTextViewText(R.id.percent, "100%");
				noti.contentView.setProgressBar(R.id.progress, 100, 100,false);
				manager.notify(456, noti);
				manager.cancel(456);
				// Install is offered only for a complete file: both sizes equal and positive, and
				// the archive matching this app's package and signatures.
				if(fileSize == downloadSize && fileSize > 0 && isSignedAsThisApp(file)){
					openFile(file);
				}else{
					Toast.makeText(DownloadService.this, "下载失败！", Toast.LENGTH_SHORT).show();
				}
				DownloadService.this.stopSelf();
				break;
			}
		};
	};
	/**
	 * 更新ui
	 */
	private void setProgressBar() {
		while (downloadSize < fileSize && !failed) {
			// The multiply is done in long so large files do not overflow int; 30,000,000 times
			// 100 exceeds the int range. Example: 500 of 2000 bytes gives 25.
			int p = (int) (downloadSize * 100L / fileSize);
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = p;
			handler.sendMessage(msg);
			try {
				// The loop ends once every byte has arrived or any part has failed.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(1);
	}
	/**
	 * 安装包必须与当前应用包名相同且签名一致
	 * @param apk
	 */
	private boolean isSignedAsThisApp(File apk) {
		if (apk == null) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, in order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 下载完成后自动安装新的apk
	 * @param file
	 */
	private void openFile(File file) {
		if (file != null) {
			Intent intent = new Intent();
			// A service has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

}
