/*
 * Runs one worker thread that takes Protocol messages off a queue in arrival order and turns each
 * into app actions. These actions are broadcasts sent with Config.RECEIVER_PERMISSION, an
 * ExecCallin for incoming calls, and a database row plus a notification for instant messages
 * outside the open chat window. Alarm text goes to ProcessorAlarm, and subscribe, publish and
 * notify results go to PushMsgManager. Producers call add(), which appends under the thread's own
 * monitor and notifies. run() waits on that same monitor and removes from the head, so only one
 * message is handled at a time. The Context given to the constructor is used by every handler and
 * notification helper.
 */
package com.lansato.sip.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lansato.sip.PushMsgManager;
import com.lansato.sip.sql.IMHelper;
import com.lansato.sip.struct.Struct_incoming_call_info;
import com.lansato.sip.struct.Struct_reg_state;
import com.lansato.sip.struct.Struct_wrt_friend_info;
import com.lansato.sip.struct.Struct_wrt_instant_message;
import com.lansato.sip.struct.Struct_wrt_sub_pub_notify_status;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.ui.activity.IMDetaiActivity;
import com.lansato.sip.ui.activity.QuestFriend;
import com.lansato.sip.util.NumberByteUtil;
import com.lansato.sip.util.UserInfo;
import com.lansato.sip.util.Util;
import com.lansato.sip.xml.alarm.ProcessorAlarm;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.wrtsip;

import www.wrt.huishare.R;
import www.wrt.huishare.config.Config;

public class ExecCmdThread extends Thread implements ExecCmdInterface {
	private static final String TAG = "ExecCmdThread";
	/**
	 * FIFO queue of pending messages. The list is synchronized for single calls, but the
	 * check-then-wait and get-then-remove steps in run() are also guarded by the monitor of this
	 * thread object, so any new code touching the queue must lock this too.
	 */
	private List<Protocol> protocolList = Collections
			.synchronizedList(new LinkedList<Protocol>());// 协议的集合
	private Context context;

	public ExecCmdThread(Context context) {
		this.context = context;
	}

	/**
	 * Appends at the tail and wakes the worker. notify() must be called while holding this
	 * monitor, or Java throws IllegalMonitorStateException.
	 */
	public void add(Protocol protocol) {

		synchronized (this) {
			protocolList.add(protocol);
			notify();
		}
	}

	/**
	 * Wakes the worker without adding anything. If the worker was waiting and the queue is still
	 * empty when it wakes, run() takes a null message and leaves its loop, so the thread ends. If
	 * the worker is busy instead, the notify is lost and processing goes on.
	 */
	public void MyNotify() {
		synchronized (this) {
			notify();
		}
	}

	@Override
	public void run() {

		// Thread.run() does nothing here, because no Runnable was passed to the Thread
		// constructor.
		super.run();
		// Runs until interrupted or until a wake-up finds no message; either ends the thread for
		// good. A call or instant message that fails to parse is skipped.
		while (true) {
			if (currentThread().isInterrupted()) {
				break;
			}
			// The empty check happens inside the lock, so a message cannot be added between this
			// check and wait(), because add() must take the same lock before notifying.
			synchronized (this) {
				// An if rather than a while: after any wake-up the code falls through, and a queue
				// that is still empty is then treated below as a request to stop.
				if (protocolList.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}

			Protocol protocol;
			// Reading and removing the head under the same monitor that add() uses keeps get(0)
			// and remove(0) acting on the same element.
			synchronized (this) {
				if (protocolList.size() == 0) {
					protocol = null;
				} else {
					protocol = protocolList.get(0);
					protocolList.remove(0);
				}
			}
			if (protocol == null) {
				break;
			}
			Log.e(TAG, "ExecCmdThread：protocol：" + protocol);
			// Each branch tests the message ID with Protocol.compare against the MsgID constants
			// in turn. The first match wins, and an ID with no branch falls out of the chain with
			// no action.
			if (protocol.compare(MsgID.MSGID_INCOMING_CALL)) {// 收到新呼叫
				Log.e(TAG, "收到一路呼叫");
				Struct_incoming_call_info entry = Struct_incoming_call_info
						.parse(protocol.getDatas());
				if (entry != null) {
					// exec() is called on this worker thread, so any time it takes delays every
					// message queued behind it.
					new ExecCallin(context, entry).exec();
				} else {
					// An unparsable incoming call is skipped, so later messages are still
					// processed.
					continue;
				}
			} else if (protocol.compare(MsgID.MSGID_OUTGOING_CALL_INIT)) {// 主动呼叫
																			// init
				// datas--int
				Log.e(TAG, "主动呼叫已经开始");
				Intent i = new Intent("com.lansato.sip.action.callBegined");
				// msg1 carries the int that NumberByteUtil.bs2int decodes from the payload bytes.
				// An ordered broadcast lets permitted receivers handle it one after another by
				// priority.
				i.putExtra("msg1", NumberByteUtil.bs2int(protocol.getDatas()));
				// Ordered broadcast with the same permission as the other call events, so receivers
				// can run in priority order and abort it.
				context.sendOrderedBroadcast(i, Config.RECEIVER_PERMISSION);

			} else if (protocol.compare(MsgID.MSGID_CALL_END)) {// 呼叫结束
																// datas--int
				Log.e(TAG, "呼叫结束" + NumberByteUtil.bs2int(protocol.getDatas()));
				// The decoded int is only logged. The callEnd broadcast itself carries no extras,
				// and neither does the answered broadcast below.
				context.sendBroadcast(
						new Intent("com.lansato.sip.action.callEnd"),
						Config.RECEIVER_PERMISSION);
			} else if (protocol.compare(MsgID.MSGID_CALL_RESUMING)) {// 呼叫恢复
																		// datas--int

			} else if (protocol.compare(MsgID.MSGID_CALL_MEDIA_RUNNING)) {// 媒体流启动
																			// datas--int

			} else if (protocol.compare(MsgID.MSGID_CALL_PAUSE)) { // 呼叫暂停
																	// datas--int
			} else if (protocol.compare(MsgID.MSGID_CALL_PAUSE_BY_REMOTE)) {// 呼叫被远端暂停
																			// datas--int

			} else if (protocol.compare(MsgID.MSGID_CALL_OUTGOING_RING)) {// 主动呼叫铃声
																			// datas--int

			} else if (protocol.compare(MsgID.MSGID_CALL_OUTGOING_EARLY_MEDIA)) {// 主动呼叫远端响铃
																					// datas--int

			} else if (protocol.compare(MsgID.MSGID_CALL_ERROR)) {// 呼叫错误 datas--int

			} else if (protocol.compare(MsgID.MSGID_OUTGOING_CALL_RINGING)) {// 主动呼叫远端正在响铃
																				// datas--int
				Log.e(TAG,
						"主动呼叫，远端正在响铃中"
								+ NumberByteUtil.bs2int(protocol.getDatas()));

			} else if (protocol.compare(MsgID.MSGID_OUTGOING_CALL_PROGRESS)) {// 主动呼叫正在进行中
																				// datas--int
				Log.e(TAG,
						"主动呼叫正在进行中"
								+ NumberByteUtil.bs2int(protocol.getDatas()));

			} else if (protocol.compare(MsgID.MSGID_OUTGOING_CALL_ANSWERED)) {// 对方已摘机
																				// datas--int
				Log.e(TAG,
						"对方已摘机"
								+ NumberByteUtil.bs2int(protocol.getDatas()));
				context.sendBroadcast(
						new Intent("com.lansato.sip.action.call.answered"),
						Config.RECEIVER_PERMISSION);
			} else if (protocol.compare(MsgID.MSGID_DISPLAY_STATUS)) {// 呼叫显示状态
																		// xml--string
				String s = new String(protocol.getDatas()).trim();
				// The payload is decoded with the platform default charset. trim() removes every
				// character at or below U+0020, so trailing NUL characters are dropped along with
				// whitespace.
				Log.e(TAG, "呼叫状态:" + s);
				Intent intent = new Intent(
						"com.lansato.sip.action.status").putExtra("msg1", s);
				context.sendBroadcast(intent,
						Config.RECEIVER_PERMISSION);
			} else if (protocol.compare(MsgID.MSGID_CALL_INFO_RECEIVED)) {// 语音呼叫的相关信息的处理
																			// xml--string
				// 应无须处理
				Log.e("UdpHelp---", NumberByteUtil.bytes2String(protocol
						.getDatas()));
			} else if (protocol.compare(MsgID.MSGID_MESSAGE_RECEIVED)) {// 收到一个即时消息
				Log.e(TAG, "一个即时消息");
				Struct_wrt_instant_message entry = Struct_wrt_instant_message
						.parse(protocol.getDatas());
				if (entry != null) {

					// For delivered and undelivered messages the message text is read as JSON
					// carrying a cmd field. A missing cmd or param throws JSONException, which
					// only skips the success or failure broadcast; the message is still routed
					// below.
					if (entry.getMsgstatus() == MsgID.WRT_MSG_STATUS_DELIVERED) {
						try {
							JSONObject obj = new JSONObject(entry.getMsg());
							String cmd = obj.getString("cmd");
							if ("unlock".equals(cmd)) {
								context.sendBroadcast(
										new Intent(
												"com.lansato.sip.action.unlock.success"),
										Config.RECEIVER_PERMISSION);
								// 开锁成功处理

							} else if ("liftctrl".equals(cmd)) {
								Intent intent = new Intent(
										"com.lansato.sip.action.liftctrl.success");
								intent.putExtra("param",
										obj.getString("param"));
								context.sendBroadcast(
										intent,
										Config.RECEIVER_PERMISSION);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (entry.getMsgstatus() == MsgID.WRT_MSG_STATUS_NODELIVERED) {
						try {
							JSONObject obj = new JSONObject(entry.getMsg());
							String cmd = obj.getString("cmd");
							if ("unlock".equals(cmd)) {
								context.sendBroadcast(
										new Intent(
												"com.lansato.sip.action.unlock.failed"),
										Config.RECEIVER_PERMISSION);
								// 开锁失败处理

							} else if ("liftctrl".equals(cmd)) {
								Intent intent = new Intent(
										"com.lansato.sip.action.liftctrl.failed");
								intent.putExtra("param",
										obj.getString("param"));
								context.sendBroadcast(
										intent,
										Config.RECEIVER_PERMISSION);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The chat room pointer is compared with the window id IMDetaiActivity
					// reports. On a match the message goes only to the open window. Otherwise it
					// is stored and a notification is shown, but only when Util.getName_Domain
					// finds the room and a username is saved in default preferences.
					if (IMDetaiActivity.getWindowID() == entry
							.getChatroomptr()) {
						Intent i = new Intent(
								"com.lansato.sip.action.newMsg.exists.window")
								.putExtra("msg1", entry);
						context.sendBroadcast(i,
								Config.RECEIVER_PERMISSION);
					} else {
						UserInfo ui = Util.getName_Domain(entry
								.getChatroomptr());
						if (ui != null) {
							String name = PreferenceManager
									.getDefaultSharedPreferences(context)
									.getString("username", null);
							if (name != null) {
								IMHelper.add2SQL(context, name, ui.username,
										ui.domain, entry.getMsg(), false, 0, 0);
								showImNotification(entry);
							}
						}
					}
					// This general newMsg broadcast goes out for every parsed message, in addition
					// to either the window broadcast or the stored copy above.
					Intent i = new Intent("com.lansato.sip.action.newMsg").putExtra("msg1",
							entry);
					context.sendBroadcast( i,
							Config.RECEIVER_PERMISSION);

				} else {
					// A null instant-message parse is skipped, the same as a bad incoming
					// call.
					continue;
				}
			} else if (protocol.compare(MsgID.MSGID_OPEN_VIDEO_WINDOW)) {// 视频窗口打开
																			// int---datas
				context.sendBroadcast(
						new Intent("com.lansato.sip.action.surface_open"),
						Config.RECEIVER_PERMISSION);
			} else if (protocol.compare(MsgID.MSGID_CLOSE_VIDEO_WINDOW)) {// 视频窗口关闭
																			// int---datas
				context.sendBroadcast(
						new Intent("com.lansato.sip.action.surface_colse"),
						Config.RECEIVER_PERMISSION);
				Log.e("TAG", "视频窗口设NULL");
				// sendBroadcast returns without waiting for receivers, so surface_colse receivers
				// may still be running after both window ids have been passed as null here.
				wrtsip.wrtsipvideowindowid(null);
				wrtsip.wrtsippreviewwindowid(null);
			} else if (protocol.compare(MsgID.MSGID_REGISTER_STATE)) {// 注册信息
																		// int-datas
				Struct_reg_state entry = Struct_reg_state.parse(protocol
						.getDatas());
				Log.e("", "注册状态域名:" + entry.getDomain());
				// Result codes 0 to 3 are only logged. Any other value skips the switch, and the
				// state is broadcast in every case.
				switch (entry.getRes()) {
				case 0:
					Log.e("", "注册状态:注册失败");
					break;
				case 1:
					Log.e("", "注册状态:注册成功");
					break;
				case 2:
					Log.e("", "注册状态:取消注册");
					break;
				case 3:
					Log.e("", "注册状态:正在注册");
					break;
				}
				Intent i = new Intent();
				i.setAction("com.lansato.sip.action.register.state");
				i.putExtra("data", entry);
				Log.e("----->", "初始化数据完成");
				context.sendBroadcast(i,
						Config.RECEIVER_PERMISSION);
			} else if (protocol.compare(MsgID.MSGID_CALL_STATUS)) {// xml---string
																	// 呼叫状态
				try {
					// Call status text is decoded as gb2312, not with the default charset used for
					// display status. If the charset is not supported, the exception is printed
					// and no broadcast is sent.
					String s = new String(protocol.getDatas(), "gb2312");
					Intent i = new Intent(
							"com.lansato.sip.action.get.call.base.status");
					i.putExtra("msg1", s);

					context.sendBroadcast(i,
							Config.RECEIVER_PERMISSION);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (protocol.compare(MsgID.MSGID_TRANSLATE_STATUS)) {// 转集线器状态
				switch (NumberByteUtil.bs2int(protocol.getDatas())) {
				case 1:
				case 3:
				case 5:

					break;
				default:
				}
			} else if (protocol.compare(MsgID.MSGID_FRIEND_STATE_CHANAGE)) {// 好友状态改变

			} else if (protocol.compare(MsgID.MSGID_ALARM_RECEIVED)) {// xml---string
																		// 告警
																		// alarm_state(xml---string)
				try {
					// Alarm XML is decoded as UTF-8 and trimmed before ProcessorAlarm receives it.
					String s = new String(protocol.getDatas(), "utf-8").trim();
					ProcessorAlarm a = new ProcessorAlarm(context, s);
					a.start();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (protocol.compare(MsgID.MSGID_DELAYMS_RECEIVED)) {

			} else if (protocol.compare(MsgID.MSGID_SUB_PUB_NOTIFY_STATUS)) {
				Log.e("", "返回订阅,发布，通知的状态");
				Struct_wrt_sub_pub_notify_status s = Struct_wrt_sub_pub_notify_status
						.parse(protocol.getDatas());
				if (s != null) {
					// A payload that parses to null is dropped. Otherwise the status goes to the
					// PushMsgManager obtained for this context.
					PushMsgManager.getMsgManager(context).addTask(s);
				}
			}
		}
	}

	/**
	 * Shows a notification for a message from a chat room other than the open one. It is titled
	 * with the username that Util.getName_Domain returns for the room and opens IMDetaiActivity
	 * carrying the message. The chat room pointer serves as the notification id, so each room
	 * keeps only its latest notification. For example, two messages from room 7 leave one
	 * notification, with id 7, showing the second text.
	 */
	private void showImNotification(Struct_wrt_instant_message msg) {
		int id = msg.getChatroomptr();

		UserInfo ui = Util.getName_Domain(id);
		String nameinfo = null;

		String username = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("username", null);
		if (nameinfo == null) {
			if (nameinfo == null) {
				nameinfo = ui.username;
			}
		}

		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.im_48,
				nameinfo + ":" + msg.getMsg(), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		Intent intent = new Intent(this.context, IMDetaiActivity.class);
		intent.putExtra("msg1", msg);
		// A random request code gives each notification its own PendingIntent, so a newer message
		// does not overwrite the msg1 extra of an older one. FLAG_CANCEL_CURRENT cancels an
		// earlier matching PendingIntent if the codes happen to collide.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context,
				new Random().nextInt(),
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(this.context, nameinfo,
				msg.getMsg(), contentIntent);
		// Cancelling before notify makes the repost play sound, vibration and lights again under
		// DEFAULT_ALL, instead of only updating the notification already shown for this room.
		notificationManager.cancel(id);
		notificationManager.notify(id, notification);
	}

	/**
	 * Posts a notice that the given user rejected a friend request. Tapping it opens FragmentTabs
	 * as the launcher entry, reusing an existing task when possible. The random notification id
	 * lets successive notices stack rather than replace each other.
	 */
	private void showRejectFirendNotification(String username) {
		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.notification_system_hint,
				(username + this.context
						.getString(R.string.add_reject)),
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this.context.getApplicationContext(), FragmentTabs.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 4 with FLAG_UPDATE_CURRENT means repeated rejection notices share one
		// PendingIntent, which is fine because the intent carries no extras.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context,
				4,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(
				this.context,
				username,
				this.context.getString(R.string.add_reject),
				contentIntent);
		notificationManager.notify(new Random().nextInt(), notification);
	}

	private void showSuccessFirendNotification(String username) {
		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.notification_system_hint,
				(username + this.context
						.getString(R.string.add_consent)),
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this.context.getApplicationContext(), FragmentTabs.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The fail notice below uses the same request code 5 and an equal intent, so with
		// FLAG_UPDATE_CURRENT both notices resolve to one shared PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context,
				5,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(
				this.context,
				username,
				this.context.getString(R.string.add_consent),
				contentIntent);
		notificationManager.notify(new Random().nextInt(), notification);
	}

	private void showFailFirendNotification(String username) {
		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.notification_system_hint,
				(username + this.context
						.getString(R.string.add_consent_fail)),
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this.context.getApplicationContext(), FragmentTabs.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context,
				5,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(
				this.context,
				username,
				this.context.getString(R.string.add_consent_fail),
				contentIntent);
		notificationManager.notify(new Random().nextInt(), notification);
	}

	/**
	 * Posts an incoming friend-request notice that opens QuestFriend with the request data under
	 * firend_data.
	 */
	private void showRequestFirendNotification(
			Struct_wrt_friend_info friendinfo) {
		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.notification_system_hint,
				(friendinfo.getUsername() + this.context
						.getString(R.string.add_firend_message)),
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		Intent intent = new Intent(this.context, QuestFriend.class);
		intent.putExtra("firend_data", friendinfo);

		// A random request code keeps each request's firend_data extra separate. A fixed code with
		// FLAG_UPDATE_CURRENT would make every pending notice open the most recent request.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.context,
				new Random().nextInt(),
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(
				this.context,
				friendinfo.getUsername(),
				this.context.getString(R.string.add_firend_message),
				contentIntent);
		notificationManager.notify(new Random().nextInt(), notification);
	}
}
