// Stand-in for Umeng push com.umeng.message.UTrack (vendor statistics, plain): records message
// click/dismiss events in the log only.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.d("UTrack", "click " + msg.msg_id);
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.d("UTrack", "dismissed " + msg.msg_id);
	}
}
