/*
 * Handles the broadcast fired when a push notification is tapped. It parses the "msg" extra as
 * JSON holding a nested "body" JSON string. A non-empty "custom" field in that body picks a detail
 * screen by integer type; otherwise the "extra" field's pushType and type pick a screen and a msg
 * code. If the app process is running, MainActivity and the chosen screen are started together; if
 * not, the app's launch intent is started and the push data is not passed on.
 */
package www.wrt.huishare.theshy.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.NewFriendsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.activity.MainActivity;
import www.wrt.huishare.theshy.MySheQuDiaoChaActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.BillManagementFee2Activity;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.w2_home.MaintenanceDetailsActivity;

/**友盟推送广播
 */
public class MyShowNotificationRevicer extends BroadcastReceiver {
	/**通知类型，决定点击通知后打开的页面*/
    private int type;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("MyTag", "收到友盟推送 广播通知");
		// The "msg" extra carries the whole raw push message, which MyUmentCustomInfoService puts
		// into the PendingIntent.
		String msg=intent.getStringExtra("msg");
		//解析友盟推送过来的信息；
		try {
			JSONObject jsonObject=new JSONObject(msg);
			String body=jsonObject.getString("body");
			// The body is a JSON string inside the outer JSON, so it is parsed a second time.
			JSONObject jsonObject2=new JSONObject(body);
			//-----透传类型
			String custom=jsonObject2.optString("custom", "");
			//判断透传是否为空，不为空就按透传消息点击跳转处理，否则用友盟自定义附加字段处理
			if(!Util.isEmpty(custom)){
				JSONObject jsonObject3=new JSONObject(custom);	
				// getInt throws when "type" is missing. The exception goes to the catch below, and
				// no screen is opened.
				type=jsonObject3.getInt("type");
				LogUtil.s("通知类型:------------------->>"+type);
				//如果app处于活动中 直接跳转相应页面
				//判断程序是否在运行
				if(isAppAlive(context, "www.wrt.huishare")){
					// MainActivity comes first in the array, so it sits under the detail screen
					// and Back from the detail lands on it.
					Intent intent1=new Intent(context,MainActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent2 = null;
					if(type==1){
				       intent2=new Intent(context,CommunityInformationDetailsActivity.class);
					   intent2.putExtra("umeng_id", jsonObject3.getString("umeng_id"));
					   intent2.putExtra("umeng_vid", jsonObject3.getString("umeng_vid"));
					}else if(type==2){
						intent2=new Intent(context,MaintenanceDetailsActivity.class);
						//请求该界面的申请单id
						intent2.putExtra("umeng_id", jsonObject3.getString("umeng_id"));
						// umeng_type is read as an int and passed on as a string, for example 3
						// becomes "3".
						intent2.putExtra("umeng_type", jsonObject3.getInt("umeng_type")+"");;
					}else if(type==3){
						intent2=new Intent(context,BillManagementFee2Activity.class);
					}else if(type==4){
						intent2=new Intent(context,MySheQuDiaoChaActivity.class);
						//社区调查界面
						intent2.putExtra("umeng_proId", jsonObject3.getString("umeng_property"));
						// Here umeng_vid is read as an int and turned into a string, while type 1
						// reads it as a string.
						intent2.putExtra("umeng_vid", jsonObject3.getInt("umeng_vid")+"");
					}else if(type==5){	
						intent2=new Intent(context,MaintenanceDetailsActivity.class);
						//请求该界面的申请单id
						intent2.putExtra("umeng_id", jsonObject3.getString("umeng_id"));
						intent2.putExtra("umeng_type", jsonObject3.getInt("umeng_type")+"");
					}
					// For a type other than 1 to 5, intent2 stays null and only MainActivity
					// is started.
					Intent[] intents=intent2==null?new Intent[]{intent1}:new Intent[]{intent1,intent2};
					context.startActivities(intents);
				}else{
					//如果app处于关闭状态，则启动app
                    Intent it = context.getPackageManager().getLaunchIntentForPackage("www.wrt.huishare");
                    // RESET_TASK_IF_NEEDED lets a task already in the background be brought
                    // forward and reset, instead of a second copy being stacked on it.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(it);
				}
			}else{
				//----获取扩展信息 透传信息为空，就从这里获取附加字段；
				String extra=jsonObject2.optString("extra", "");
				if(!Util.isEmpty(extra)){
					JSONObject jsonObject4=new JSONObject(extra);	
					// Both fields default to an empty string, so the equals checks below never see
					// null.
					final String pushType=jsonObject4.optString("pushType", "");
					// This local type shadows the int field. The custom branch leaves the field
					// set.
					final String type=jsonObject4.optString("type", "");
					if(isAppAlive(context, "www.wrt.huishare")){
					    //如果app处于活动中 直接跳转相应页面
						Intent intent1=new Intent(context,MainActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intent intent2 = null;
						//授权
						if(pushType.equals("auth")){
							//添加管理员
							if(type.equals("mgr_add")){
								intent2=new Intent(context,MainFragmentTabs.class);
								// The msg codes 0 to 7 mark the case: 0 to 3 for auth changes, 4
								// for an auth apply, and 5 to 7 for friend apply, denied and
								// accept.
								intent2.putExtra("msg", 0);
							//取消管理员
							}else if(type.equals("mgr_cancel")){
								intent2=new Intent(context,MainFragmentTabs.class);
								intent2.putExtra("msg", 1);
							//添加业主
							}else if(type.equals("owner_add")){
								intent2=new Intent(context,MainFragmentTabs.class);
								intent2.putExtra("msg", 2);
							//取消业主
							}else if(type.equals("owner_cancel")){
								intent2=new Intent(context,MainFragmentTabs.class);
								intent2.putExtra("msg", 3);
							}
						//申请	
						}else if(pushType.equals("authApply")){
							if(type.equals("apply")){
								intent2=new Intent(context,MainFragmentTabs.class);
								intent2.putExtra("msg", 4);
							}
						//好友 	
						}else if(pushType.equals("friendApply")){
							//好友申请
							if(type.equals("apply")){
								intent2=new Intent(context,NewFriendsActivity.class);
								intent2.putExtra("msg", 5);
								//申请被拒绝
							}else if(type.equals("denied")){
								intent2=new Intent(context,NewFriendsActivity.class);
								intent2.putExtra("msg", 6);
								//申请被接受
							}else if(type.equals("accept")){
								intent2=new Intent(context,MainFragmentTabs.class);
								intent2.putExtra("msg", 7);
							}
						}
						// An unmatched pushType or type leaves intent2 null, so only MainActivity
						// opens.
						Intent[] intents=intent2==null?new Intent[]{intent1}:new Intent[]{intent1,intent2};
						context.startActivities(intents);
					}else{
						//如果app处于关闭状态，则启动app
	                    Intent it = context.getPackageManager().getLaunchIntentForPackage("www.wrt.huishare");
	                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                    context.startActivity(it);
					}
				}
			}	
		} catch (JSONException e) {
			// Malformed JSON is only printed, and the tap then opens nothing.
			e.printStackTrace();
		}
	}

	/**
	 * 判断app进程是否正在运行
	 * @param context
	 * @param packageName 进程名
	 * @return true 正在运行，false 未运行
	 */
	public boolean isAppAlive(Context context, String packageName) { 
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context. ACTIVITY_SERVICE); 
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses(); 
		for (int i = 0; i < processInfos.size(); i++) { 
			 if (processInfos.get(i).processName.equals(packageName)) { 
				 Log.i("NotificationLaunch","the " + packageName + " is running, isAppAlive return true"); 
			 return true; 
			 } 
		} 
		Log.i("NotificationLaunch","the " + packageName + " is not running, isAppAlive return false"); 
		return false; 
	}
}
