/*
 * Registers this device's push token with the home server. start schedules a timer task that runs
 * at once and then every 5000 ms. Each run enables the push agent and reads its registration id,
 * and when the agent is registered and a user is logged in, it posts the stored credentials with
 * the token. A response with status 1 saves the token, sets the push intent service and cancels
 * the timer; other outcomes leave the timer retrying. stop cancels and clears the timer and the
 * shared instance, so the next getRegisterPush builds a new one.
 */
package com.lansato.sip;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.RegisterPushJson;
import com.lansato.sip.json.RegisterPushResponseJson;
import com.lansato.sip.umeng.MyPushIntentService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterPush {

    /**
     * Written on every tick and read later in the response callback, so a later tick may change it
     * before an earlier response saves it.
     */
    private String deviceToken;
    private static RegisterPush registerPush;
    private PushAgent mPushAgent;
    private Context context;
    /**
     * Set by start and cleared only by stop; a success response cancels it but leaves the field
     * set, so start does nothing again until stop.
     */
    private Timer timer;

    private RegisterPush(Context context){
        this.context = context;
        mPushAgent = PushAgent.getInstance(context);
    }

    /**
     * Only the context from the first call after creation or after stop is kept.
     */
    public static RegisterPush getRegisterPush(Context context){
        if (registerPush == null){
            registerPush = new RegisterPush(context);
        }
        return registerPush;
    }

    public void start(){
        if (timer == null){
            timer = new Timer();
            // Each tick that passes all checks queues a new request, so several can be in flight
            // when responses take longer than 5000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    mPushAgent.enable();
                    Log.e("","---友盟推送正在注册");
                    deviceToken = mPushAgent.getRegistrationId();
                    // A null registration id skips this tick, and the check runs again 5000 ms
                    // later.
                    if (deviceToken != null){

                        Log.e("!!!",deviceToken);

                        if (mPushAgent.isRegistered()){
                            Log.e("","deviceToken:"+deviceToken);

                            // Registration is sent only while "key_logined" is true; otherwise the
                            // tick does nothing and the timer keeps running.
                            if (CloudConfig.getCloudConfig().getBoolean(context, "key_logined")){

                                String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                                String password = CloudConfig.getCloudConfig().getString(context, "key_password");

                                RegisterPushJson registerPushJson = new RegisterPushJson();
                                registerPushJson.setUsername(username);
                                registerPushJson.setPassword(password);
                                registerPushJson.setSystemType("android");
                                registerPushJson.setAppType("cloudtalk");
                                registerPushJson.setDevice_token(deviceToken);

                                DAuJsonObjectRequest dAuJsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST, "https://web.vendor.example:8443/homeServer/register/setDeviceToken",
                                        registerPushJson.getJson(), new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // A null parse result is ignored, and the timer keeps
                                        // retrying.
                                        RegisterPushResponseJson registerPushResponseJson = RegisterPushResponseJson.parse(response);
                                        if (registerPushResponseJson != null){
                                            if (registerPushResponseJson.getStatus() == 1){
                                                Log.e("","---友盟推送注册成功");
                                                CloudConfig.getCloudConfig().putString(context, "device_token", deviceToken);
                                                mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
                                                // After stop(), timer may be null when a late
                                                // response arrives. The callback holds the field,
                                                // not a copy, so it checks for null before
                                                // cancelling.
                                                if (timer != null){
                                                    timer.cancel();
                                                }
                                            }else if (registerPushResponseJson.getStatus() == 0){
                                                // Status 0 only logs, and any other status is
                                                // ignored; in both cases the timer keeps running, so
                                                // the next tick sends again.
                                                Log.e("","---友盟推送注册失败");
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    // Network errors are ignored here; the next tick retries.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(context);
                                RequestQueue requestQueue = volleySingleton.getRequestQueue();
                                requestQueue.add(dAuJsonObjectRequest);
                            }
                        }
                    }
                }
            }, 0, 5000);
        }
    }

    public void stop(){
        if (timer != null){
            timer.cancel();
        }
        timer = null;
        // Clearing the shared instance makes the next getRegisterPush build a new object and look
        // up the push agent again; callbacks still pending use this old instance's fields.
        registerPush = null;
    }


}
