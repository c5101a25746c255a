/*
 * Runs as a started background service that polls for push messages on a Timer and posts a
 * status-bar notification when new ones have been stored. Each start command replaces the timer
 * with one that runs updateMessageTask at once and then every update_message_time milliseconds.
 * When insertMessage2SQL stores messages it broadcasts the pushMsg action, and the receiver
 * registered in onCreate turns that into a notification carrying a running count.
 */
package com.lansato.sip.xml.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.lansato.sip.ui.activity.PushActivity;

import java.util.Timer;

import org.linphone.mediastream.Log;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

public class XmlService extends Service {

	private Timer timer;
	private MyBroadcastReceive myBroadcastReceive;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service does its work only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		myBroadcastReceive = new MyBroadcastReceive();
		registerReceiver(myBroadcastReceive, new IntentFilter("com.lansato.sip.action.pushMsg"));

		Log.e("", "推送服务onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The polling interval in milliseconds, 10000 if unset. Timer.schedule throws
		// IllegalArgumentException for a stored value of zero or less.
		long time = sharedPreferences.getLong("update_message_time", 10000);

		// Cancelling the previous timer first keeps a single polling schedule however often the
		// service is started. The delay of 0 runs the first poll immediately.
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new updateMessageTask(this), 0, time);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("", "推送服务onDestroy");

		timer.cancel();

		unregisterReceiver(myBroadcastReceive);
		super.onDestroy();
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lansato.sip.action.pushMsg")) {
				showPushNotification();
			}
		}
	}

	private void showPushNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.push_48, getString(R.string.push_msg), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		Intent notificationIntent = new Intent(XmlService.this, PushActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(XmlService.this, 2, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The miss count lives in the application object and is incremented before display, so
		// with a stored count of 2 the notification text ends in 3.
		int missPushNumber = ((AppContext) getApplication()).getMissPushNumber();
		((AppContext) getApplication()).setMissPushNumber(++missPushNumber);
		notification.setLatestEventInfo(XmlService.this, getString(R.string.push_msg), getString(R.string.push_msg) + " " + missPushNumber, contentIntent);
		// Reusing one fixed id makes each new notification replace the previous one instead of
		// stacking.
		notificationManager.cancel(17717);
		notificationManager.notify(17717, notification);
	}
}
