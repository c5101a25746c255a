// Stand-in for the Umeng push client com.umeng.message.PushAgent (vendor service, plain). enable()
// registers at once with a registration id made on the device (44 characters, kept in the app's
// SharedPreferences across runs) and tells the callback on the main thread. There is no push server:
// deliver(body) hands a message to the app the way Umeng does, by starting the service class set with
// setPushIntentServiceClass with the raw message JSON under the "body" extra.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	/** The intent extra that carries the message JSON to the push service. */
	public static final String EXTRA_BODY = "body";

	private static final String PREFS = "umeng_push_stand_in";
	private static PushAgent instance;

	private final Context context;
	private boolean debugMode;
	private Class<?> pushIntentServiceClass;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		// One agent per application instance (a new application, e.g. in a new test, gets a new agent).
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void onAppStart() {
		if (debugMode) {
			Log.d("PushAgent", "onAppStart");
		}
	}

	public void enable() {
		enable(null);
	}

	public void enable(final IUmengRegisterCallback callback) {
		String id = getRegistrationId();
		if (id.length() == 0) {
			id = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
		}
		prefs().edit().putBoolean("enabled", true).putString("registration_id", id).commit();
		if (callback != null) {
			final String registered = id;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registered);
				}
			});
		}
	}

	public boolean isEnabled() {
		return prefs().getBoolean("enabled", false);
	}

	public boolean isRegistered() {
		return getRegistrationId().length() > 0;
	}

	public String getRegistrationId() {
		return prefs().getString("registration_id", "");
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		this.pushIntentServiceClass = serviceClass;
	}

	/**
	 * Hands a push message (Umeng message JSON) to the app: starts the service class set with
	 * setPushIntentServiceClass with the JSON under "body". Returns false when no class is set.
	 */
	public boolean deliver(String jsonBody) {
		if (pushIntentServiceClass == null) {
			return false;
		}
		Intent intent = new Intent(context, pushIntentServiceClass);
		intent.putExtra(EXTRA_BODY, jsonBody);
		return context.startService(intent) != null;
	}
}
