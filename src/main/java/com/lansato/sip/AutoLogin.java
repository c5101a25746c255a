/*
 * Retries cloud login every 10 seconds until SIP registration for the chosen community succeeds.
 * Each timer tick posts the stored credentials and saves the communities in a successful reply.
 * One community goes straight to loginSIP, several are matched against the last-used community,
 * and if none matches a broadcast asks the user to choose, answered through chooseCommunityID.
 * loginSIP saves the server details, starts SIP registration, cancels the timer and gives the SIP
 * host and an optional subscription to the inner receiver. That receiver waits for the matching
 * registration-state broadcast, then either subscribes and stops, or stops and restarts the whole
 * loop.
 */
package com.lansato.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.struct.Struct_reg_state;
import com.lansato.sip.struct.Struct_wrt_sub_pub_event_info;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import www.wrt.huishare.config.Config;

public class AutoLogin {
    private Context context;
    /**
     * Singleton; stop() nulls it, so getAutoLogin afterwards builds a new instance unless the
     * failure path in the receiver restores it.
     */
    private static AutoLogin autoLogin;
    private MyBroadcastReceive myBroadcastReceive;
    private Timer timer;

    /**
     * Set by multiBind when no stored community matches, and read by chooseCommunityID.
     */
    private LoginOkReponseJson loginOkReponseJson;
    private ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList;

    public static AutoLogin getAutoLogin(Context context) {
        if (autoLogin == null) {
            autoLogin = new AutoLogin(context);
        }
        return autoLogin;
    }

    private AutoLogin(Context context) {
        this.context = context;
    }

    public void start() {
        // A non-null timer means a loop was started. The field stays non-null after loginSIP
        // cancels the timer, so start() then does nothing until stop() runs.
        if (timer == null) {
            myBroadcastReceive = new MyBroadcastReceive();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lansato.sip.action.register.state");
            // The receiver is registered before the first tick, so it is already listening when
            // loginSIP starts a registration; only broadcasts sent with Config.RECEIVER_PERMISSION
            // reach it.
            context.registerReceiver(myBroadcastReceive, intentFilter, Config.RECEIVER_PERMISSION, null);
            timer = new Timer();
            // The first tick runs at once, then every 10 s. Each tick sends a new login request,
            // even while an earlier one or a community choice is still pending.
            timer.schedule(new TimerTask() {
                public void run() {
                    // Once this flag is cleared, the next tick ends the loop through stop().
                    if (CloudConfig.getCloudConfig().getBoolean(context, "key_logined_cloud")) {
                        Log.e(this.getClass().getName(), "自动登录");
                        String url = "https://api.example:8443/tnserver/user/apps";
                        final String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                        final String password = CloudConfig.getCloudConfig().getString(context, "key_password");
                        final LoginJson loginJson = new LoginJson();
                        loginJson.setUserName(username);
                        loginJson.setPassword(password);
                        loginJson.setCa("0");
                        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
                                Request.Method.POST, url, loginJson.getJson(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // The status is unboxed from the JSON value. A missing
                                            // key or a non-integer value throws and is caught
                                            // below, which ends handling of this response
                                            // silently.
                                            int bodyStatus = (int) response.get("status");

                                            if (bodyStatus == 0) {
                                                Log.e("------->", "云对讲自动登录失败");
                                                LoginErrorReponseJson loginErrorReponseJson;
                                                loginErrorReponseJson = LoginErrorReponseJson.parse(response);
                                            }

                                            if (bodyStatus == 1) {
                                                Log.e("------->", "云对讲自动登录成功");
                                                LoginOkReponseJson loginOkReponseJson;
                                                loginOkReponseJson = LoginOkReponseJson.parse(response);
                                                try {
                                                    ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList;
                                                    bindServerAddressList = loginOkReponseJson.getBindServerAddressList();
                                                    // An empty list means no community is bound;
                                                    // unbind() broadcasts that, and the timer keeps
                                                    // ticking.
                                                    if (bindServerAddressList.size() == 0) {
                                                        //没有绑定小区
                                                        unbind();

                                                    } else {
                                                        // LinkedHashSet keeps the server's order and drops
                                                        // duplicate IDs or names.
                                                        Set<String> communityIdList = new LinkedHashSet<>();
                                                        Set<String> communityNameList = new LinkedHashSet<>();
                                                        for (int i = 0; i < bindServerAddressList.size(); i++) {
                                                            communityIdList.add(bindServerAddressList.get(i).getId());
                                                            communityNameList.add(bindServerAddressList.get(i).getName());
                                                            // Each community ID is also stored as a key whose
                                                            // value is that community's name.
                                                            CloudConfig.getCloudConfig().putString(context, bindServerAddressList.get(i).getId(), bindServerAddressList.get(i).getName());
                                                        }
                                                        CloudConfig.getCloudConfig().putNames(context, "communityNames", communityNameList);
                                                        CloudConfig.getCloudConfig().putCommunityId(context, "communityIds", communityIdList);
                                                        //登录成功，就去进行SIP登录，再去拿到小区ID
                                                        if (bindServerAddressList.size() == 1) {
                                                            //只绑定了一这个，那么就去进行SIP登录
                                                            LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(0);
                                                            // With one community there is nothing to choose, so
                                                            // SIP login uses it at once.
                                                            loginSIP(username, password, loginOkReponseJson, bindServerAddress);

                                                        } else {
                                                            //绑定了多个
                                                            multiBind(username, password, loginOkReponseJson, bindServerAddressList);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                }
                        );
                        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(context);
                        RequestQueue requestQueue = volleySingleton.getRequestQueue();
                        requestQueue.add(jsonObjectRequest);
                    } else {
                        //停止重新登录
                        stop();
                    }
                }
            }, 0, 10 * 1000);//10秒钟一次
        }
    }

    /**
     * Undoes start(): unregisters the receiver, cancels the timer and clears the singleton. On a
     * second call the receiver field is already null, so unregistering is skipped.
     */
    public void stop() {
        if (myBroadcastReceive != null) {
            context.unregisterReceiver(myBroadcastReceive);
            myBroadcastReceive = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        autoLogin = null;
    }

    /**
     * Tells listeners the account has no bound community; the login loop is not stopped here.
     */
    private void unbind() {
        Intent intent = new Intent("com.lansato.sip.action.login.unbind");
        context.sendBroadcast(intent, Config.RECEIVER_PERMISSION);
    }

    /**
     * A case-insensitive match against key_communityid, which loginSIP writes, lets a user who
     * already chose skip the choice. With no match, the reply and list are kept and a bindMulti
     * broadcast carries the list. Because the timer keeps firing, this broadcast repeats every 10
     * s until a choice leads to loginSIP.
     */
    private void multiBind(final String username, final String password, final LoginOkReponseJson loginOkReponseJson, final ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList) {
        //1：读取本地配置，他上次用过哪一个绑定的小区
        String communityID = CloudConfig.getCloudConfig().getString(context, "key_communityid");
        //2：遍历与本地判断
        boolean ok = false;
        for (LoginOkReponseJson.BindServerAddress bindServerAddress : bindServerAddressList) {
            //小区ID 相等
            if (bindServerAddress.getId().equalsIgnoreCase(communityID)) {
                //那么我就直接去进行SIP登陆
                ok = true;
                loginSIP(username, password, loginOkReponseJson, bindServerAddress);
                break;
            }
        }
        if (!ok) {
            this.loginOkReponseJson = loginOkReponseJson;
            this.bindServerAddressList = bindServerAddressList;
            Intent intent = new Intent("com.lansato.sip.action.login.bindMulti");
            intent.putExtra("bindServerAddressList", bindServerAddressList);
            context.sendBroadcast(intent, Config.RECEIVER_PERMISSION);
        }
    }

    /**
     * Applies the community picked in answer to bindMulti and expects multiBind to have stored the
     * reply and list first. An ID with no case-insensitive match returns without doing anything.
     * The timer field stays set after loginSIP cancels it, so a later choice still reaches
     * loginSIP; once the loop has been stopped, this only calls stop() again.
     */
    public void chooseCommunityID(String chosenCommunityID) {
        if (timer != null) {
            // Credentials come from storage rather than from the login reply; loginSIP writes them
            // back unchanged.
            final String username = CloudConfig.getCloudConfig().getString(context, "key_username");
            final String password = CloudConfig.getCloudConfig().getString(context, "key_password");

            LoginOkReponseJson.BindServerAddress bindServerAddress = null;
            for (LoginOkReponseJson.BindServerAddress bindServerAddress1 : bindServerAddressList) {
                if (bindServerAddress1.getId().equalsIgnoreCase(chosenCommunityID)) {
                    bindServerAddress = bindServerAddress1;
                    break;
                }
            }

            if (loginOkReponseJson == null || bindServerAddress == null) {
                return;
            }
            loginSIP(username, password, loginOkReponseJson, bindServerAddress);
        } else {
            stop();
        }
    }

    /**
     * Scans the community's servers by name, case-insensitively, and uses only the first address
     * of each matching server.
     */
    private void loginSIP(String username, String password,
                          LoginOkReponseJson loginOkReponseJson,
                          LoginOkReponseJson.BindServerAddress bindServerAddress) {
        //本次登录为SIP登录，已选择小区
        ArrayList<LoginOkReponseJson.ServerAddress> ServerAddressList;
        ServerAddressList = bindServerAddress.getServerAddressList();
        for (LoginOkReponseJson.ServerAddress serverAddress : ServerAddressList) {
            // W_TALK is the SIP server. Its host and port are saved, SIP registration starts with
            // the app ID as the account, and the timer is cancelled. If there is no W_TALK entry,
            // the timer keeps sending logins.
            if (serverAddress.getName().equalsIgnoreCase("W_TALK")) {
                LoginOkReponseJson.Address address = serverAddress.getAddressList().get(0);
                String ip = address.getDomin();
                int port = address.getPort();
                Log.e(this.getClass().getName(), "ip:" + ip);
                Log.e(this.getClass().getName(), "port:" + port);
                // Giving the receiver this host lets it ignore state broadcasts for other domains.
                myBroadcastReceive.setIp(ip);
                CloudConfig.getCloudConfig().putString(context, "key_username", username);
                // The username is also copied into the default shared preferences under a separate
                // key.
                android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("username", username).commit();
                CloudConfig.getCloudConfig().putString(context, "key_password", password);
                CloudConfig.getCloudConfig().putString(context, "key_smarthome_server", ip);
                CloudConfig.getCloudConfig().putInt(context, "key_smarthome_port", port);
                CloudConfig.getCloudConfig().putString(context, "key_appid", loginOkReponseJson.getAppID());
                CloudConfig.getCloudConfig().putString(context, "key_communityid", bindServerAddress.getId());
                CloudConfig.getCloudConfig().putString(context, "key_communityname", bindServerAddress.getName());
                InitSIP.register(loginOkReponseJson.getAppID(), password, "", ip, port, null, 0);
                // cancel() stops the ticks but leaves the field set, so start() will not
                // reschedule until stop() runs.
                timer.cancel();
            } else if (serverAddress.getName().equalsIgnoreCase("W_MSG")) {
                LoginOkReponseJson.Address address = serverAddress.getAddressList().get(0);
                String ip = address.getDomin();
                int port = address.getPort();
                // W_MSG only prepares a subscription to sip:W_MSG@host:port with a 600 expiry; the
                // receiver sends it after registration succeeds.
                Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info = new Struct_wrt_sub_pub_event_info();
                struct_wrt_sub_pub_event_info.setPresentity("sip:W_MSG@" + ip + ":" + port);
                struct_wrt_sub_pub_event_info.setEventname("W_MSG");
                struct_wrt_sub_pub_event_info.setType("application");
                struct_wrt_sub_pub_event_info.setSubtype("message+json");
                struct_wrt_sub_pub_event_info.setExpires(600);
                struct_wrt_sub_pub_event_info.setContentsize(0);
                struct_wrt_sub_pub_event_info.setContent("");
                myBroadcastReceive.setStruct_wrt_sub_pub_event_info(struct_wrt_sub_pub_event_info);
            }
        }
    }

    /**
     * Holds the host and pending subscription handed over by loginSIP and reacts to the
     * register-state broadcast for that host, either finishing or restarting the loop.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        private String ip;
        private Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info;

        public void setIp(String ip) {
            this.ip = ip;
        }

        public MyBroadcastReceive() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lansato.sip.action.register.state")) {
                Log.e("------->", "收到自动登录的广播");
                Struct_reg_state struct_reg_state = (Struct_reg_state) intent.getSerializableExtra("data");
                // Until loginSIP has set a host, broadcasts are ignored.
                if (ip != null) {
                    try {
                        String is_ip = struct_reg_state.getDomain().split(":")[1];
                        if (is_ip.equalsIgnoreCase(ip)) {
                            int type = struct_reg_state.getRes();
                            // Only result 1 counts as successful registration; result 0 (failed)
                            // restarts the login loop.
                            if (type == Struct_reg_state.TYPE_REGISTER_OK) {
                                //去订阅自己建筑信息
                                if (struct_wrt_sub_pub_event_info != null) {
                                    CmdHelper.SET_SUBSCRIBER_EVENT(CmdHelper.getInstance(), struct_wrt_sub_pub_event_info);
                                    // Clearing the field means the subscription is sent at most
                                    // once per receiver.
                                    struct_wrt_sub_pub_event_info = null;
                                }

                                // Success ends the loop: the receiver is unregistered, the timer
                                // cancelled and the singleton cleared.
                                stop();
                            } else if (type == Struct_reg_state.TYPE_REGISTER_FAIL) {
                                stop();
                                // stop() just cleared the singleton, and restoring it keeps
                                // getAutoLogin returning this instance. start() then creates a new
                                // receiver and timer, so the host must be set again by the next
                                // loginSIP.
                                autoLogin = AutoLogin.this;
                                start();
                            }
                        }
                    } catch (Exception e) {
                        //未做任何操作
                    }
                }
            }
        }

        public void setStruct_wrt_sub_pub_event_info(Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info) {
            this.struct_wrt_sub_pub_event_info = struct_wrt_sub_pub_event_info;
        }

    }
}
