/*
 * Runs one chat conversation over a native SIP chat room from wrtsip, loading history from
 * IMHelper fifteen messages at a time into a DragListView. Started with a MyContacts under
 * FLAG_CONTACTS it creates a room; started with a Struct_wrt_instant_message under "msg1" it uses
 * that message's room handle; both set userInfo and title for later steps. Typed text goes out
 * through CmdHelper, while incoming messages and delivery reports arrive by broadcast. The static
 * windowID holds the room handle and doubles as notification id; screen on/off broadcasts choose
 * between vibration and a notification.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansato.sip.adapter.IMDetaiAdapter;
import com.lansato.sip.adapter.item.IM_Msg;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.network.MsgID;
import com.lansato.sip.sql.IMHelper;
import com.lansato.sip.struct.Struct_wrt_instant_message;
import com.lansato.sip.ui.TitleView;
import com.lansato.sip.ui.view.DragListView;
import com.lansato.sip.util.UserInfo;
import com.lansato.sip.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.linphone.mediastream.Log;
import org.linphone.wrtsip;

import www.wrt.huishare.R;

public class IMDetaiActivity extends Activity implements View.OnClickListener {
	// 广播接收器
	private MyBroadcastReceive myBroadcastReceive;

	// 输入框
	private EditText editText;
	private IMDetaiAdapter imDetaiAdapter;

	private TextView sendButton;

	private ImageButton sendImageButton;
	private DragListView listView;
	// 标题栏
	private TitleView titleView;

	private Struct_wrt_instant_message struct_wrt_instant_message;
	/**
	 * Static so getWindowID can report the open room from outside; 0 means no room, as set in
	 * onDestroy, and a newer instance overwrites it.
	 */
	private static int windowID;
	private NotificationManager notificationManager;
	private MyContacts myContacts;

	// 标题
	private String title = "";
	// 震动器
	private Vibrator mVibrator;
	/**
	 * True while the screen is on; flipped by the screen-off and screen-on broadcasts and read
	 * when a new message arrives.
	 */
	private boolean SCREEN_STATE = true;

	public final static String FLAG_CONTACTS = "flag_contacts";

	// 用户信息
	private UserInfo userInfo;

	public static int getWindowID() {
		return windowID;
	}

	/**
	 * Offset of the oldest loaded history page: 0 for the first 15 messages, then 15, 30 and so on
	 * after each pull-to-refresh.
	 */
	private int msgIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_detail_cloud);
		myBroadcastReceive = new MyBroadcastReceive();
		// One receiver is registered under three filters; the single unregister in onDestroy
		// removes all three.
		registerReceiver(myBroadcastReceive, new IntentFilter(
				"com.lansato.sip.action.newMsg.exists.window"));
		registerReceiver(myBroadcastReceive, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		registerReceiver(myBroadcastReceive, new IntentFilter(
				Intent.ACTION_SCREEN_ON));

		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);

		listView = (DragListView) findViewById(R.id.listView);
		sendImageButton = (ImageButton) findViewById(R.id.picButton);
		editText = (EditText) findViewById(R.id.inputEdittext);
		sendButton = (TextView) findViewById(R.id.sendButton);
		sendImageButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		imDetaiAdapter = new IMDetaiAdapter(IMDetaiActivity.this,
				new ArrayList<IM_Msg>(0));
		listView.setAdapter(imDetaiAdapter);

		listView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// A pull-down asks for the next older page: the first refresh passes offset 15 and
				// count 15 to UpdateUI.
				msgIndex += 15;
				new UpdateUI().execute(msgIndex, 15);
			}

			@Override
			public void onLoadMore() {
			}
		});

		// 接收传递的联系人
		Intent intent = getIntent();
		myContacts = (MyContacts) intent
				.getSerializableExtra(IMDetaiActivity.FLAG_CONTACTS);
		if (myContacts != null) {
			// A contact's chat room is its device on the intercom's SIP server, as for a door's unlock message.
			userInfo = new UserInfo();
			userInfo.username = myContacts.getDisplayname();
			// The domain is "server:port" from CloudConfig, so the room URI built below has the
			// form sip:user@server:port.
			userInfo.domain = CloudConfig.getCloudConfig().getString(this, "key_smarthome_server") + ":"
					+ CloudConfig.getCloudConfig().getInt(this, "key_smarthome_port");
			// The native call's room handle is narrowed to int and kept as windowID.
			windowID = (int) wrtsip.wrtsipcreatechatroom("sip:" + userInfo.username + "@" + userInfo.domain);
			title = myContacts.getName();
		}

		// 接收传递的消息
		intent = getIntent();
		struct_wrt_instant_message = (Struct_wrt_instant_message) intent
				.getSerializableExtra("msg1");
		// If both extras are present this branch runs second, so its windowID, userInfo and title
		// win.
		if (struct_wrt_instant_message != null) {

			windowID = struct_wrt_instant_message.getChatroomptr(); // 获取通信窗口的唯一标志
			Log.e("", "窗口id:" + windowID);
			// The peer's name and domain are looked up from the room handle.
			userInfo = Util.getName_Domain(windowID);

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String account = sharedPreferences.getString("username", null);

			title = userInfo.username;

		}
		Log.e("", "窗口id:" + windowID);
		// 标题
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setLeftButton(R.string.return_,
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						IMDetaiActivity.this.finish();
					}
				});
		titleView.setTitle(title);

		// 设置消息已读
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String account = sharedPreferences.getString("username", null);
		// Marks this peer's stored messages as read for the account before the first page loads.
		if (account != null) {
			IMHelper.setReaded(getApplicationContext(), account,
					userInfo.username, userInfo.domain);
		}

		// First page: offset 0, 15 messages.
		new UpdateUI().execute(0, 15);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any notification posted for this room, since showImNotification posts under the
		// same id.
		notificationManager.cancel(windowID);
	}

	private boolean isRestart = false;
	private Struct_wrt_instant_message new_struct_wrt_instant_message;

	// 收到新的聊天窗口时关闭当前页面，在onDestroy中重新打开
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		new_struct_wrt_instant_message = (Struct_wrt_instant_message) intent
				.getSerializableExtra("msg1");
		// The chat is not switched in place: the new message is kept in a field, this activity
		// finishes, and onDestroy starts a fresh instance with it.
		isRestart = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The old room is destroyed and windowID zeroed before the replacement is started, so the
		// new instance sets its own id in its onCreate.
		wrtsip.wrtsipdestroychatroom(windowID);

		unregisterReceiver(myBroadcastReceive);

		windowID = 0;

		if (isRestart) {

			Intent intent = new Intent(getApplicationContext(),
					IMDetaiActivity.class);
			intent.putExtra("msg1", new_struct_wrt_instant_message);
			startActivity(intent);

		}
	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择图片
		case R.id.picButton:
			pickImage();
			break;
		// 发送消息
		case R.id.sendButton:
			// Whitespace-only input trims to empty and is not sent; the box is cleared only after
			// a send.
			String msgString = editText.getText().toString().trim();
			if (msgString.length() != 0) {
				sendMsg(msgString);
				editText.setText("");
			}
			break;
		}

	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.lansato.sip.action.newMsg.exists.window")) {

				Struct_wrt_instant_message struct_wrt_instant_message = (Struct_wrt_instant_message) intent
						.getSerializableExtra("msg1");

				int newWindowID = struct_wrt_instant_message.getChatroomptr();

				// Broadcasts for other rooms are ignored; the message status then selects new
				// incoming text, delivered, or not delivered.
				if (windowID == newWindowID) {
					if (struct_wrt_instant_message.getMsgstatus() == MsgID.WRT_MSG_STATUS_NEW) {

						receiverNewMsg(struct_wrt_instant_message);

						// Screen on: vibrate with pattern 0 ms wait, 300 ms on, 0 ms off, 300 ms
						// on, played once since repeat is -1; screen off: post a notification
						// instead.
						if (SCREEN_STATE) {

							long[] patern = { 0, 300, 0, 300 };
							mVibrator.vibrate(patern, -1);

						} else {

							showImNotification(struct_wrt_instant_message);

						}

					} else if (struct_wrt_instant_message.getMsgstatus() == MsgID.WRT_MSG_STATUS_DELIVERED) {
						Log.e("",
								"发送成功,ID:"
										+ struct_wrt_instant_message.getUserdata());
						// The report's user data carries the msgId that sendMsg sent, which lets
						// the adapter find the outgoing item and set state 2; that item's text is
						// then saved to the database for the account and peer.
						IM_Msg im_Msg = imDetaiAdapter.setItemSendState(
								struct_wrt_instant_message.getUserdata(),
								2);

						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(context);
						String account = sharedPreferences.getString(
								"username", null);
						if (account != null) {
							IMHelper.add2SQL(getApplicationContext(), account,
									userInfo.username, userInfo.domain,
									im_Msg.getText(), true, 1,
									2);
						}

					} else if (struct_wrt_instant_message.getMsgstatus() == MsgID.WRT_MSG_STATUS_NODELIVERED) {

						Log.e("", "发送失败");
						// Same path as delivery, with state 3 marking the failed send.
						IM_Msg im_Msg = imDetaiAdapter.setItemSendState(
								struct_wrt_instant_message.getUserdata(),
								3);

						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(context);
						String account = sharedPreferences.getString(
								"username", null);
						if (account != null) {

							IMHelper.add2SQL(getApplicationContext(), account,
									userInfo.username, userInfo.domain,
									im_Msg.getText(), true, 1,
									3);
						}

					}
				}

			}

			else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				SCREEN_STATE = false;
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {

				SCREEN_STATE = true;
			}
		}
	}

	/**
	 * params[0] is the offset and params[1] the count passed to IMHelper.refreshHistory; with no
	 * account the page is empty.
	 */
	public class UpdateUI extends
			AsyncTask<Integer, Object, ArrayList<IM_Msg>> {

		@Override
		protected ArrayList<IM_Msg> doInBackground(Integer... params) {

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String account = sharedPreferences.getString("username", null);

			if (account != null) {
				ArrayList<IM_Msg> im_Msgs = IMHelper.refreshHistory(
						getApplicationContext(), account, userInfo.username,
						userInfo.domain, params[0], params[1]);

				return im_Msgs;
			} else {
				return new ArrayList<IM_Msg>();
			}

		}

		@Override
		protected void onPostExecute(ArrayList<IM_Msg> result) {
			super.onPostExecute(result);
			ArrayList<IM_Msg> im_Msgs = result;

			// Each message is put at the start of the adapter in turn, so the page's list order
			// decides how it lines up on screen.
			Iterator<IM_Msg> iterator = im_Msgs.iterator();

			while (iterator.hasNext()) {
				IM_Msg im_Msg = iterator.next();
				imDetaiAdapter.add2Start(im_Msg);
			}
			// The adapter is notified only when something was added; an empty page leaves it
			// alone.
			if (im_Msgs.size() != 0) {
				imDetaiAdapter.notifyDataSetChanged();

			}

			// topHeight is the measured height of the top layout in list child 1, and stays 0 if
			// that child or layout is missing; onRefreshComplete is called even for an empty page,
			// ending the refresh.
			int topHeight = 0;

			View view = listView.getChildAt(1);
			if (view != null) {
				RelativeLayout relativeLayout = (RelativeLayout) view
						.findViewById(R.id.toplayout);

				if (relativeLayout != null) {

					topHeight = relativeLayout.getMeasuredHeight();
				}
			}

			listView.onRefreshComplete(im_Msgs.size(), topHeight);
		}

	}

	// 发送
	private void sendMsg(String msg) {

		// A random int is the message id; delivery broadcasts return it as user data, which is how
		// the adapter item is matched later.
		int msgId = new Random().nextInt();
		CmdHelper.SEND_MESSAGE_CMD(CmdHelper.getInstance(), windowID, msgId,
				msg, null);
		Log.e("msg", "" + windowID);

		// Shown at once with send state 1; it reaches the database only when a delivery or failure
		// report arrives.
		IM_Msg sendMsg = new IM_Msg();
		sendMsg.setDate(System.currentTimeMillis() + "");
		sendMsg.setRead(1);
		sendMsg.setSessionType(1);
		sendMsg.setMsgID(msgId);
		sendMsg.setText(msg);
		sendMsg.setSend_state(1);
		// 添加到列表并刷新
		imDetaiAdapter.addNotify(sendMsg);

	}

	// 接收
	private void receiverNewMsg(
			Struct_wrt_instant_message struct_wrt_instant_message) {
		// Incoming text is shown with session type 0 and saved at once, with 0 and 0 as the last
		// two arguments.
		IM_Msg receiverMsg = new IM_Msg();
		receiverMsg.setDate(System.currentTimeMillis() + "");
		receiverMsg.setRead(1);
		receiverMsg.setSessionType(0);
		receiverMsg.setText(struct_wrt_instant_message.getMsg());
		// 添加到列表并刷新
		imDetaiAdapter.addNotify(receiverMsg);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String account = sharedPreferences.getString("username", null);
		if (account != null) {
			IMHelper.add2SQL(getApplicationContext(), account,
					userInfo.username, userInfo.domain, receiverMsg.getText(),
					true, 0, 0);
		}

	}

	// 拍照或从相册选择图片
	private void pickImage() {
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to one fixed file in external storage, so each capture
		// reuses the same path.
		File file = new File(Environment.getExternalStorageDirectory(),
				"linphone-android-photo-temp.jpg");
		Uri imageToUploadUri = Uri.fromFile(file);
		captureIntent
				.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageToUploadUri);
		cameraIntents.add(captureIntent);
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		// The chooser lists gallery apps and adds the camera intent as an extra first choice; the
		// result comes back with request code 291.
		Intent chooserIntent = Intent.createChooser(galleryIntent,
				getString(R.string.select_picture_resurce));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));
		startActivityForResult(chooserIntent, 291);
	}

	private void showImNotification(
			Struct_wrt_instant_message struct_wrt_instant_message) {

		// The ticker is the title followed by a resource string; default sound, vibration and
		// lights apply, and a tap dismisses it.
		Notification notification = new Notification(R.drawable.im_48, title
				+ getString(R.string.send_one_msg), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;

		// Tapping reopens this screen with the contact if there is one, else with the new message,
		// so onCreate takes the matching path again.
		Intent intent = new Intent(IMDetaiActivity.this, IMDetaiActivity.class);
		if (myContacts != null) {
			intent.putExtra(FLAG_CONTACTS, myContacts);
		} else {
			intent.putExtra("msg1", struct_wrt_instant_message);
		}

		// 点击跳转到详情界面
		PendingIntent contentIntent = PendingIntent.getActivity(
				IMDetaiActivity.this, windowID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(IMDetaiActivity.this, title,
				struct_wrt_instant_message.getMsg(), contentIntent);
		// NotificationManager.cancel()方法需要传递一个整型的id来唯一确定要删除的通知栏
		// 以windowID为id可以保证同一窗口最多存在一个通知栏
		notificationManager.cancel(windowID);
		notificationManager.notify(windowID, notification);
	}

}
