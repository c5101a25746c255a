package www.wrt.huishare.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import com.lansato.bledoor.services.BluetoothLeService;
import com.lansato.sip.config.CloudConfig;

/**
 * Door opening in the background while the community app runs (the door screen stops it and
 * uses BluetoothLeService itself): once the door account is logged in it binds
 * BluetoothLeService (which opens automatically when prefs door_ble autoconnect is on), opens the
 * nearest door on a volume key (pref volume) or a shake (pref shake), and toasts the result.
 */
public class HuiBleService extends Service {

	private static final String ACTION = "com.lansato.bledoor.broadcast.";
	private BluetoothLeService bleService;
	private boolean bound;
	private SharedPreferences pref;

	@Override
	public void onCreate() {
		super.onCreate();
		pref = getSharedPreferences("door_ble", MODE_PRIVATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION + "ACTION_VOLUME_MANUAL");
		filter.addAction(ACTION + "ACTION_SHAKE_MANUAL");
		filter.addAction(ACTION + "ACTION_DOORS_OPEN");
		filter.addAction(ACTION + "ACTION_DOORS_OPEN_NO");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!bound && CloudConfig.getCloudConfig().getBoolean(this, "key_logined")) {
			bound = bindService(new Intent(this, BluetoothLeService.class), connection, BIND_AUTO_CREATE);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (bound) {
			if (bleService != null) {
				bleService.clearConnect();
			}
			unbindService(connection);
			bound = false;
		}
		super.onDestroy();
	}

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BluetoothLeService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((ACTION + "ACTION_VOLUME_MANUAL").equals(action) && pref.getBoolean("volume", false)
					|| (ACTION + "ACTION_SHAKE_MANUAL").equals(action) && pref.getBoolean("shake", false)) {
				if (bleService != null) {
					bleService.manualOpen();
				}
			} else if ((ACTION + "ACTION_DOORS_OPEN").equals(action)) {
				Toast.makeText(context, "开门成功", Toast.LENGTH_SHORT).show();
			} else if ((ACTION + "ACTION_DOORS_OPEN_NO").equals(action)) {
				Toast.makeText(context, "开门失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
