/*
 * Receives Umeng push messages as an intent service. It records a click statistic for each message
 * and posts a status bar notification. The ticker, title and text come from the "custom" JSON
 * nested in the message's "body". Tapping the notification sends a broadcast to
 * MyShowNotificationRevicer carrying the full raw message.
 */
package www.wrt.huishare.theshy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

/**
 * 自定义友盟信息服务
 * umeng custom notification 自定义通知
 */
public class MyUmentCustomInfoService extends UmengBaseIntentService {
	/**
	 * Holds the latest raw message. showNotification reads this field, not its msg parameter, when
	 * it fills the PendingIntent extra.
	 */
	private String message;
	private String display_type;
	private final String TAG="MyTag";
	public MyUmentCustomInfoService() {
		
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		Log.d(TAG,"MyUmentCustomInfoService收到推送消息");
		try {
			message = intent.getStringExtra("body");
			// 传递消息的完整内容
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(msg);
			Log.d(TAG,"MyUmentCustomInfoService message="+message);
			showNotification(context,message);
           // 对完全自定义消息的处理方式，点击或者忽略
			boolean isClickOrDismissed = true;
			if (isClickOrDismissed) {
				// 完全自定义消息的点击统计
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			} else {
				// 完全自定义消息的忽略统计
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showNotification(Context context,String msg) throws JSONException {
		
		Log.e(TAG, "准备解析推送来的信息");
        // The JSON is nested twice: "custom" is a string inside "body", which is a string inside
        // the message. A missing key at any level throws, and onMessage catches it, so no
        // notification appears.
        String body = new JSONObject(msg).getString("body");
        String custom = new JSONObject(body).getString("custom");
        //解析友盟推送过来的信息；
		JSONObject jsonCustom=new JSONObject(custom);
		String ticker=jsonCustom.getString("ticker");
		String title=jsonCustom.getString("title");
		String text=jsonCustom.getString("text");
        Log.e(TAG, "解析推送来的信息 body" + body);
		
		/**
		 * notification 开启一个状态通知
		 */
		Intent intent = new Intent(context, MyShowNotificationRevicer.class);
		//putExtra 结合PendingIntent使用 相当于bundle传递数据
		intent.putExtra("msg", message);
		// The request code is always 0, so a new push reuses the pending broadcast with its extras
		// replaced; FLAG_ONE_SHOT lets it fire once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		// Builder类
		Notification notify = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setTicker(ticker) // 设置弹出时显示的内容
				.setContentTitle(title) // 标题
				.setContentText(text) // 内容
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)) // 设置notification左侧的大图标
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)// 使用默认提示音和闪光灯
				.setVibrate(new long[] { 0, 100, 200, 300 })// 自定义震动的时间间隔
				.setContentIntent(pendingIntent)
				.setNumber(1)
				.build();

		// AUTO_CANCEL removes the notification from the status bar once it is tapped.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		Log.e(TAG, "准备发通知manager.notify(0x1024, notify)");
		// 取得NotifiCationManager对象
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id means each new push replaces the notification that is already shown,
		// instead of adding another one.
		manager.notify(0x1024, notify);

	}
}
