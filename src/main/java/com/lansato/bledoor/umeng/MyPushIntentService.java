/*
 * Handles Umeng push messages by reading the "display_type" of the raw JSON body and taking one of
 * three paths. A "custom" push becomes a notification whose tap broadcasts the whole message to
 * MyShowNotificationRevicer. A "notification" push is the door path: it checks the login flag,
 * picks a notification ID and a target activity from the pushType/type extras, starts an
 * asynchronous HTTP query whose callback syncs local tables through the sql helper classes, and
 * posts a notification right away. A "cloudtalk" push posts a fixed alarm notification when both
 * login flags are set. The context and message fields are written in onMessage and read by every
 * later step, including callbacks that run after onMessage has returned.
 */
package com.lansato.bledoor.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.AuthMsgBean;
import com.lansato.bledoor.json.ManagerAuthBean;
import com.lansato.bledoor.json.ManagerAuthJson;
import com.lansato.bledoor.json.ManagerAuthResponseJson;
import com.lansato.bledoor.json.OwnerAuthBean;
import com.lansato.bledoor.json.OwnerAuthJson;
import com.lansato.bledoor.json.OwnerAuthResponseJson;
import com.lansato.bledoor.json.QueryBean;
import com.lansato.bledoor.json.QueryJson;
import com.lansato.bledoor.json.QueryResponseJson;
import com.lansato.bledoor.json.QueryStrangerBean;
import com.lansato.bledoor.json.QueryStrangerJson;
import com.lansato.bledoor.json.QueryStrangerResponseJson;
import com.lansato.bledoor.json.Wait2ApplyBean;
import com.lansato.bledoor.json.Wait2ApplyJson;
import com.lansato.bledoor.json.Wait2ApplyResponseJson;
import com.lansato.bledoor.sql.AuthMsgHelper;
import com.lansato.bledoor.sql.FriendsHelper;
import com.lansato.bledoor.sql.StrangerHelper;
import com.lansato.bledoor.sql.TitleHelperAdmin;
import com.lansato.bledoor.sql.TitleHelperGuest;
import com.lansato.bledoor.sql.WaitToApplyHelper;
import com.lansato.bledoor.sql.map.AuthMsgMap;
import com.lansato.bledoor.sql.map.FriendsMap;
import com.lansato.bledoor.sql.map.StrangerMap;
import com.lansato.bledoor.sql.map.TitleMapAdmin;
import com.lansato.bledoor.sql.map.TitleMapGuest;
import com.lansato.bledoor.sql.map.WaitToApplyMap;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.NewFriendsActivity;
import com.lansato.bledoor.util.L;
import com.lansato.sip.ui.FragmentTabs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.theshy.push.MyShowNotificationRevicer;
import www.wrt.huishare.utils.Util;

/**
 * Entry point is onMessage, which the push library's base service calls for each incoming message;
 * every other method is reached from it.
 */
public class MyPushIntentService extends UmengBaseIntentService {
    private static final String TAG = "MyTag";

    /**
     * Each constant serves both as a notification ID and as a PendingIntent request code for one
     * pushType/type pair. Different kinds of push therefore show as separate notifications, while
     * a repeat of the same kind replaces the one already shown.
     */
    private static final int NOTIFICATION_FLAG_MGR_ADD = 0x1025;
    private static final int NOTIFICATION_FLAG_MGR_CANCEL = 0x1026;
    private static final int NOTIFICATION_FLAG_OWN_ADD = 0x1027;
    private static final int NOTIFICATION_FLAG_OWN_CANCEL = 0x1028;
    private static final int NOTIFICATION_FLAG_AUTH_APPLY = 0x1029;
    private static final int NOTIFICATION_FLAG_FRI_APPLY = 0x1030;
    private static final int NOTIFICATION_FLAG_FRI_DEN = 0x1031;
    private static final int NOTIFICATION_FLAG_FRI_ACCEPT = 0x1032;

    /**
     * Holds the ID for the current door push; analysisValue overwrites it in each matched branch
     * before reading it for getActivity and notify. It starts at 0x1024, the same ID that
     * showNotification uses.
     */
    private int NOTIFICATION_FLAG_DEFAULT = 0x1024;

    /**
     * Set on every onMessage and read later by the helpers and by the HTTP callbacks, which run on
     * another thread after onMessage has returned.
     */
    private Context context;

    /**
     * The raw JSON body of the latest push. cloudPush and bletoothPush parse it again, and
     * showNotification forwards it unchanged as an intent extra.
     */
    private String message;
    
    /**
     * Read again from the shared user preferences on each push, so a logout takes effect on the
     * next message.
     */
    private boolean isLogin;
    
    @Override
    protected void onMessage(final Context context, Intent intent) {
            super.onMessage(context, intent);
            this.context = context;
            
            Log.d(TAG, "MyPushIntentService收到友盟消息推送");
            // The "body" extra carries the whole push JSON, with display_type at its top level.
            message = intent.getStringExtra("body");  //显式Notification消息\自定义Message消息
            
            // Starting from "" means that a body which fails to parse, or which has no
            // display_type key (getString throws JSONException), matches none of the branches
            // below. The push is then only logged.
            String display_type = "";
            try {
            	JSONObject json = new JSONObject(message);
				display_type = json.getString("display_type");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

            
            Log.d(TAG, "MyPushIntentService 友盟消息message="+message);
            Log.e(TAG, "MyPushIntentService 友盟消息display_type="+display_type);
            
        	// Only the three literal types are handled, and any other value is ignored. For
        	// example, display_type "cloudtalk" goes to cloudPush and never reaches the door
        	// logic.
        	if(display_type.equals("custom")){
        		Log.d(TAG, "MyPushIntentService 友盟 慧享园消息");
        		try {
					// A JSONException from the nested parsing is caught here, so a malformed
					// custom push produces no notification and no crash.
					this.showNotification(context, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}else if(display_type.equals("notification")){
        		Log.d(TAG, "MyPushIntentService 友盟 蓝牙门禁消息");
        		bletoothPush();
        	}else if(display_type.equals("cloudtalk")){
        		Log.d(TAG, "MyPushIntentService 友盟 云对讲消息");
        		cloudPush();
        	}
    }

	/**
	 * Parses three levels. The "body" value of msg is read as text and parsed again, then its
	 * "custom" value is read and parsed again, and that object must hold ticker, title and text.
	 * If any key is missing, getString throws and nothing is posted.
	 */
	public void showNotification(Context context, String msg) throws JSONException{
		Log.d(TAG, "准备解析推送来的信息");
		JSONObject json = new JSONObject(msg);
		String body = json.getString("body");
		JSONObject json1 = new JSONObject(body);
		String custom = json1.getString("custom");
		JSONObject json2 = new JSONObject(custom);
		String ticker = json2.getString("ticker");
		String title = json2.getString("title");
		String text	= json2.getString("text");
		
		Intent intent = new Intent(context, MyShowNotificationRevicer.class);
		// Puts the message field rather than the msg argument. onMessage passes that same field,
		// so the two are equal on this path.
		intent.putExtra("msg", this.message);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every custom notification share one
		// PendingIntent, whose "msg" extra is replaced by the newest message. FLAG_ONE_SHOT lets
		// that PendingIntent be sent only once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
		        0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The vibrate pattern alternates off and on durations in milliseconds: wait 0, vibrate
		// 100, pause 200, vibrate 300.
		Notification notify = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)   
				  .setTicker(ticker).setContentTitle(title).setContentText(text)   
				  .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))  
				  .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)   
				  .setVibrate(new long[] {0,100,200,300})   
				  .setContentIntent(pendingIntent) 
				  .setNumber(1).build();
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		Log.e(TAG, "准备发通知manager.notify(0x1024, notify)");
		NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// The fixed ID means each custom push replaces the previous one still shown. A door push
		// whose ID field still holds its initial value would replace it as well.
		manager.notify(0x1024, notify);  
	}
	
	//云对讲推送
	private void cloudPush(){		
		// Builds a UMessage from the same raw JSON to get ticker, title, text and the extra map.
		// pushType and type come from that map and are null when their keys are absent.
		try {
			JSONObject object = new JSONObject(message);
			UMessage msg = new UMessage(object);
			String ticker = msg.ticker;
			String title = msg.title;
			String text = msg.text;
			Map<String, String> extra = msg.extra;
			String pushType = extra.get("pushType");
			String type = extra.get("type");
			Log.e(TAG, "onMessage ticker="+ticker);
			Log.e(TAG, "onMessage title="+title);
			Log.e(TAG, "onMessage text="+text);
			Log.e(TAG, "onMessage pushType="+pushType);
			Log.e(TAG, "onMessage type="+type);
			
			analysisCloudValue(ticker, title, text, pushType, type);
			
		} catch (JSONException e) {
			Log.e(TAG, "onMessage 推送解析错误");
			e.printStackTrace();
		}
	}
	
	/**
	 * Goes further only when both the app login flag and the cloud login flag are true and a cloud
	 * username is stored. The ticker, title and text arguments are logged by the caller; the alarm
	 * itself uses fixed strings.
	 */
	private void analysisCloudValue(String ticker, String title, String text,
			String pushType, String type) {
		String username = CloudConfig.getCloudConfig().getString(context, "key_username");
		String password = CloudConfig.getCloudConfig().getString(context, "key_password");
		
		// Stores the flag in the field as well as testing it, so the field reflects the most
		// recent push.
		isLogin = Util.getSharedUser(context).getBoolean("islogin", false);
		
		boolean isLoginCloud = CloudConfig.getCloudConfig().getBoolean(context, "key_logined_cloud");
		Log.e(TAG, "解析推送，登录状态isLogin="+isLogin);
		if (isLogin && isLoginCloud) {
			Log.e(TAG, "根据推送类型进行处理  username="+username);
			if (username != null) {
				// Only pushType "alarm" with type "add" raises a notification. A push without
				// either extra key gives null here and is ignored.
				if("alarm".equals(pushType)){
					if("add".equals(type)){
						sendNotification();
					}
				}
			}
		}
	}

	/**
	 * Posts a fixed "报警信息" notification with sound, vibration and lights. The LED settings ask for
	 * 300 ms on and 1000 ms off.
	 */
	private void sendNotification(){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


		Notification n = new Notification(R.drawable.alarm_48,
				"报警信息",
				System.currentTimeMillis());
		n.defaults = Notification.DEFAULT_SOUND;
		n.defaults |= Notification.DEFAULT_VIBRATE;
		long[] vibrate = new long[]{0, 100, 200, 300};
		n.vibrate = vibrate;
		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.ledARGB = 0xff00ff00;  
		n.ledOnMS = 300;  
		n.ledOffMS = 1000;  
		n.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Tapping the alarm opens FragmentTabs.
		Intent notificationIntent = new Intent(context, 
				FragmentTabs.class);
		// Request code 0x0D81 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every
		// alarm.
		PendingIntent pi = PendingIntent.getActivity(context,
				0x0D81,
				notificationIntent,
		    		PendingIntent.FLAG_UPDATE_CURRENT);


		n.setLatestEventInfo(context, "报警信息","收到报警信息", pi);
		// Clears any alarm still shown under 0x3457 before posting the new one under the same ID,
		// so at most one alarm notification is visible at a time.
		nm.cancel(0x3457);
		nm.notify(0x3457, n);
	}
	
	/**
	 * Same extraction as cloudPush, but the values go to the door-path handler, which needs only
	 * the app login flag.
	 */
	private void bletoothPush() {
		try {
			JSONObject object = new JSONObject(message);
			UMessage msg = new UMessage(object);
			String ticker = msg.ticker;
			String title = msg.title;
			String text = msg.text;
			Map<String, String> extra = msg.extra;
			String pushType = extra.get("pushType");
			String type = extra.get("type");
			Log.e(TAG, "onMessage ticker="+ticker);
			Log.e(TAG, "onMessage title="+title);
			Log.e(TAG, "onMessage text="+text);
			Log.e(TAG, "onMessage pushType="+pushType);
			Log.e(TAG, "onMessage type="+type);
			
			analysisValue(ticker, title, text, pushType, type);
			
		} catch (JSONException e) {
			Log.e(TAG, "onMessage 推送解析错误");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns without posting when pushType or type is null, or when pushType is none of "auth",
	 * "authApply" and "friendApply". A matched pair sets the notification ID, starts the matching
	 * server query, and builds an intent whose "msg" extra runs 0 to 7 by branch. For example,
	 * "friendApply"/"denied" selects ID 0x1031, calls attemptGetStranger, and opens
	 * NewFriendsActivity with msg 6. The notification is posted before the query answers.
	 */
	private void analysisValue(String ticker, String title, String text,
			String pushType, String type) {
		String username = CloudConfig.getCloudConfig().getString(context, "key_username");
		String password = CloudConfig.getCloudConfig().getString(context, "key_password");
		
		isLogin = Util.getSharedUser(context).getBoolean("islogin", false);
		
		Log.e(TAG, "解析推送，登录状态isLogin="+isLogin);
		if (isLogin) {
			Log.e(TAG, "根据推送类型进行处理  username="+username);
			if (username != null) {
				PendingIntent pendingIntent = null;
				if (pushType == null || type == null) {
					return;
				}
				if (pushType.equals("auth")) { // 授权推送
					Log.e(TAG, "根据推送类型进行处理 type="+type);
					if (type.equals("mgr_add")) { // 添加管理员
						// The field has to be assigned before the getActivity call below and
						// before notify at the end, because both read it.
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_MGR_ADD;
						attemptGetManager(username, password);
						
						Intent mgrAddIntent = new Intent(context, MainFragmentTabs.class);
						mgrAddIntent.putExtra("msg", 0);
						// Every branch asks for a PendingIntent with its notification ID as request
						// code and FLAG_UPDATE_CURRENT, so a newer push rewrites the "msg" extra
						// only of an older notification of the same type.
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, mgrAddIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						
					}else if(type.equals("mgr_cancel")){ // 管理员撤销访客权限
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_MGR_CANCEL;
						// Both manager branches run the same query. Only the notification ID and
						// the "msg" extra (0 or 1) tell them apart.
						attemptGetManager(username, password);
						
						Intent mgrCancelIntent = new Intent(context, MainFragmentTabs.class);
						mgrCancelIntent.putExtra("msg", 1);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, mgrCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}else if(type.equals("owner_add")){ // 所有者添加访客
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_OWN_ADD;
						// Both owner branches query the visitor-side auth list. They differ in ID
						// 0x1027 or 0x1028 and in "msg" 2 or 3.
						attemptGetApply(username, password);
						
						Intent ownerAddIntent = new Intent(context, MainFragmentTabs.class);
						ownerAddIntent.putExtra("msg", 2);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, ownerAddIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}else if(type.equals("owner_cancel")){ // 所有者撤销权限
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_OWN_CANCEL;
						attemptGetApply(username, password);
						
						Intent ownerCancelIntent = new Intent(context, MainFragmentTabs.class);
						ownerCancelIntent.putExtra("msg", 3);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, ownerCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
				}
				else if(pushType.equals("authApply")){ // 通行权限申请消息
					// For "authApply" only type "apply" is matched. It refreshes the
					// pending-application list and uses ID 0x1029.
					if(type.equals("apply")){ // 申请
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_AUTH_APPLY;
						attemptGetWait2Apply(username, password);
						
						Intent waitIntent = new Intent(context, MainFragmentTabs.class);
						waitIntent.putExtra("msg", 4);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, waitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
				}
				else if(pushType.equals("friendApply")){ // 好友申请
					if(type.equals("apply")){ // 申请
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_FRI_APPLY;
						attemptGetStranger(username, password);
						
						// Apply and denied pushes open NewFriendsActivity, while accept opens
						// MainFragmentTabs and refreshes the friend list instead of the stranger
						// list.
						Intent friApplyIntent = new Intent(context, NewFriendsActivity.class);
						friApplyIntent.putExtra("msg", 5);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, friApplyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}else if(type.equals("denied")){ // 拒绝申请
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_FRI_DEN;
						attemptGetStranger(username, password);
						
						Intent friDeniedIntent = new Intent(context, NewFriendsActivity.class);
						friDeniedIntent.putExtra("msg", 6);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, friDeniedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}else if(type.equals("accept")){ // 同意申请
						NOTIFICATION_FLAG_DEFAULT = NOTIFICATION_FLAG_FRI_ACCEPT;
						attemptGetFriends(username, password);
						
						Intent friAcceptIntent = new Intent(context, MainFragmentTabs.class);
						friAcceptIntent.putExtra("msg", 7);
						pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG_DEFAULT, friAcceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
				}else{
					// An unknown pushType leaves before any notification is built.
					return;
				}
							
				// When pushType matches but type matches none of its branches, pendingIntent stays
				// null. The notification is still posted, with no content intent, under whatever
				// ID the field last held: 0x1024 on a new service instance, otherwise the previous
				// push's ID.
				Log.e(TAG, "准备发出通知");
				Notification notify = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)   
						  .setTicker(ticker).setContentTitle(title).setContentText(text)   
						  .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))  
						  .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)   
						  .setVibrate(new long[] {0,100,200,300})   
						  .setContentIntent(pendingIntent) 
						  .setNumber(1).build();
				notify.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				// Using the per-type ID means a second push of the same kind replaces the first
				// notification instead of stacking.
				manager.notify(NOTIFICATION_FLAG_DEFAULT, notify);
			}
		}
	}

	// 查询授权消息
	private void attemptGetManager(final String username, String password) {
		// Sends username, password and method "increment" as the JSON body. username is final
		// because the callback below captures it after this method has returned.
		Log.e(TAG, "尝试获取授权信息");
		ManagerAuthJson managerAuthJson = new ManagerAuthJson();
		managerAuthJson.setUsername(username);
		managerAuthJson.setPassword(password);
		managerAuthJson.setMethod("increment");

		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient okHttpClient = okHttpSingleton.getClient();
		StringParser parser = new StringParser();
		OkHttpRequest okHttpRequest = new OkHttpRequest(
				1, "https://server.example:8443/tnserver/bluetooth/door/manager_auth/list_for_owner",
				managerAuthJson.getJson());
		Request request = okHttpRequest.getRequest();

		Call call = okHttpClient.newCall(request);
		// The request is enqueued, not executed, so onResponse runs later on OkHttp's callback
		// thread. WRTCallback is given a StringParser, and its callbacks receive the body as a
		// String.
		call.enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				Log.e(TAG, "onResponse onFailure ");
			}

			@Override
			public void onResponse(String body) {
				super.onResponse(body);
				try {
					
					JSONObject object = new JSONObject(body);
					// The status is cast straight to Integer. Only status 1 is parsed; every other
					// value leaves the local tables as they are.
					int status = (Integer) object.get("status");
					
					if (status != 0) {
						if (status == 1) {
							ManagerAuthResponseJson managerAuthResponseJson = ManagerAuthResponseJson.parse(object);
							parseManagerAuthResponseJson(username, managerAuthResponseJson);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rules for each bean: effective 3 deletes both the title row and the auth-message rows for
	 * that serial number. Otherwise an unknown serial gets a title row plus one auth-message row
	 * per AuthMsgBean. A known serial is touched only when effective is 0. For example, a stored
	 * serial with effective 1 changes nothing, and its auth messages are not refreshed.
	 */
	private void parseManagerAuthResponseJson(String username,
			ManagerAuthResponseJson managerAuthResponseJson) {

		if (username != null) {
			ArrayList<ManagerAuthBean> managerAuthBeans = managerAuthResponseJson.getManagerAuthBeans();

			for (ManagerAuthBean managerAuthBean : managerAuthBeans) {
				String serialNumber = managerAuthBean.getSerialNumber();
				Log.e(TAG, "解析到流水号" + serialNumber);
				int effective = managerAuthBean.getEffective();

				if (effective == 3) { // 被删除
					// 删除权限信息和授权信息
					TitleHelperAdmin.deleteTitleMapAdmin(context, username, serialNumber);
					AuthMsgHelper.deleteAuthMsgHelper(context, username, serialNumber);

				} else {
					// The lookup by username and serial number keeps a repeated push from
					// inserting a second title row for the same grant.
					if (!TitleHelperAdmin.querySerialNumber(context, username, serialNumber)) { // 不存在

						// 存储权限信息
						TitleMapAdmin titleMapAdmin = new TitleMapAdmin();
						titleMapAdmin.setSerialNumber(serialNumber);
						titleMapAdmin.setAuthName(managerAuthBean.getAuthName());
						titleMapAdmin.setManagerUsername(managerAuthBean.getManagerUsername());
						titleMapAdmin.setManagername(managerAuthBean.getManagername());
						titleMapAdmin.setAddrType(managerAuthBean.getAddrType());
						titleMapAdmin.setAddr(managerAuthBean.getAddr());
						titleMapAdmin.setTime(managerAuthBean.getTime());

						TitleHelperAdmin.insert(context, username, titleMapAdmin);

						// 存储授权信息
						ArrayList<AuthMsgBean> authMsgBeans = managerAuthBean.getAuthMsgBeans();
						// Each auth-message row is keyed by the grant's serial number, which lets
						// the delete and updateStatus calls above remove or update them all at
						// once.
						for (AuthMsgBean authMsgBean : authMsgBeans) {
							AuthMsgMap authMsgMap = new AuthMsgMap();
							authMsgMap.setSerialNumber(serialNumber);
							authMsgMap.setName(authMsgBean.getName());
							authMsgMap.setDoor_id(authMsgBean.getDoorId());
							authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
							authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
							authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
							long startTime = authMsgBean.getStartTime();
							long endTime = authMsgBean.getEndTime();

							authMsgMap.setStartTime(startTime);
							authMsgMap.setEndTime(endTime);
							authMsgMap.setEffective(authMsgBean.getEffective());

							AuthMsgHelper.insert(context, username, authMsgMap);
						}

					} else {
						if (effective == 0) { // 已失效状态
							// Writes effective 0 to every auth-message row for this serial; the
							// title row is kept.
							AuthMsgHelper.updateStatus(context, username, serialNumber, effective);
						}
					}
				}
			}
		}

	}

	// 查询所有者添加的授权
	private void attemptGetApply(final String username, String password) {
		// Same request pattern as attemptGetManager, but with no method field and a different
		// endpoint. Results go to parseOwnerAuthResponseJson.
		Log.e(TAG, "尝试获取授权信息");
		OwnerAuthJson ownerAuthJson = new OwnerAuthJson();
		ownerAuthJson.setUsername(username);
		ownerAuthJson.setPassword(password);
	
		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient okHttpClient = okHttpSingleton.getClient();
		StringParser parser = new StringParser();
		OkHttpRequest okHttpRequest = new OkHttpRequest(
				1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth/list_for_visitor",
				ownerAuthJson.getJson());
		Request request = okHttpRequest.getRequest();

		Call call = okHttpClient.newCall(request);
		call.enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				Log.e(TAG, "onResponse onFailure ");
			}

			@Override
			public void onResponse(String body) {
				super.onResponse(body);
				try {
					
					JSONObject object = new JSONObject(body);
					int status = (Integer) object.get("status");
					// Only status 1 leads to parsing; 0 and any other value are ignored.
					if (status == 0) {
						
					} else {
						if (status == 1) {
							OwnerAuthResponseJson ownerAuthResponseJson = OwnerAuthResponseJson.parse(object);
							parseOwnerAuthResponseJson(username, ownerAuthResponseJson);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Follows the same delete, insert and expire rules as the manager parser, but writes title
	 * rows through TitleHelperGuest. The auth-message rows go to the same AuthMsgHelper tables,
	 * keyed by serial number.
	 */
	private void parseOwnerAuthResponseJson(String username,
			OwnerAuthResponseJson ownerAuthResponseJson) {
		if (username != null) {
			ArrayList<OwnerAuthBean> ownerAuthBeans = ownerAuthResponseJson.getOwnerAuthBeans();

			for (OwnerAuthBean ownerAuthBean : ownerAuthBeans) {
				String serialNumber = ownerAuthBean.getSerialNumber();
				
				int effective = ownerAuthBean.getEffective();

				if (effective == 3) { // 被删除
					// 删除权限信息和授权信息
					TitleHelperGuest.deleteTitleMapGuest(context, username, serialNumber);
					AuthMsgHelper.deleteAuthMsgHelper(context, username, serialNumber);

				} else {
					if (!TitleHelperGuest.querySerialNumber(context, username,
							serialNumber)) { // 不存在

						// 存储权限信息
						TitleMapGuest titleMapGuest = new TitleMapGuest();
						titleMapGuest.setSerialNumber(serialNumber);
						// The owner response supplies no auth name or time, so the name is stored
						// as an empty string and no time is set. The owner's username and name
						// fill the manager fields.
						titleMapGuest.setAuthName("");
						titleMapGuest.setManagerUsername(ownerAuthBean.getOwnerUsername());
						titleMapGuest.setManagername(ownerAuthBean.getOwnerName());
						titleMapGuest.setAddrType(ownerAuthBean.getAddrType());
						titleMapGuest.setAddr(ownerAuthBean.getAddr());

						TitleHelperGuest.insert(context, username, titleMapGuest);

						// 存储授权信息
						ArrayList<AuthMsgBean> authMsgBeans = ownerAuthBean
								.getAuthMsgBeans();
						for (AuthMsgBean authMsgBean : authMsgBeans) {
							AuthMsgMap authMsgMap = new AuthMsgMap();
							authMsgMap.setSerialNumber(serialNumber);
							authMsgMap.setName(authMsgBean.getName());
							authMsgMap.setDoor_id(authMsgBean.getDoorId());
							authMsgMap.setAuthMsg(authMsgBean.getAuthMsg());
							authMsgMap.setOpenNumber(authMsgBean.getOpenNumber());
							authMsgMap.setUsedOpenNumber(authMsgBean.getUsedOpenNumber());
							long startTime = authMsgBean.getStartTime();
							long endTime = authMsgBean.getEndTime();

							authMsgMap.setStartTime(startTime);
							authMsgMap.setEndTime(endTime);
							authMsgMap.setEffective(authMsgBean.getEffective());

							AuthMsgHelper.insert(context, username, authMsgMap);
						}

					} else {
						if (effective == 0) { // 已失效状态
							AuthMsgHelper.updateStatus(context, username, serialNumber, effective);
						}
					}
				}
			}
		}		
	}

	// 查询待审核
	private void attemptGetWait2Apply(final String username, String password) {
		// Queries the applications waiting for this owner and passes each result to
		// parseWati2ApplyResponseJson.
		Wait2ApplyJson wait2ApplyJson = new Wait2ApplyJson();
		wait2ApplyJson.setUsername(username);
		wait2ApplyJson.setPassword(password);

		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient okHttpClient = okHttpSingleton.getClient();
		StringParser parser = new StringParser();
		OkHttpRequest okHttpRequest = new OkHttpRequest(
				1, "https://server.example:8443/tnserver/bluetooth/door/owner_auth_apply/list_for_owner",
				wait2ApplyJson.getJson());
		Request request = okHttpRequest.getRequest();

		Call call = okHttpClient.newCall(request);
		call.enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				Log.e(TAG, "onResponse onFailure ");
			}

			@Override
			public void onResponse(String body) {
				super.onResponse(body);
				try {

					JSONObject object = new JSONObject(body);
					int status = (Integer) object.get("status");
					if (status == 0) {
						
					} else {
						if (status == 1) {
							Wait2ApplyResponseJson wait2ApplyResponseJson = Wait2ApplyResponseJson.parse(object);
							parseWati2ApplyResponseJson(username, wait2ApplyResponseJson);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Unlike the auth parsers, this one has no existence check: every returned bean goes to
	 * WaitToApplyHelper.insert. Whether repeated pushes store repeated rows therefore depends on
	 * that helper.
	 */
	private void parseWati2ApplyResponseJson(String username,
			Wait2ApplyResponseJson wait2ApplyResponseJson) {
		if (username != null) {
			ArrayList<Wait2ApplyBean> wait2ApplyBeanArrayList = wait2ApplyResponseJson
					.getWait2ApplyBeen();
			L.e("test", "查询到待审核列表 " + wait2ApplyBeanArrayList.size());
			for (Wait2ApplyBean wait2ApplyBean : wait2ApplyBeanArrayList) {
				WaitToApplyMap waitToApplyMap = new WaitToApplyMap();
				waitToApplyMap.setVisitorUsername(wait2ApplyBean.getVisitorUsername());
				waitToApplyMap.setStartTime(wait2ApplyBean.getStartTime());
				waitToApplyMap.setEndTime(wait2ApplyBean.getEndTime());
				waitToApplyMap.setNumberOfPeople(wait2ApplyBean.getNumberOfPeople());
				waitToApplyMap.setAddrType(wait2ApplyBean.getAddrType());
				waitToApplyMap.setAddr(wait2ApplyBean.getAddr());
				waitToApplyMap.setRemark(wait2ApplyBean.getRemark());
				waitToApplyMap.setTime(wait2ApplyBean.getTime());

				WaitToApplyHelper.insert(context, username, waitToApplyMap);
			}
		}
	}
	
	// 查询陌生人信息
	private void attemptGetStranger(final String username,
			final String password) {
		// The limit is sent as an empty string, and the results are merged into the stranger table
		// by parseQueryStrangerResponseJson.
		QueryStrangerJson queryStrangerJson = new QueryStrangerJson();
		queryStrangerJson.setUsername(username);
		queryStrangerJson.setPassword(password);
		queryStrangerJson.setLimit("");

		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient okHttpClient = okHttpSingleton.getClient();
		StringParser parser = new StringParser();
		OkHttpRequest okHttpRequest = new OkHttpRequest(
				1, "https://server.example:8443/tnserver/friend/apply/stranger",
				queryStrangerJson.getJson());
		Request request = okHttpRequest.getRequest();

		Call call = okHttpClient.newCall(request);
		call.enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				Log.e(TAG, "onResponse onFailure ");
			}

			@Override
			public void onResponse(String body) {
				super.onResponse(body);
				try {

					JSONObject object = new JSONObject(body);
					int status = (Integer) object.get("status");
					if (status == 0) {

					} else {
						if (status == 1) { // 成功
							QueryStrangerResponseJson queryStrangerResponseJson = QueryStrangerResponseJson.parse(object);
							parseQueryStrangerResponseJson(username,queryStrangerResponseJson);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * An account already stored only has its result updated. A new account gets a full row. In
	 * both cases an entry whose result equals RESULT_UNTREATED sends one refresh-menu broadcast,
	 * so three untreated entries send three broadcasts.
	 */
	private void parseQueryStrangerResponseJson(String username,
			QueryStrangerResponseJson queryStrangerResponseJson) {

		if (username != null) {
			ArrayList<QueryStrangerBean> queryStrangerBeen = queryStrangerResponseJson.getQueryStrangerBeen();
			for (QueryStrangerBean queryStrangerBean : queryStrangerBeen) {
				String friendAccount = queryStrangerBean.getStrangerUsername();
				if (StrangerHelper.queryIDAndFriend(context, username, friendAccount)) {
					// 已存在
					int result = queryStrangerBean.getResult();
					if(result == StrangerMap.RESULT_UNTREATED){ // 申请消息
						Intent mIntent = new Intent("com.lansato.bledoor.broadcast.ACTION_REFRESH_MENU");
						// The broadcast is sent before the table is modified, so a receiver that
						// reloads at once may still read the old result.
						sendBroadcast(mIntent);
					}
					StrangerHelper.modifyResult(context, username, friendAccount, result);

				} else {// 不存在则数据库中添加并刷新
					int result = queryStrangerBean.getResult();
					if(result == StrangerMap.RESULT_UNTREATED){ // 申请消息
						Intent mIntent = new Intent("com.lansato.bledoor.broadcast.ACTION_REFRESH_MENU");
						sendBroadcast(mIntent);
					}
					StrangerMap strangerMap = new StrangerMap();
					strangerMap.setId(queryStrangerBean.getId());
					strangerMap.setStrangerAppId(queryStrangerBean.getStrangerAppId());
					strangerMap.setStrangerUsername(queryStrangerBean.getStrangerUsername());
					strangerMap.setStrangerName(queryStrangerBean.getStrangerName());
					strangerMap.setInsertTime(queryStrangerBean.getInsertTime());
					strangerMap.setResult(queryStrangerBean.getResult());

					StrangerHelper.insert(context, username, strangerMap);
				}
			}
				
		}
	}
	
	//查询好友
	private void attemptGetFriends(final String username, String password) {
		// On status 1 the callback deletes every stored friend for this user before parsing, so
		// the table is rebuilt from the server list. For any other status the stored friends are
		// left as they are.
		QueryJson queryJson = new QueryJson();
		queryJson.setUsername(username);
		queryJson.setPassword(password);
		queryJson.setLimit("");

		OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
		OkHttpClient okHttpClient = okHttpSingleton.getClient();
		StringParser parser = new StringParser();
		OkHttpRequest okHttpRequest = new OkHttpRequest(
				1, "https://server.example:8443/tnserver/friend",
				queryJson.getJson());
		Request request = okHttpRequest.getRequest();
		
		Call call = okHttpClient.newCall(request);
		call.enqueue(new WRTCallback<String>(parser) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				Log.e(TAG, "onResponse onFailure ");
			}

			@Override
			public void onResponse(String body) {
				super.onResponse(body);
				try {

					JSONObject object = new JSONObject(body);
					int status = (Integer) object.get("status");
					if (status == 0) {

					} else {
						if (status == 1) {
							QueryResponseJson queryResponseJson = QueryResponseJson.parse(object);

							//删除数据库中的好友信息
							FriendsHelper.deleteAllFriends(context, username);
							parseQueryResponseJson(username, queryResponseJson);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Inserts each returned friend whose account is not found by existedFriend. Right after the
	 * full delete, that check only skips an account that appears twice in the same response.
	 */
	private void parseQueryResponseJson(final String username,
			QueryResponseJson queryResponseJson) {

		if (username != null) {
			ArrayList<QueryBean> queryBeen = queryResponseJson
					.getQueryBeen();
			for (QueryBean queryBean : queryBeen) {
				String friendAccount = queryBean.getUsername();
				if (!FriendsHelper.existedFriend(context, username, friendAccount)) { // 好友信息不存在
					FriendsMap friendsMap = new FriendsMap();
					friendsMap.setAccount(queryBean.getUsername());
					friendsMap.setNickName(queryBean.getName());
					// The id is converted with Integer.valueOf before it is stored.
					friendsMap.setId(Integer.valueOf(queryBean.getId()));
					friendsMap.setAppId(queryBean.getAppId());
					friendsMap.setNoteName(queryBean.getNoteName());

					FriendsHelper.insert(context, username, friendsMap);
				}
			}
			
		}
	}
    
	
}
