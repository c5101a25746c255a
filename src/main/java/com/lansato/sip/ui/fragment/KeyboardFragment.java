/*
 * Provides the dialer keypad screen for SIP calls and a switcher for the active community server.
 * Dialing goes through the static attemptCall. It fetches the user's bound devices, keeps only the
 * W_TALK ones and resolves the dialed number. It then sends display-name and call commands through
 * CmdHelper and records an outgoing call log. When the call-begun broadcast arrives, this
 * fragment's receiver opens CallingActivity using the static callNumber and noteNmae fields that
 * attemptCall last wrote. Tapping the community label opens a popup menu that getCommunityList and
 * spMenuLoad fill asynchronously, and picking an entry persists the new community and restarts
 * AutoLogin.
 */
package com.lansato.sip.ui.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.AutoLogin;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.BindDeviceBean;
import com.lansato.sip.json.GetBindListJson;
import com.lansato.sip.json.GetBindListReponseJson;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.ui.activity.BindDeviceActivity;
import com.lansato.sip.ui.activity.CallingActivity;
import com.lansato.sip.ui.view.DialerView;
import com.lansato.sip.util.CallFormat;
import com.lansato.sip.util.Number23Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

/**
 * Two onClick overloads are implemented: the one taking only a View handles the community label,
 * and the one taking a View and a String receives the dialer's call button with the typed number.
 */
public class KeyboardFragment extends Fragment implements DialerView.OnCallButtonClickListener, DialerView.OnLeftFunctionButtonClickListener, View.OnClickListener {
    /**
     * Bundle key that onCreateView reads to put a previously typed number back into the dialer.
     */
    private static final String FLAG_CALL_NUMBER = "call_number";
    private MyBroadcastReceive myBroadcastReceive;
    protected DialerView dialerView;
    private View spView;
    private TextView spTextView;
    /**
     * Communities shown in the open popup, excluding the current one; list indexes equal menu item
     * ids. It is null before loading finishes and again after the popup is dismissed.
     */
    private ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressesList;
    /**
     * The menu of the popup currently on screen; spMenuLoad compares against it to drop responses
     * meant for a menu that was dismissed or replaced.
     */
    private Menu spMenu;
    /**
     * Static, so it is shared by every instance and by static callers; written by attemptCall
     * after a number resolves and read by the receiver as CallingActivity's displayName extra.
     */
    private static String callNumber;
    /**
     * Note name from the latest attemptCall, written at its start even if that call later fails,
     * and forwarded as the noteName extra.
     */
    private static String noteNmae;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity here and unregistered in onDestroy; the two
        // calls must stay paired on the same activity.
        myBroadcastReceive = new MyBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lansato.sip.action.callBegined");
        getActivity().registerReceiver(myBroadcastReceive, intentFilter);
        // Configures CallFormat with fixed arguments when the fragment is created, ahead of any
        // dial that converts numbers through CallFormat.roomNumberT23.
        CallFormat.setCallFormat(getActivity().getApplicationContext(), 0, 0, 0, 0, 0, 2, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_call_cloud, null);
        dialerView = (DialerView) rootView.findViewById(R.id.dialer);
        spView = rootView.findViewById(R.id.spLayout);
        spTextView = (TextView) rootView.findViewById(R.id.spTextView);
        dialerView.setOnCallButtonClickListener(this);
        dialerView.setOnLeftFunctionButtonClickListener(this);
        // A number is restored only when the system passes back a saved bundle; on first creation
        // the dialer starts empty.
        if (savedInstanceState != null) {
            dialerView.setCallNumber(savedInstanceState.getString(FLAG_CALL_NUMBER));
        }
        String name = CloudConfig.getCloudConfig().getString(getActivity(), "key_communityname");
        // TextUtils.isEmpty covers both null and empty, so a missing stored community name shows
        // the placeholder text.
        spTextView.setText(TextUtils.isEmpty(name) ? "未知" : name);
        spView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the missed-call counter kept in AppContext and removes the
        // missed-call notification.
        clearNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceive);
    }

    @Override
    public void onClick(View v) {
        // Only the community label is handled; it opens the community popup.
        switch (v.getId()) {
            case R.id.spLayout:
                spButton();
            default:
                break;
        }
    }


    @Override
    public void onClick(View button, String number) {
        // 点了呼叫按钮
        if (button.getId() == R.id.call) {
            // Calls typed on the keypad carry no note name, so null is passed.
            attemptCall(getActivity(), number, null);
        }
    }

    private void clearNotification() {
        AppContext appContext = (AppContext) getActivity().getApplication();
        appContext.setMissCallNumber(0);
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification that was posted under this fixed id.
        notificationManager.cancel(17716);
    }

    /**
     * 点击呼叫 ，检查小区群服务器，获取家庭号，说不定多家号
     *
     * @param context
     * @param number
     */
    public static void attemptCall(final Context context, final String number, String noName) {

        // Stored before the request is sent, so the receiver forwards it regardless of how the
        // lookup ends.
        noteNmae = noName;

        // The dialog is dismissed in both the success and the error listener, so the spinner ends
        // whichever one Volley delivers.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在拨号...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The stored username and password form the body of the bound-device request; the username
        // is also reused for the display-name command.
        final String username = CloudConfig.getCloudConfig().getString(context.getApplicationContext(), "key_username");
        String password = CloudConfig.getCloudConfig().getString(context.getApplicationContext(), "key_password");
        Log.e("devlog", "username:" + username);
        GetBindListJson getBindListJson = new GetBindListJson();
        getBindListJson.setUserName(username);
        getBindListJson.setPassword(password);

        // Volley delivers both listeners on the main thread, which lets them show toasts and
        // dialogs directly.
        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
                Request.Method.POST, "https://api.server.example:8443/tnserver/user/device", getBindListJson.getJson(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // Any exception thrown while parsing or handling the response lands in
                            // the catch below, which shows a call-failed toast.
                            GetBindListReponseJson getBindListReponseJson = GetBindListReponseJson.parse(response);

                            final ArrayList<BindDeviceBean> bindDeviceBeans = getBindListReponseJson.getBindDeviceBeans();
                            // Filters the list in place through the iterator, keeping only devices
                            // whose type equals W_TALK, ignoring case.
                            for (Iterator<BindDeviceBean> iterator = bindDeviceBeans.iterator(); iterator.hasNext(); ) {
                                BindDeviceBean bindDeviceBean = iterator.next();
                                if (!bindDeviceBean.getDeviceType().equalsIgnoreCase("W_TALK")) {
                                    iterator.remove();
                                }
                            }
                            // If no W_TALK device remains, no call is attempted and the user is
                            // offered the bind screen instead.
                            if (!bindDeviceBeans.isEmpty()) {

                                // 取得拨号号码的长度 = 10 或者 23 的视为标准拨号，可以不用查找对应规则
                                String realNumber = null;
                                // Numbers of length 10 or 23 are dialed as typed. A shorter entry
                                // such as a four-digit room number is expanded by roomNumberT23,
                                // using the first kept device whose number starts with the stored
                                // community id.
                                if (number.length() == 10 || number.length() == 23) {
                                    realNumber = number;
                                } else {
                                    String communityID = CloudConfig.getCloudConfig().getString(context, "key_communityid");

                                    for (BindDeviceBean bindDeviceBean : bindDeviceBeans) {

                                        if (bindDeviceBean.getDevNum().startsWith(communityID)){
                                            realNumber = CallFormat.roomNumberT23(context.getApplicationContext(), bindDeviceBean.getDevNum(), number);
                                            break;
                                        }
                                    }

                                }

                                // realNumber stays null only when a short number matched no device
                                // in the current community; then an error toast is shown and no
                                // command is sent.
                                if (realNumber == null) {
                                    Toast.makeText(context, "号码错误", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.e("huixiang", "拨打的号码:" + realNumber);
                                    // callNumber holds the display form produced by Number23Util,
                                    // not the dialed digits; the receiver later passes it to
                                    // CallingActivity.
                                    callNumber = Number23Util.nameWith23(context.getApplicationContext(), realNumber);
                                    // displayName is stored only when CallFragment reports page 2.
                                    // Otherwise, the log entry below picks up whatever displayName
                                    // was stored earlier.
                                    if (CallFragment.getCurrentFragment() == 2) {
                                        CloudConfig.getCloudConfig().putString(context, "displayName", callNumber);
                                    }
                                    Log.e("huixiang", "拨打的名称:" + callNumber);
                                    // The display-name command uses the first kept device's number
                                    // and is sent ahead of the call command.
                                    CmdHelper.SET_DISPLAY_NAME_CMD(CmdHelper.getInstance(), bindDeviceBeans.get(0).getDevNum(), username);
                                    CmdHelper.CALL_CMD(CmdHelper.getInstance(), realNumber);

                                    // Records an outgoing call of type 2, with the current time in
                                    // milliseconds stored as a string.
                                    CallLog callLog = new CallLog();
                                    callLog.setUsername("");
                                    callLog.setNumber(realNumber);
                                    callLog.setDate(String.valueOf(System.currentTimeMillis()));
                                    callLog.setType(2);
                                    String displayName = CloudConfig.getCloudConfig().getString(context.getApplicationContext(), "displayName");
                                    Log.e("devlog", "displayName,:" + displayName);
                                    callLog.setDisplayName(displayName);
                                    String account = CloudConfig.getCloudConfig().getString(context.getApplicationContext(), "key_username");
                                    // The log entry is written under the account name and is
                                    // skipped when no username is stored.
                                    if (!TextUtils.isEmpty(account)) {
                                        RecentCallHelper.insertCallLog(context.getApplicationContext().getApplicationContext(), account, callLog);
                                    }
                                }

                            } else {
                                unbindDialog(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("devlog", "监视Exception：" + e.toString());
                            Toast.makeText(context, "呼叫失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, no command is sent and no log is written; the user only sees
                // the network toast.
                progressDialog.dismiss();
                Log.e("devlog", "VolleyError:" + error);
                Toast.makeText(context, "网络异常，请检查网络是否正常", Toast.LENGTH_SHORT).show();

            }
        });
        // The request goes onto the app-wide Volley queue obtained from VolleySingleton.
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(context);
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 未绑定手机对话框
     */
    private static void unbindDialog(final Context context) {
        // The positive button opens BindDeviceActivity, and the negative button only closes the
        // dialog.
        new AlertDialog.Builder(context).setMessage("还没有绑定任何分机!").setPositiveButton("马上绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(context, BindDeviceActivity.class);
                context.startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    private void spButton() {
        // The popup is shown at once with a loading placeholder. spMenu records this menu so that
        // only its own response can fill it.
        PopupMenu popupMenu = new PopupMenu(getActivity(), spView);
        final Menu menu = popupMenu.getMenu();
        spMenu = menu;
        menu.add("加载中...");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clicks on placeholder items do nothing, because the list is null while loading
                // or empty when there is nothing to choose.
                if (bindServerAddressesList == null) {

                } else {
                    if (bindServerAddressesList.size() == 0) {

                    } else {

                        // The item id is used as a list index; this works because spMenuLoad gives
                        // each community item the id of its position.
                        LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressesList.get(item.getItemId());
                        String name = bindServerAddress.getName();
                        spTextView.setText(TextUtils.isEmpty(name) ? "未知" : name);

                        // 清除群服务器
                        final CmdHelper cmdHelper = CmdHelper.getInstance();
                        // Runs in order: clear the proxy server, persist the new community id and
                        // name, then restart AutoLogin.
                        CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(cmdHelper);

                        CloudConfig.getCloudConfig().putString(getActivity(), "key_communityid", bindServerAddress.getId());
                        CloudConfig.getCloudConfig().putString(getActivity(), "key_communityname", bindServerAddress.getName());

                        // 重启登录轮询
                        AutoLogin autoLogin = AutoLogin.getAutoLogin(getActivity());
                        autoLogin.start();
                    }
                }


                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Resetting both fields on dismiss makes spMenuLoad ignore a response that arrives
                // after the popup has closed.
                bindServerAddressesList = null;
                spMenu = null;
            }
        });
        popupMenu.show();
        // The request is started after show(), so the loading placeholder is visible while it
        // runs.
        getCommunityList(menu);

    }

    private void getCommunityList(final Menu menu) {
        String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
        String password = CloudConfig.getCloudConfig().getString(getActivity(), "key_password");
        LoginJson loginJson = new LoginJson();
        loginJson.setUserName(username);
        loginJson.setPassword(password);
        loginJson.setCa("0");

        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
                Request.Method.POST, "https://api.server.example:8443/tnserver/user/apps", loginJson.getJson(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status 0 shows a failure item and status 1 loads the list; any other
                            // status leaves the loading placeholder in place. A non-Integer status
                            // throws and falls into the catch.
                            int bodyStatus = (Integer) response.get("status");
                            if (bodyStatus == 0) {
                                LoginErrorReponseJson loginErrorReponse = LoginErrorReponseJson.parse(response);
                                menu.clear();
                                menu.add("获取失败");
                            }
                            if (bodyStatus == 1) {
                                LoginOkReponseJson loginOkReponseJson = LoginOkReponseJson.parse(response);
                                spMenuLoad(menu, loginOkReponseJson);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.clear();
                            menu.add("获取失败");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure replaces the placeholder with a failure item, and
                // bindServerAddressesList stays null so that item ignores clicks.
                menu.clear();
                menu.add("获取失败");
            }
        });
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getActivity());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 提供菜单数据
     *
     * @param menu
     * @param data
     */
    private void spMenuLoad(final Menu menu, final LoginOkReponseJson data) {
        // Drops the result if the popup was dismissed, which set spMenu to null, or if a newer
        // popup replaced it.
        if (menu != spMenu) {
            return;
        }
        menu.clear();
        ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList = data.getBindServerAddressList();

        //删除现在选择的分机
        for (Iterator<LoginOkReponseJson.BindServerAddress> iterator = bindServerAddressList.iterator(); iterator.hasNext(); ) {
            LoginOkReponseJson.BindServerAddress bindServerAddress = iterator.next();
            String id = bindServerAddress.getId();
            String communityId = CloudConfig.getCloudConfig().getString(getActivity(), "key_communityid");
            if (bindServerAddress.getId().equalsIgnoreCase(CloudConfig.getCloudConfig().getString(getActivity(), "key_communityid"))) {
                iterator.remove();
            }
        }
        // The filtered list is kept as it stands, so its indexes line up with the item ids
        // assigned below.
        this.bindServerAddressesList = bindServerAddressList;

        // With nothing left, a single placeholder is added; the list stays empty, so clicking that
        // placeholder does nothing.
        if (bindServerAddressList.size() == 0) {
            menu.add("没有绑定其它分机");
        }

        for (int i = 0; i < bindServerAddressList.size(); i++) {
            LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(i);
            // Group 0, item id i and order 0: the id is the link back into
            // bindServerAddressesList.
            menu.add(0, i, 0, bindServerAddress.getName());
        }

    }

    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the call-begun action registered in onCreate.
            if (intent.getAction().equals("com.lansato.sip.action.callBegined")) {
                Log.e("TAG", "KeyboardFragment  主动呼叫界面启动");
                // The call id defaults to 0 when the broadcast carries no msg1 extra.
                int msg1 = intent.getIntExtra("msg1", 0);
                // Reads the static callNumber and noteNmae, so it uses whatever the most recent
                // attemptCall stored, even when that call came from another screen.
                Intent aIntent = new Intent(getActivity(), CallingActivity.class);
                aIntent.putExtra("type", CallingActivity.FLAG_TYPE_OUT);
                aIntent.putExtra("callID", msg1);
                aIntent.putExtra("displayName", callNumber);
                Log.e("huixiang", "callNumber" + callNumber);
                aIntent.putExtra("noteName", noteNmae);
                startActivity(aIntent);

            }
        }
    }
}
