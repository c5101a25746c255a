/*
 * Runs a repeating check on a java.util.Timer thread that only enqueues an HTTP call on each tick.
 * The answers come back on the main thread through WRTCallback: the login answer leads into the
 * device check, and either answer can stop the timer. The timer field is the shared state: start()
 * and stop() guard it under the instance lock, and the callbacks read it to drop answers that
 * arrive after the loop ended. A tick does not wait for the previous call, so several calls can be
 * in flight at once.
 */
package com.lansato.bledoor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.LoginJson;
import com.lansato.bledoor.json.VerifyDeviceIDJson;
import com.lansato.bledoor.json.VerifyDeviceIDResponseJson;
import com.lansato.bledoor.ui.SetDeviceIDActivity;
import com.lansato.sip.config.CloudConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Logs the door account (key_username/key_password) in to the door cloud again and checks that
 * this phone is still its bound device, every 10 s until the server answers. Login and device
 * accepted: key_logined is set and ACTION_LOGIN broadcast. Device refused (bound to another
 * phone): ACTION_LOGIN_FAILED, which sends the user to SMS verification. Login refused:
 * key_logined is cleared. Any answer ends the loop; network failures are retried.
 */
public class AutoLogin {

	private static final String TAG = "AutoLogin";
	private static AutoLogin autoLogin;
	private final Context context;
	private Timer timer;

	/**
	 * Keeps only the application context, so the instance does not hold on to the caller's
	 * activity; later calls ignore their argument and return the first instance.
	 */
	public static AutoLogin getAutoLogin(Context context) {
		if (autoLogin == null) {
			autoLogin = new AutoLogin(context.getApplicationContext());
		}
		return autoLogin;
	}

	private AutoLogin(Context context) {
		this.context = context;
	}

	/**
	 * Calling start() while the loop runs does nothing; the first tick fires at once (delay 0) and
	 * then every 10 000 ms until stop().
	 */
	public synchronized void start() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					login();
				}
			}, 0, 10 * 1000);
		}
	}

	/**
	 * Cancels future ticks only; calls already enqueued still answer, which is why both callbacks
	 * check timer for null.
	 */
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Only enqueues the request, so the Timer thread never blocks on the network; a failed call
	 * reaches WRTCallback's default onFailure, which just logs, and the next tick tries again.
	 */
	private void login() {
		LoginJson loginJson = new LoginJson();
		loginJson.setUserName(CloudConfig.getCloudConfig().getString(context, "key_username"));
		loginJson.setPassword(CloudConfig.getCloudConfig().getString(context, "key_password"));
		loginJson.setCa("0");
		OkHttpRequest request = new OkHttpRequest(1, "https://cloud.example:8443/tnserver/user", loginJson.getJson());
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(new WRTCallback<String>(new StringParser()) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				if (timer == null) {
					return;
				}
				try {
					int status = new JSONObject(response).getInt("status");
					// Status 1 starts the device check without stopping the loop, so an unreadable
					// check answer is retried on the next tick; any other status, or an answer
					// with no numeric status, also leaves the loop running.
					if (status == 1) {
						verifyDeviceID();
					} else if (status == 0) {
						stop();
						CloudConfig.getCloudConfig().putBoolean(context, "key_logined", false);
					}
				} catch (Exception e) {
					Log.e(TAG, "login answer " + e.getMessage());
				}
			}
		});
	}

	private void verifyDeviceID() {
		VerifyDeviceIDJson json = new VerifyDeviceIDJson();
		json.setUsername(CloudConfig.getCloudConfig().getString(context, "key_username"));
		json.setPassword(CloudConfig.getCloudConfig().getString(context, "key_password"));
		json.setDeviceID(SetDeviceIDActivity.getDeviceID(context));
		OkHttpRequest request = new OkHttpRequest(1, "https://cloud.example:8443/tnserver/door/verifyDeviceID", json.getJson());
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(new WRTCallback<String>(new StringParser()) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				VerifyDeviceIDResponseJson answer = null;
				try {
					answer = VerifyDeviceIDResponseJson.parse(new JSONObject(response));
				} catch (Exception e) {
					Log.e(TAG, "verifyDeviceID answer " + e.getMessage());
				}
				// An unreadable answer keeps the loop going; an answer arriving after an earlier
				// one already called stop() is dropped.
				if (answer == null || timer == null) {
					return;
				}
				// Any readable answer, accepting or not, ends the loop before the flags are
				// written and the broadcast goes out.
				stop();
				if (answer.getStatus() == 1) {
					CloudConfig.getCloudConfig().putBoolean(context, "key_logined", true);
					CloudConfig.getCloudConfig().putBoolean(context, "booHasVerifyDeviceId", true);
					context.sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_LOGIN"));
				} else {
					CloudConfig.getCloudConfig().putBoolean(context, "booHasVerifyDeviceId", false);
					context.sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_LOGIN_FAILED"));
				}
			}
		});
	}
}
