/*
 * Shows nearby Bluetooth LE door controllers and lets the user open one by tapping a list row,
 * pressing a manual button, pressing a volume key or shaking the phone. The list merges doors
 * stored as opened before with live scan results. Open requests go to a bound BluetoothLeService,
 * which reports back through broadcasts. DoorBleBroadcastReceiver turns those broadcasts into GIF
 * animations, a 30-second reset timer, log output, logout and table clearing. The required order
 * is: onCreate stops any running service and registers the receiver, onResume binds the service
 * and starts scanning once logged in, and onPause stops scanning.
 */
package com.lansato.bledoor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansato.bledoor.AutoLogin;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.data.BleUUID;
import com.lansato.bledoor.network.CmdHelper;
import com.lansato.bledoor.services.BluetoothLeService;
import com.lansato.bledoor.services.ScanInfo;
import com.lansato.bledoor.services.ScanInfoMain;
import com.lansato.bledoor.services.SettingsContentObserver;
import com.lansato.bledoor.sql.DatabaseHelper;
import com.lansato.bledoor.sql.OpenSuccessHelper;
import com.lansato.bledoor.sql.map.OpenSuccessMap;
import com.lansato.bledoor.ui.AboutActivity;
import com.lansato.bledoor.ui.ActivityCollector;
import com.lansato.bledoor.ui.HistoryActivity;
import com.lansato.bledoor.ui.LoginActivity;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.SetDeviceIDActivity;
import com.lansato.bledoor.ui.SettingActivity;
import com.lansato.bledoor.ui.ThresholdActivity;
import com.lansato.bledoor.ui.fragment.adapter.ScanDoorListAdapter;
import com.lansato.bledoor.util.DateUtil;
import com.lansato.bledoor.util.FileSizeUtil;
import com.lansato.bledoor.util.L;
import com.lansato.bledoor.util.ScannerServiceParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import www.wrt.huishare.Manifest;
import www.wrt.huishare.R;

public class BleMainDoorFragment extends Fragment {

    public static final int REQUEST_LOGIN = 4;
    public static final int VERIFY_PHONE = 6;
    private static final String TAG = "BleMainDoorFragment";
    /**
     * Static, so it outlives a single fragment instance. onCreateView sets it back to true
     * whenever it inflates a new view, so the one-time setup runs once per fresh view, not once
     * per onCreateView call.
     */
    private static boolean firstRun = true;

    public static final int REQUEST_FROM_THRESHOLD = 2;

    private static final String LOG_FILE = "log.txt";
    private Context mContext;

    public static final int REQUEST_SETTING = 5;

    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_LOGOUT= 3;
    /**
     * Static list shared by the adapter, the row click handler and the scan callback. It is
     * changed only on the UI thread, either inside runOnUiThread or from lifecycle code, and it is
     * rebuilt from stored doors by addSuccessDoor.
     */
    private static ArrayList<ScanInfoMain> mScanResults = new ArrayList<>();
    private ScanDoorListAdapter adapter;
    private ActionBar actionBar;
    /**
     * True between startScanDevice and stopScanDevice. Scan callbacks that arrive after stopping
     * are ignored, so the list does not change while the fragment is paused.
     */
    private boolean mScanning;
    private boolean autoConnect;
    private boolean booVolume;
    private boolean booShake;
    private boolean booAll;
    /**
     * Set only in the REQUEST_LOGIN branch after automatic opening starts. It keeps that branch
     * from calling autoOpen a second time, and onResume reads it to keep the door-state image
     * hidden.
     */
    private boolean booSearching;
    /**
     * True after the service reports no device, or after the 30-second timer runs out in manual
     * mode. Every user trigger clears it. It decides whether result handlers re-enable the manual
     * button and show the door-state image.
     */
    private boolean booNoneDevice;
    /**
     * Guards the key dialog and the log dialog so only one hidden dialog is open at a time. Each
     * dialog's closing buttons reset it.
     */
    private boolean booShow;
    /**
     * Whether the log dialog scrolls to the newest line. The dialog's positive button toggles it.
     */
    private boolean booScrool;
    /**
     * Non-null while the clock warning is displayed, so repeated ACTION_CHECK_TIME broadcasts do
     * not stack dialogs.
     */
    private AlertDialog quitDialog;
    /**
     * The hidden dialog compares the trimmed input against this value before it opens the
     * threshold screen.
     */
    private final String ADMIN_KEY = "2015";
    /**
     * Set when startService binds the service. onDestroy unbinds only when this flag is set.
     */
    private boolean booStartService = false;
    private ImageView imageUnUse, imageDoorState;
    private Context context;
    private ListView listView;
    private Button btnManual;
    private ScrollView scrollView;
    private TextView textLog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private View rootView;
    private Vibrator vibrator;
    private TimerTask task;
    private Timer timer;
    private DoorBleBroadcastReceiver doorBleBroadcastReceiver;
    private View hideSetting, hideLog;
    private GifImageView anim_door;
    private BluetoothLeService mBluetoothLeService;
    /**
     * firstTime holds the last tap on either hidden area, for double-tap detection. clickTime
     * holds the last open trigger and enforces a 3-second gap between triggers.
     */
    private long firstTime, clickTime;
    /**
     * clearTime marks the last rebuild of the list, which repeats every 30 seconds. updateRssiTime
     * marks the last re-sort of the list, which happens at most every 2 seconds.
     */
    private long clearTime =0,updateRssiTime =0;
    private SettingsContentObserver contentObserver;
    /**
     * Non-null only while volume-key mode is on. Being non-null also means contentObserver is
     * registered, so the code that releases the player also unregisters the observer.
     */
    private MediaPlayer mediaPlayer = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so setImageParams can reach the window service.
        mContext =context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pref = getActivity().getSharedPreferences("door_ble", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Stops any running service instance before this fragment binds its own. The static
        // booStart flag is reset to match.
        getActivity().stopService(new Intent(getActivity(), BluetoothLeService.class));
        BluetoothLeService.booStart = false;
        doorBleBroadcastReceiver = new DoorBleBroadcastReceiver();
        // The receiver needs the custom permission from senders. It stays registered until
        // onDestroy, so broadcasts are handled even while the fragment is paused.
        getActivity().registerReceiver(doorBleBroadcastReceiver, doorBleIntentFilter(), Manifest.permission.MY_BROADCAST, null);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title and up arrow are reset on every view creation. Up is handled as
        // android.R.id.home in onOptionsItemSelected.
        actionBar = getActivity().getActionBar();
        actionBar.setTitle("蓝牙门禁");
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        context = getActivity();
        // The view hierarchy and adapter are built once per fragment instance. Later calls, for
        // example when returning from the back stack, reuse rootView and its listeners.
        if (rootView == null) {
            firstRun = true;
            // The view is inflated with a null parent, so its root layout parameters come from the
            // layout itself, not from the container.
            rootView = inflater.inflate(R.layout.fragment_main_door, null);
            anim_door = (GifImageView) rootView.findViewById(R.id.anim_door);
            imageUnUse = (ImageView) rootView.findViewById(R.id.un_use);
            imageDoorState = (ImageView) rootView.findViewById(R.id.doorState);
            btnManual = (Button) rootView.findViewById(R.id.btnManual);
            hideSetting = rootView.findViewById(R.id.hideSetting);
            hideLog = rootView.findViewById(R.id.hideLog);
            listView = (ListView) rootView.findViewById(R.id.listView);
            adapter = new ScanDoorListAdapter(getActivity(), mScanResults);
            listView.setAdapter(adapter);
            btnManual.setOnClickListener(btnManualOnClickListener);
            hideSetting.setOnClickListener(hideSettingOnClickListener);
            hideLog.setOnClickListener(hideLogOnClickListener);
            listView.setOnItemClickListener(listViewOnItemClickListener);
        }
        // First-run setup writes default thresholds, sizes the GIF view, starts the idle animation
        // and sets the controls for auto or manual mode.
        if (firstRun) {
            firstRun = false;
            initData();
            setImageParams();
            setImage();
            judgeAuto();
        }
        Log.e(TAG, "onCreateView booMain->" + BluetoothLeService.booMain);
        // Runs on every call, so changes from the settings screen and the volume mode state are
        // applied again.
        updateData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("MyTag", "这里是BleMainDoorFragment界面");
        updateUI();
        // If the adapter is off, the system asks the user to enable it. A cancel finishes the
        // activity. Approval returns request code 1, which matches no specific branch in
        // onActivityResult, so the final else hides the unusable image and binds the service.
        if (!MainFragmentTabs.mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            imageUnUse.setVisibility(View.GONE);
            boolean logined = CloudConfig.getCloudConfig().getBoolean(getActivity(), "key_logined");
            Log.e("MyTag", "这里是蓝牙BleMainDoorFragment界面，判断登录状态:logined=" + logined);
            if (logined) {
                // Binding happens at most once per instance, even though onResume runs on every
                // return to the screen.
                if (!booStartService) {
                    startService();
                }
                Log.e("MyTag","蓝牙门禁已经登录，BleMainDoorFragment 启动蓝牙服务了");

                if(booSearching){
                    imageDoorState.setVisibility(View.GONE);
                }
                // Scanning restarts on every resume because onPause always stops it.
                startScanDevice();
            } else {
                // When logged out, booMain is cleared so the service knows the main screen is not
                // active.
                if (BluetoothLeService.booMain) {
                    BluetoothLeService.booMain = false;
                    Log.e("MyTag","没有登录蓝牙门禁，BleMainDoorFragment 看看慧享园和蓝牙门禁密码是否一致");
                }
            }
        }
    }

    /**
     * Automatic mode leaves the button as judgeAuto or onActivityResult set it. In manual mode the
     * "all" preference decides whether the button is shown.
     */
    private void updateUI() {
        autoConnect = pref.getBoolean("autoconnect",false );
        if(!autoConnect) {
            if (booAll) {
                btnManual.setVisibility(View.VISIBLE);
            } else {
                btnManual.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the scan started in onResume, so the radio does not keep scanning in the
        // background.
        stopScanDevice();
    }

    private void startScanDevice() {
        L.e(TAG, "开始搜索");
        mScanning = true;
        String username =CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
        // Fills the list with known doors before the first advert arrives, so they appear right
        // away.
        addSuccessDoor(System.currentTimeMillis(),username);
        MainFragmentTabs.mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    private void stopScanDevice() {
        L.e("", "停止搜索");
        mScanning = false;
        MainFragmentTabs.mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * Each stored door for the user is added with RSSI -90 and count -1 as placeholders. The row
     * click handler accepts only RSSI above -90, so a placeholder row cannot be tapped until a
     * live advert updates it. A null username leaves the list empty. The rebuild time is stored in
     * clearTime, which starts the next 30-second window.
     */
    private void addSuccessDoor(long tempTime,String username) {
        mScanResults.clear();
        if(username!=null) {
            ArrayList<OpenSuccessMap> openSuccessMaps = OpenSuccessHelper.queryOpenSuccessMaps(getActivity(), username);
            for (OpenSuccessMap openSuccessMap : openSuccessMaps) {
                Log.e(TAG,"onLeScan "+openSuccessMap.getName() +" "+openSuccessMap.getAddress() );
                ScanInfoMain scanInfo = new ScanInfoMain(openSuccessMap.getName(),openSuccessMap.getAddress(),-90,-1);
                mScanResults.add(scanInfo);
            }
        }
        adapter.notifyDataSetChanged();
        clearTime = tempTime;
    }

    /**
     * Returns true only when the advertisement record carries the door service UUID. This is the
     * only filter that separates door controllers from other LE devices.
     */
    private boolean haveServiceUUID(byte[] advData){
        boolean i = ScannerServiceParser.decodeDeviceAdvData(advData, BleUUID.WRT_SERVICE_UUID);
        return i;
    }

    /**
     * Does a linear search over the list and compares addresses without regard to case, so an
     * address can appear once even if its case differs between scans.
     */
    private boolean containsMac(ArrayList<ScanInfoMain> mScanResults, String Mac) {
        boolean contains = false;
        for (ScanInfoMain result:mScanResults){
            if(result.getAddress().equalsIgnoreCase(Mac)){
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Reads all four toggles each time it runs. In volume mode it starts a looping player on the
     * raw mute resource and registers contentObserver on system settings, including descendants.
     * The null check on mediaPlayer keeps a second player or observer from being created. Turning
     * the mode off unregisters the observer and releases the player in that order.
     */
    private void updateData() {
        autoConnect = pref.getBoolean("autoconnect",false );
        booVolume = pref.getBoolean("volume",false );
        booShake = pref.getBoolean("shake", false);
        booAll = pref.getBoolean("all" , false);
        if(!autoConnect) {
            if (booAll) {
                btnManual.setVisibility(View.VISIBLE);
            } else {
                btnManual.setVisibility(View.GONE);
            }
        }
        if(booVolume){
            if(mediaPlayer==null) {
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mute);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                contentObserver = new SettingsContentObserver(getActivity(), new Handler());
                getActivity().getContentResolver().registerContentObserver(
                        android.provider.Settings.System.CONTENT_URI, true,
                        contentObserver);
            }
        }else{
            if(mediaPlayer!=null){
                getActivity().getContentResolver().unregisterContentObserver(contentObserver);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer=null;
            }
        }
    }

    /**
     * A tap opens the door only if the row has a live RSSI above -90 and more than 3000 ms have
     * passed since the last trigger. For example, a tap 2500 ms after the manual button does
     * nothing. The ScanInfoMain row is copied into a ScanInfo for connectMac along with the
     * current auto flag.
     */
    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ScanInfoMain info =  mScanResults.get(position);
            int rssi =  info.getRssi();
            if(rssi>-90 && System.currentTimeMillis() - clickTime >3000) {
                sendLog("");
                sendLog("-----------↓-----------");
                sendLog("触发方式 精确点击");
                clickTime = System.currentTimeMillis();
                booNoneDevice = false;
                // Starts the 30-second countdown before the connect request. If nothing arrives,
                // the handler resets the UI.
                gifTimer();
                if (imageDoorState.isShown()) {
                    imageDoorState.setVisibility(View.GONE);
                }
                ScanInfo info2 =   new ScanInfo(info.getName(),info.getAddress(),  info.getRssi());
                mBluetoothLeService.connectMac(info2,autoConnect);
            }
        }
    };

    /**
     * Runs on the Bluetooth scan thread. Filtering and name decoding happen here, and every change
     * to the shared list or adapter is posted to the UI thread.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device,final int rssi, byte[] scanRecord) {
            device.getName();
            Log.e(TAG,"onLeScan 回调 "+device.getName()+"-----"+device.getAddress() + "   type   "+device.getType());
            // Adverts at -90 dBm or weaker are dropped, and so are adverts without the service
            // UUID.
            if(rssi>-90 && haveServiceUUID(scanRecord)){//信号大于-90，并且包含额外广播包
                String names = ScannerServiceParser.decodeDeviceName(scanRecord, "UTF-8");
                // A name that cannot be decoded is replaced with a fixed placeholder, so the
                // device still appears.
                if(names == null){
                    names = "未知";
                }
                Log.e(TAG,"蓝牙名字"+names);
                if(!"".equals(names)) {
                    final String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
                    Log.e(TAG,"用户名"+username);
                    final String address =device.getAddress();
                    // The list is changed only while scanning is active, which also skips
                    // callbacks that land after onPause.
                    if (mScanning) {
                        final String name = names;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the address is already listed, the row's count is refreshed
                                // from the stored table and its RSSI is updated. A changed
                                // advertised name is saved for the user before the row is renamed.
                                for (ScanInfoMain scanInfo : mScanResults) {
                                    if (scanInfo.getAddress().equalsIgnoreCase(address)) {
                                        int count = OpenSuccessHelper.getCount(getActivity(), username, address);
                                        scanInfo.setCount(count);
                                        scanInfo.setRssi(rssi);
                                        if(scanInfo.getRssi() == -90){
                                            scanInfo.setCount(0);
                                        }
                                        if(username!=null && !name.equals(scanInfo.getName())){
                                            OpenSuccessHelper.changeName(getActivity(), username,address, name);
                                            scanInfo.setName(name);
                                        }
                                        break;
                                    }
                                }

                                long temTime  =   System.currentTimeMillis();
                                // Re-sorts and redraws at most once every 2000 ms. For example,
                                // adverts at 0, 1500 and 2600 ms after the last sort cause one
                                // re-sort, at 2600 ms. The absolute difference still works if the
                                // clock moves backwards.
                                if(Math.abs(temTime - updateRssiTime)>2000){
                                    Collections.sort(mScanResults);
                                    adapter.notifyDataSetChanged();
                                    updateRssiTime = temTime;
                                }
                                // After 30000 ms the list goes back to the stored doors, which
                                // drops devices no longer advertising. This same advert is then
                                // added again by the next step if it is not a stored door.
                                if(Math.abs(temTime - clearTime)>30000){//30000
                                    Log.e(TAG,"onLeScan 清空界面");
                                    addSuccessDoor(temTime,username);
                                }

                                // A device is added only if it is not listed yet and reports LE or
                                // unknown type, which excludes classic and dual-mode devices. The
                                // list is then sorted by ScanInfoMain's natural ordering.
                                if (!containsMac(mScanResults, address) &&(device.getType() == BluetoothDevice.DEVICE_TYPE_LE||device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN)) {
                                    int count = OpenSuccessHelper.getCount(getActivity(), username, address);
                                    ScanInfoMain scanResult = new ScanInfoMain(name, address, rssi,count);
                                    mScanResults.add(scanResult);
                                    Collections.sort(mScanResults);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Uses the same 3000 ms gap as row taps. manualOpen lets the service pick the door, and it is
     * skipped while the service is not yet bound.
     */
    View.OnClickListener btnManualOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(System.currentTimeMillis() - clickTime >3000) {
                clickTime = System.currentTimeMillis();
                sendLog("");
                sendLog("-----------↓-----------");
                sendLog("触发方式 手动开锁");
                booNoneDevice = false;
                gifTimer();
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.manualOpen();
                }
                if (imageDoorState.isShown()) {
                    imageDoorState.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * On a correct key, any automatic connection is dropped and automatic mode is saved as off.
     * The threshold screen is opened with the automatic state as it was before this change, and
     * the result returns as REQUEST_FROM_THRESHOLD. An empty or wrong key shows a toast. Every OK
     * press closes the dialog and resets booShow.
     */
    private void dialogHint(int resId) {
        if (!booShow) {
            booShow = true;
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_key, null);
            TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
            TextView tvOk = (TextView) view.findViewById(R.id.ok);
            EditText edInput = (EditText) view.findViewById(R.id.input);
            edInput.setHint(resId);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            // The dialog cannot be cancelled with back or an outside touch, so Cancel or OK is the
            // only way to reset booShow.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = edInput.getText().toString();
                    if (key.trim().equals(ADMIN_KEY)) {
                        if(autoConnect) {
                            mBluetoothLeService.clearConnect();
                            editor.putBoolean("autoconnect", false);
                            editor.commit();
                        }
                        imageDoorState.setVisibility(View.VISIBLE);
                        BluetoothLeService.booMain =false;
                        Intent intent = new Intent(getActivity(), ThresholdActivity.class);
                        intent.putExtra("autoconnect", autoConnect);
                        startActivityForResult(intent, REQUEST_FROM_THRESHOLD);
                    } else if (key.trim().equals("")) {
                        Toast.makeText(getActivity(), R.string.empty_key, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.wrong_key, Toast.LENGTH_SHORT).show();
                    }
                    booShow = false;
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booShow = false;
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens the key dialog on two taps less than 1000 ms apart. For example, taps at 0 and 800 ms
     * open it, but taps at 0 and 1200 ms do not. firstTime is updated on every tap and shared with
     * the log area, so one tap on each area within a second also counts.
     */
    View.OnClickListener hideSettingOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (firstTime + 1000 > System.currentTimeMillis()) {
                dialogHint(R.string.enter_key);
            }
            firstTime = System.currentTimeMillis();
        }
    };

    /**
     * A double tap opens the live log dialog, which is filled by ACTION_LOG broadcasts. scrollView
     * and textLog stay assigned after the dialog closes, so later log lines are still appended to
     * the detached view.
     */
    View.OnClickListener hideLogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (firstTime + 1000 > System.currentTimeMillis()) {
                if (booShow) {
                    return;
                }
                booShow = true;
                scrollView = (ScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_log, null);
                booScrool = true;
                textLog = (TextView) scrollView.findViewById(R.id.text_log);
                textLog.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                textLog.setText("");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("蓝牙交互实时日志").setView(scrollView).setPositiveButton(R.string.scrool, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 通过反射修改 mShowing，点击后对话框不关闭
                        try {
                            // The flag belongs to the dialog's superclass, so getSuperclass is
                            // needed to find the field through reflection. If the lookup fails,
                            // the stack trace is printed and the toggle below still runs.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // Red text means auto-scroll is paused, and black means the log follows
                        // new lines.
                        if (booScrool) {
                            booScrool = false;
                            textLog.setTextColor(Color.rgb(255, 0, 0));
                        } else {
                            booScrool = true;
                            textLog.setTextColor(Color.rgb(0, 0, 0));
                        }
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 恢复 mShowing，允许对话框关闭
                        try {
                            // Setting the flag back to true lets the dialog close after this
                            // click. booShow is then reset so the dialog can be opened again.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        booShow = false;
                    }
                }).setNeutralButton(R.string.history, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Same restore as Close, then the history screen is opened.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        booShow = false;
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                    }
                });
                // Cancelable is set after show(). Until then, the builder defaults apply.
                AlertDialog dialog = builder.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            firstTime = System.currentTimeMillis();
        }
    };

    /**
     * Writes each threshold back, using 15, 25 and 65 when missing. After the first run the keys
     * always exist for other readers of the "door_ble" preferences.
     */
    private void initData() {
        int shakeValue = pref.getInt("shake_value", 15);
        int nearValue = pref.getInt("near_value", 25);
        int farValue = pref.getInt("far_value", 65);
        editor.putInt("shake_value", shakeValue);
        editor.putInt("near_value", nearValue);
        editor.putInt("far_value", farValue);
        editor.commit();
    }

    /**
     * Automatic mode hides both the door-state image and the manual button. Manual mode shows
     * both, and updateData may hide the button again if the "all" preference is off.
     */
    private void judgeAuto() {
        autoConnect = pref.getBoolean("autoconnect", false);
        if (autoConnect) {
            imageDoorState.setVisibility(View.GONE);
            btnManual.setVisibility(View.GONE);
        } else {
            imageDoorState.setVisibility(View.VISIBLE);
            btnManual.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stretches the GIF view to the screen width while keeping the aspect ratio of the ble_state
     * bitmap. For example, a 1080 px screen and a 540×300 bitmap give a height of 1080×300/540 =
     * 600. The bitmap is decoded again on every call.
     */
    private void setImageParams() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ble_state);
        ViewGroup.LayoutParams params = anim_door.getLayoutParams();
        int screenWidth = manager.getDefaultDisplay().getWidth();
        params.width = screenWidth;
        params.height = (screenWidth * bitmap.getHeight()) / bitmap.getWidth();
        anim_door.setLayoutParams(params);
    }

    private void setImage() {
        anim_door.setBackgroundResource(R.mipmap.gif_door_cast);
    }

    /**
     * Clears the logged-in flag for the whole app and sends the clear-proxy command through the
     * CmdHelper singleton.
     */
    private void logout(){
        CloudConfig.getCloudConfig().putBoolean(getActivity(), "key_logined", false);
        CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refusing to enable Bluetooth closes the activity, because scanning cannot work.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        } else if (requestCode == REQUEST_LOGIN) {
            // After login the service is bound if it is not yet connected. If it is connected and
            // automatic mode is on, auto-opening starts once. The single & evaluates both sides,
            // but for two booleans the result equals &&.
            getActivity().sendBroadcast(new Intent("com.lansato.bledoor.broadcast.ACTION_LOGIN"));
            BluetoothLeService.booMain = true;
            if (mBluetoothLeService == null) {
                L.e(TAG, "蓝牙未启动");
                Intent intentBind = new Intent(getActivity(), BluetoothLeService.class);
                getActivity().bindService(intentBind, mServiceConnection, getActivity().BIND_AUTO_CREATE);
            } else {
                autoConnect = pref.getBoolean("autoconnect", false);
                if (autoConnect & !booSearching) {
                    L.e(TAG, "自动开门搜索");
                    mBluetoothLeService.autoOpen();
                    booSearching = true;
                    setImageParams();
                    anim_door.setBackgroundResource(R.mipmap.gif_door_cast);
                    imageDoorState.setVisibility(View.GONE);
                    btnManual.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == REQUEST_FROM_THRESHOLD) {
            // Returns from the threshold screen. Automatic mode cancels any pending reset timer
            // and starts autoOpen. Manual mode drops the connection and applies the "all"
            // preference to the manual button.
            BluetoothLeService.booMain = true;
            autoConnect = pref.getBoolean("autoconnect", false);
            Log.e(TAG,"onActivityResult autoConnect "+ autoConnect);
            if (autoConnect ) {
                L.w(TAG, "选中 自动开门");
                stopTimer();
                mBluetoothLeService.autoOpen();
                setImageParams();
                anim_door.setBackgroundResource(R.mipmap.gif_door_cast);
                imageDoorState.setVisibility(View.GONE);
                btnManual.setVisibility(View.GONE);
            } else {
                L.w(TAG, "选中 手动开门");
                mBluetoothLeService.clearConnect();
                imageDoorState.setVisibility(View.VISIBLE);
                if (booAll) {
                    btnManual.setVisibility(View.VISIBLE);
                } else {
                    btnManual.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == REQUEST_LOGOUT) {
            // Logout comes back from the About screen with RESULT_OK. The login screen is then
            // opened under REQUEST_LOGIN, so the login branch above runs when it returns.
            if (resultCode == Activity.RESULT_OK) {
                L.e(TAG, "退出登录");
                logout();
                mBluetoothLeService.clearConnect();
                BluetoothLeService.booMain = false;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        } else if(requestCode == REQUEST_SETTING){
            // Applies the toggles changed on the settings screen, including starting or stopping
            // volume mode.
            updateData();
        }else if(requestCode ==  VERIFY_PHONE ){
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(),"验证成功",Toast.LENGTH_SHORT).show();
                // Starts automatic login again after the identity check that ACTION_LOGIN_FAILED
                // asked for.
                AutoLogin.getAutoLogin(getActivity()).start();
            }
        }else {
            // Handles every other request code, including an approved REQUEST_ENABLE_BT.
            imageUnUse.setVisibility(View.GONE);
            startService();
        }
    }

    /**
     * Binding finishes asynchronously, so mBluetoothLeService stays null until onServiceConnected
     * runs. This is why most callers check it for null.
     */
    private void startService() {
        booStartService = true;
        Intent gattServiceIntent = new Intent(getActivity(), BluetoothLeService.class);
        getActivity().bindService(gattServiceIntent, mServiceConnection, getActivity().BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Gets the service instance through its local binder, so the service must run in this
            // process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Appends one line to the log file in the external cache directory and creates parent folders
     * and the file if needed. When FileSizeUtil reports more than 30 for size type 2, the file is
     * deleted and started empty. The writer is closed in finally even if the write throws.
     */
    private void addlog2File(String log) throws IOException {
        String logPath=getActivity().getExternalCacheDir().getPath() + "/" + LOG_FILE;
        File file = new File(logPath);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } else {
            if (FileSizeUtil.getFileOrFilesSize(logPath, 2) > 30) {
                file.delete();
                file.createNewFile();
            }
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
        try {
            writer.write(log);
            writer.newLine();
            writer.flush();
        } finally {
            writer.close();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds one always-visible overflow submenu with the settings item, id 1, which
        // onOptionsItemSelected maps to the settings screen.
        SubMenu applyMenu = menu.addSubMenu(0, 0, 0, "");
        applyMenu.add(0,1,0,R.string.setting).setIcon(R.mipmap.ic_setting);
        MenuItem applyMenuItem = applyMenu.getItem();
        applyMenuItem.setIcon(R.mipmap.ic_menu);
        MenuItemCompat.setShowAsAction(applyMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
             case 1:
                jumpToSettingActivity();
                break;
             case 2:
                jumpToAboutActivity();
                break;
             // Up finishes the host activity with RESULT_OK.
             case android.R.id.home:
                 getActivity().setResult(Activity.RESULT_OK);
                 getActivity().finish();
                break;
             default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void jumpToSettingActivity() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Uses REQUEST_LOGOUT because a logout confirmed on the About screen comes back as its result.
     */
    private void jumpToAboutActivity() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivityForResult(intent, REQUEST_LOGOUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // booMain is set back to true when this fragment is destroyed. The receiver, timer and
        // volume player are released. The service is unbound only if startService bound it.
        BluetoothLeService.booMain = true;
        getActivity().unregisterReceiver(doorBleBroadcastReceiver);
        stopTimer();
        if(mediaPlayer!=null){
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if (booStartService) {
            getActivity().unbindService(mServiceConnection);
        }
    }

    @SuppressLint("HandlerLeak")
    private void gifTimer() {
        stopTimer();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        if(autoConnect ) {
                            btnManual.setEnabled(true);
                            imageDoorState.setVisibility(View.GONE);
                        }else{
                            booNoneDevice = true;
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.clearConnect();
                            }
                            btnManual.setEnabled(true);
                            imageDoorState.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        task = new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(task, 30000);
    }

    /**
     * Cancels the Timer, which also drops its pending task. With no timer running it does nothing,
     * so callers may call it without checking.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            task = null;
            timer = null;
        }
    }

    /**
     * Combines the system adapter state action with the broadcasts the service sends back, plus
     * ACTION_LOG, which sendLog also sends.
     */
    private IntentFilter doorBleIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN_NO");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_VOLUME_MANUAL");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_SHAKE_MANUAL");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_LOGIN_FAILED");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_NONE_DEVICE");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_EXCEPTION");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_CHECK_TIME");
        intentFilter.addAction("com.lansato.bledoor.broadcast.ACTION_LOG");
        return intentFilter;
    }

    /**
     * Handles the ten actions from doorBleIntentFilter by comparing action strings in order. Any
     * other action is ignored.
     */
    private class DoorBleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent data) {
            String action = data.getAction();
            if (action.equals("com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN")) {
                L.e(TAG, "芝麻开门");
                // Stops the countdown first so it cannot reset the UI while the open animation
                // plays.
                stopTimer();
                try {
                    GifDrawable gifDrawableOpen = new GifDrawable(getResources(), R.mipmap.gif_door_open);
                    // The open animation plays once. After 1200 ms the idle cast animation is
                    // restored, and in manual mode the 30-second countdown is restarted.
                    gifDrawableOpen.setLoopCount(1);
                    setImageParams();
                    anim_door.setBackground(gifDrawableOpen);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (autoConnect) {
                    L.e(TAG, "自动模式");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnManual.setEnabled(true);
                            setImageParams();
                            anim_door.setBackgroundResource(R.mipmap.gif_door_cast);
                        }
                    }, 1200);
                } else {
                    L.e(TAG, "手动模式");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(autoConnect){
                                imageDoorState.setVisibility(View.GONE);
                            }else{
                                if(booNoneDevice){
                                    imageDoorState.setVisibility(View.VISIBLE);
                                }
                            }
                            if (booNoneDevice) {
                                btnManual.setEnabled(true);
                            }
                            setImageParams();
                            anim_door.setBackgroundResource(R.mipmap.gif_door_cast);
                            gifTimer();
                        }
                    }, 1200);
                }
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN_NO")) {//开门失败
                L.e(TAG, "开门失败");
                stopTimer();
                // A failed open waits 500 ms, updates the controls depending on mode and
                // booNoneDevice, and restarts the countdown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(autoConnect){
                            imageDoorState.setVisibility(View.GONE);
                        }else{
                            if(booNoneDevice){
                                imageDoorState.setVisibility(View.VISIBLE);
                            }
                        }
                        if (booNoneDevice) {
                            btnManual.setEnabled(true);
                        }
                        gifTimer();
                    }
                }, 500);
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_VOLUME_MANUAL")) {//音量键开门
                // Acts only while volume mode is on. It does the same as the manual button but has
                // no 3-second gap check.
                if (booVolume) {
                    L.e(TAG, "音量键开门");
                    sendLog("");
                    sendLog("-----------↓-----------");
                    sendLog("触发方式 音量键");
                    booNoneDevice = false;
                    gifTimer();
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.manualOpen();
                    }
                    if(imageDoorState.isShown()) {
                        imageDoorState.setVisibility(View.GONE);
                    }
                }
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_SHAKE_MANUAL")) {//摇一摇开门
                // Acts only while shake mode is on, with the same steps as the volume trigger.
                if (booShake) {
                    L.e(TAG, "摇一摇开门");
                    sendLog("");
                    sendLog("-----------↓-----------");
                    sendLog("触发方式 摇一摇");
                    booNoneDevice = false;
                    gifTimer();
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.manualOpen();
                    }
                    if(imageDoorState.isShown()) {
                        imageDoorState.setVisibility(View.GONE);
                    }
                }
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_LOGIN_FAILED")) {//登录失败，清空数据库并跳转到验证界面
                // Login failure clears booMain, drops the connection, logs out and stops automatic
                // login. It then empties four tables of the current user's database and opens the
                // identity check under VERIFY_PHONE.
                BluetoothLeService.booMain = false;
                Log.d("MyTag","ACTION_LOGIN_FAILED 收到广播");
                if(mBluetoothLeService!=null) {
                    mBluetoothLeService.clearConnect();
                }
                logout();
                AutoLogin.getAutoLogin(getActivity()).stop();
                Log.e("MyTag","onReceive 我要清空数据库");
                String username =CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
                DatabaseHelper myOpenHelper = DatabaseHelper.getInstance(context, username);
                clearFeedTable(myOpenHelper,"title_admin");
                clearFeedTable(myOpenHelper,"title_host");
                clearFeedTable(myOpenHelper,"title_guest");
                clearFeedTable(myOpenHelper,"door");
                Intent verifyIntent = new Intent(context,SetDeviceIDActivity.class);
                startActivityForResult(verifyIntent, VERIFY_PHONE);
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_NONE_DEVICE")) {//没有发现蓝牙门禁
                booNoneDevice = true;
            } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {//蓝牙开关监听
                // Reads the state from the adapter instead of the broadcast extras. Turning off
                // drops the connection and shows the unusable image, and a full on state hides it.
                int state = MainFragmentTabs.mBluetoothAdapter.getState();
                if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.clearConnect();
                    }
                    imageUnUse.setVisibility(View.VISIBLE);
                } else if (state == BluetoothAdapter.STATE_ON) {
                    imageUnUse.setVisibility(View.GONE);
                }
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_EXCEPTION")) {//程序出现异常
                // Only manual mode with no device found restores the button and the door-state
                // image.
                if(!autoConnect){
                    if(booNoneDevice){
                        btnManual.setEnabled(true);
                        imageDoorState.setVisibility(View.VISIBLE);
                    }
                }
            }else if (action.equals("com.lansato.bledoor.broadcast.ACTION_CHECK_TIME")) {//时间不正确
                // Creates the dialog only if none is showing. Its single button exits every
                // activity collected by ActivityCollector.
                if(quitDialog==null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("警告").setMessage("检测到您的时间不准确，请获取正确的网络时间后重新打开APP").setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {     //点击确定退出应用程序
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    quitDialog=null;
                                    ActivityCollector.finishAll();
                                }
                            });
                    quitDialog = builder.create();
                    quitDialog.setCancelable(false);
                    quitDialog.setCanceledOnTouchOutside(false);
                    quitDialog.show();
                }
            } else if (action.equals("com.lansato.bledoor.broadcast.ACTION_LOG")) {
                // Every log line goes to the file. It is also appended to the dialog only if the
                // log dialog has been opened at least once, and it is scrolled into view only
                // while auto-scroll is on.
                final String log = data.getStringExtra("log");
                try {
                    addlog2File(log);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (scrollView != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textLog.append(log);
                            textLog.append("\n");
                            if (booScrool) {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds a time-of-day prefix with hours, minutes, seconds and hundredths. The result is sent as
     * an ACTION_LOG broadcast, which goes through the same receiver path as log lines from the
     * service.
     */
    private void sendLog(String text) {
        long currentTime = System.currentTimeMillis();
        String dateAndTime = DateUtil.convert(new Date(currentTime), "HH:mm:ss:SS");
        Intent intent = new Intent("com.lansato.bledoor.broadcast.ACTION_LOG");
        intent.putExtra("log", dateAndTime + " " + text);
        getActivity().sendBroadcast(intent);
    }


    /**
     * Deletes every row of the named table and then resets its autoincrement counter, so the next
     * row inserted gets id 1.
     */
    public void clearFeedTable(DatabaseHelper  myOpenHelper,String tableName) {
        final String CLEAR_FEEDS_TABLE_SQL = "DELETE FROM " + tableName + ";";
        SQLiteDatabase db = myOpenHelper.getWritableDatabase();
        db.execSQL(CLEAR_FEEDS_TABLE_SQL);
        revertSeq(db,tableName);
    }

    /**
     * Changes only the sqlite_sequence row for this table. If the table has never used
     * autoincrement there is no such row, and the update does nothing.
     */
    private void revertSeq(SQLiteDatabase db,String tableName) {
        String sql = "update sqlite_sequence set seq=0 where name='" + tableName + "'";
        db.execSQL(sql);
    }

}
