/*
 * Handles each incoming push: it parses the JSON in the intent's "body" extra into a UMessage,
 * logs its fields, records a click with UTrack, and posts a fixed alarm notification. onMessage
 * stores the context it receives in a field, and sendNotification reads that field, so it must be
 * set first. Any exception during parsing or posting is caught and logged with its message.
 */
package com.lansato.sip.umeng;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import www.wrt.huishare.R;

@SuppressLint("NewApi")
public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = MyPushIntentService.class.getName();
	private Context context;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Must come before sendNotification, which reads this field to get the notification
		// service.
		this.context = context;
		Log.e("",  "收到友盟推送信息");
		try {
			String message = intent.getStringExtra("body");
			// A missing or malformed body makes the JSONObject constructor throw; control jumps to
			// the catch, and no notification is posted.
			UMessage msg = new UMessage(new JSONObject(message));
			com.umeng.common.message.Log.d(TAG, "message=" + message); // 消息体
			com.umeng.common.message.Log.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
			com.umeng.common.message.Log.d(TAG, "title=" + msg.title); // 通知标题
			com.umeng.common.message.Log.d(TAG, "text=" + msg.text); // 通知内容

			boolean isClickOrDismissed = true;
			if (isClickOrDismissed) {
				// 自定义消息的点击统计
				UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			} else {
				// 自定义消息的忽略统计
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(
						msg);
			}
			sendNotification();
			new JSONObject(msg.custom);

		} catch (Exception e) {
			com.umeng.common.message.Log.e(TAG, e.getMessage());
		}
	}

	private void sendNotification() {		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.alarm_48, "报警信息",
				System.currentTimeMillis());
		
		notification.defaults = Notification.DEFAULT_SOUND;
		// 震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	    // Timings alternate between off and on in milliseconds: the device starts at once,
	    // vibrates for 100, pauses for 200, then vibrates for 300.
	    final long[] VIBRATE_PATTERN = {0, 100, 200, 300 };
	    notification.vibrate = VIBRATE_PATTERN;
		// 指示灯
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Opaque green light, on for 300 ms and off for 1000 ms.
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		Intent notificationIntent = new Intent();
		// A fixed request code with FLAG_UPDATE_CURRENT makes repeat messages reuse one
		// PendingIntent and update it, rather than creating new ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				3457, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置
		
		notification.setLatestEventInfo(context, "报警信息", "收到报警信息",
				contentIntent);
		// 设置id
		notificationManager.cancel(13399);
		// The fixed id 13399, together with the cancel just before, makes each new message replace
		// the previous alert instead of stacking.
		notificationManager.notify(13399, notification);
	}
}
