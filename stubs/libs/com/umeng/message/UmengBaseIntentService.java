// Stand-in for Umeng push com.umeng.message.UmengBaseIntentService: the base of the app's push
// services. It is an IntentService; each intent started for it (see PushAgent.deliver) is passed to
// onMessage(context, intent) on the service's worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
