/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is accepted and
 * nothing happens.
 */
package www.wrt.huishare.theshy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
