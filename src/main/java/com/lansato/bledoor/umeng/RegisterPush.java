/*
 * Registers the device for push messages and then reports the resulting device token to the app's
 * own web server. If a token was cached by an earlier successful upload, start() goes straight to
 * the upload. Otherwise a Timer retries push registration every 15 seconds, and each attempt
 * checks the result 6 seconds later on the main thread through the shared Handler. The upload
 * caches the token only when the server answers. stop() cancels the retries, drops pending checks
 * and discards the singleton.
 */
package com.lansato.bledoor.umeng;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.lansato.sip.config.CloudConfig;

import java.util.Timer;
import java.util.TimerTask;

import www.wrt.huishare.utils.UserUtils;

/**
 * 友盟推送
 */
public class RegisterPush {

    /**
     * Single shared instance; stop() clears it, so the next getRegisterPush call builds a new one.
     */
    private static RegisterPush registerPush;
    private PushAgent mPushAgent;
    private Context context;
    private Timer timer;
    private String deviceToken;
    private final Handler handler = new Handler(Looper.getMainLooper());


    private RegisterPush(Context context) {
        this.context = context;
        mPushAgent = PushAgent.getInstance(context);
    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static RegisterPush getRegisterPush(Context context) {
        // Only the first caller's Context is kept; later callers get the same instance until
        // stop() clears it.
        if (registerPush == null) {
            registerPush = new RegisterPush(context);
        }
        return registerPush;
    }

    /**
     * 开始
     */
    public void start() {
        // A non-null timer means a registration loop is already running, so repeated calls do
        // nothing. After a cached-token upload the timer stays null, so each later call uploads
        // again.
        if (timer == null) {
            deviceToken = CloudConfig.getCloudConfig().getString(context, "device_token");
            if (TextUtils.isEmpty(deviceToken)) {
                timer = new Timer();
                // The task starts immediately and repeats every 15000 ms on the Timer thread until
                // a valid token is found and the timer is cancelled.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mPushAgent.onAppStart();
                        mPushAgent.enable();
                        // Posting to the main-looper Handler runs the check 6000 ms later on the
                        // main thread; stop() can remove it through removeCallbacksAndMessages.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deviceToken = UmengRegistrar.getRegistrationId(context);
                                Log.e("MyTag", "友盟推送正在注册deviceToken=" + deviceToken);
                                // An unregistered agent or an empty registration ID only logs, and
                                // the timer tries again on its next tick.
                                if (!mPushAgent.isRegistered()) {
                                    Log.e("MyTag", "友盟推送 没有注册");
                                    // 没有注册
                                } else if (TextUtils.isEmpty(deviceToken)) {
                                    Log.e("MyTag", "友盟推送获取ID失败deviceToken = null");
                                } else {
                                    //已经注册成功
                                    if(timer != null){
                                        // Cancelling before the upload stops further ticks, and
                                        // nulling the field lets a later start() begin a new loop.
                                        timer.cancel();
                                        timer = null;
                                    }
                                    Log.e("MyTag", "友盟推送前往web端注册deviceToken = " + deviceToken);
                                    umengPushToWeb();
                                }
                            }
                        }, 6000);
                    }
                }, 0, 15000);
            } else {
                umengPushToWeb();
            }
        }
    }

    /**
     * 友盟推送前往web端注册
     */
    private void umengPushToWeb() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "push/index");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("device_tokens", deviceToken);
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("userId", UserUtils.getUserId(context));
        Log.d("MyTag", "查看注册推送提交的数据 " + params.getQueryStringParams());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/api.php",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String response = responseInfo.result;
                        Log.e("MyTag", "umengPushToWeb response= " + response);
                        // Any non-null body counts as success; its content is not inspected.
                        if (response == null) {
                            Log.e("MyTag", "---友盟推送 在自己的web服务器注册失败");
                        } else {
                            Log.e("MyTag", "---友盟推送 在自己的web服务器注册成功");
                            // Caching the token makes the next start() skip registration and
                            // upload directly.
                            CloudConfig.getCloudConfig().putString(context, "device_token", deviceToken);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure only logs; nothing is cached and this method does not retry.
                        Log.e("MyTag", "umengPushToWeb 没连上服务器 onFailure " + msg);
                    }
                });
    }


    /**
     * 停止
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Drops any pending 6-second check so it cannot run after stopping.
        handler.removeCallbacksAndMessages(null);
        registerPush = null;
    }

}
