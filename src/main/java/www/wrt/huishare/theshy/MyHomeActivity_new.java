/*
 * Runs a community app's home screen: a rotating notice line, an ad banner and feature buttons,
 * each gated on network, login and community membership before it opens its screen. Notices, ads
 * and the joined-community list come from xUtils requests, and notices and ads are cached to files
 * and read back when a request fails or returns nothing. The door button chains login,
 * registration, password change and device verification over OkHttp under one ten-second Timer,
 * shared through booCanEnterBle and booWebResponse. The intercom button runs a similar chain over
 * Volley, then SIP registration, whose result the broadcast receiver handles.
 */
package www.wrt.huishare.theshy;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lansato.sip.config.CloudConfig;
import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.LoginJson;
import com.lansato.bledoor.json.VerifyDeviceIDJson;
import com.lansato.bledoor.json.VerifyDeviceIDResponseJson;
import com.lansato.bledoor.services.BluetoothLeService;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.SetDeviceIDActivity;
import com.lansato.sip.InitSIP;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.struct.Struct_reg_state;
import com.lansato.sip.struct.Struct_wrt_sub_pub_event_info;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.ui.activity.BindDeviceActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.HuiBleService;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.NetWorkState;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.BillManagementFee2Activity;
import www.wrt.huishare.w2_home.CommunityInformationActivity;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.w2_home.HomeNeighboursActivity;
import www.wrt.huishare.w2_home.IdleExchangeActivity;
import www.wrt.huishare.w2_home.NeighbourCarPoolingActivity;
import www.wrt.huishare.widget.bannerview.CircleFlowIndicator;
import www.wrt.huishare.widget.bannerview.ImagePagerAdapter;
import www.wrt.huishare.widget.bannerview.ViewFlow;

/**
 * 我的家
 */
public class MyHomeActivity_new extends BaseActivity implements View.OnClickListener {
    /**
     * Feature buttons looked up in initView, all eighteen with this activity as click listener;
     * onClick dispatches on the view id, and ll_sqsh, ll_zlwt, ll_cycx and ll_bszn have no case
     * there, so clicks on them reach default and do nothing.
     */
    private LinearLayout ll_sqzx,
            ll_llhd,
            ll_llpc,
            ll_xzjh,
            ll_sqsh,
            ll_sqdc,
            ll_sqtx,
            ll_lymj,
            ll_ydj,
            ll_yjks,
            ll_znhl,
            ll_spjk,
            ll_glfw,
            ll_bx,
            ll_tsjy,
            ll_zlwt, //暂时没用到
            ll_cycx, //暂时没用到
            ll_bszn; //暂时没用到

    /**
     * Set from the stored user in initView when logged in, but getNotice reads property_id from
     * the preferences itself rather than from this field.
     */
    private String property_id;
    private TextView tv_notice; //公告
    /**
     * Both are loaded in countTime and chained through their listeners and the message codes
     * below, so the notice line keeps sliding in and out.
     */
    private Animation pushBottomInAnimation,//从底部进入的动画
            pushTopOutAnimation;//从上部出去的动画

    protected Intent intentzxid; //公告的id值
    private LinearLayout iv_village_name; //左下角小区名
    private ImageView ivc_image; //右下角的小区图标
    /**
     * Cache folder for notices; getNotice rebuilds it from the stored property_id before each
     * request, so each property's notices are cached apart.
     */
    private String dirnotices = "/" + property_id + "/pro";
    private String fileNamenotices = "notice";
    /**
     * Parallel arrays filled by ForAdvertising2, each sized to the ad count, so index i of every
     * array describes the same ad; adids is also handed to the banner adapter.
     */
    private String[] titles;// 小区图标的帧广告的标题
    private String[] pictureurl;// 帧的图片地址
    /**
     * Notice titles and ids filled by getNotice2; index i of one matches index i of the other, and
     * showNotificationIndex selects the pair on screen.
     */
    private String[] notices; // 通知的内容
    private String[] noticesid; //通知的id值
    private String[] urls; //帧广告的链接地址
    private String[] adids; // 帧广告的id
    /**
     * Index of the notice on screen, advanced and wrapped by countTime's bottom-in listener and
     * read by the notice click to pick the matching id.
     */
    private int showNotificationIndex = 0;
    /**
     * Set by checkBle; the unlock button falls back to the platform default adapter while this is
     * still null, as when the user was not logged in at creation.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Filled in by the ServiceConnection once binding completes and set back to null on
     * disconnect; the unlock button skips the unlock while it is null.
     */
    private BluetoothLeService mBluetoothService;
    private Context context;
    /**
     * Ten-second timeout for the door chain; null means none is pending, which is how callers of
     * startTimer avoid stacking a second timer onto a chain already running.
     */
    private Timer timer = null;
    /**
     * Set true when the door button starts a chain and false when the timeout fires; door
     * callbacks check it so a reply arriving after the timeout opens no screen.
     */
    private boolean booCanEnterBle = false;
    private ViewFlow mViewFlow;
    private ImageView iv_nonet;
    private FrameLayout fl_top;
    private String cacheAdData;
    private CircleFlowIndicator mFlowIndicator;
    /**
     * Whether the latest door request got a reply; stopTimer shows the no-response toast only
     * while it is false.
     */
    private boolean booWebResponse = false;
    /**
     * Banner data appended by ForAdvertising2 and handed to ImagePagerAdapter in initBanner.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    private ArrayList<String> linkUrlArray = new ArrayList<String>();
    private ArrayList<String> titleList = new ArrayList<String>();
    /**
     * Cache folder and file name for the banner JSON, written after a successful ad request and
     * read by the receiver and by the fallbacks.
     */
    private String dirVIPadvertising = "//home";
    private String fileVIPadvertising = "advertising";
    private PopupWindow window;
    private NetWorkChangeReceiver myReceiver;
    /**
     * Message codes handled in onHandleMessage: START_ANIMATION plays the bottom-in animation,
     * START_ANIMATION_TOP the top-out one.
     */
    private static final int START_ANIMATION = 10000;//轮播公告开始
    private static final int START_ANIMATION_TOP = 10001;//轮播公告开始
    /**
     * Joined communities parsed in getlistCommunity; the popup list shows them and its item clicks
     * index into this list by position.
     */
    private List<CommunityBean> communityes; //小区
    /**
     * Refreshed from CloudConfig at the start of every click; the receiver reads the field as it
     * stands to decide whether to refetch the community list.
     */
    private boolean booHasApplyCommunity; //是否已经申请加入小区
    /**
     * Read from CloudConfig on a door click; true means an earlier verification passed, which lets
     * the door screen open without network.
     */
    private boolean booHasVerifyDeviceId; //是否已经验证设备
    private boolean booNetCanUse; //网络是否可用
    /**
     * Registration and password-change flags for the door (boo prefix) and intercom (cloud prefix)
     * chains. They bound the retries: after one registration a failed login asks for a password
     * change, and after one change a failed login gives up.
     */
    private boolean booHasRegister = false;
    private boolean booHasChangeBlePwd = false;
    private boolean cloudHasRegister = false;
    private boolean cloudHasChangeBlePwd = false;
    /**
     * Request code passed to requestPermissions for the location prompt.
     */
    private final int REQUEST_FINE_LOCATION = 0;


    /**
     * Registers the receiver, builds the views and starts the community-list request; for a
     * logged-in user it also checks Bluetooth, asks to enable it and starts HuiBleService, then
     * binds BluetoothLeService for the unlock button.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome_01);
        context = this;
        // Cleared on every creation so gated buttons treat the user as not yet in a community
        // until getlistCommunity sees a non-empty list and sets it true.
        CloudConfig.getCloudConfig().putBoolean(context, "booHasApplyCommunity", false);
        //广播注册的东西
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Besides connectivity, the receiver handles SIP registration state and the door open
        // success and failure results.
        filter.addAction("com.lansato.sip.action.register.state");
        filter.addAction("com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN");
        filter.addAction("com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN_NO");
        myReceiver = new NetWorkChangeReceiver();
        // The receiver runs on the main thread, so it cannot fire before initView below has
        // assigned the views it touches.
        registerReceiver(myReceiver, filter);

        initView();
        getlistCommunity();

        // 这里判断是否登陆，如果已登陆要开启后台服务，初始化BLE，否则什么都不开启和初始化
        boolean isLogin = Util.getSharedUser(context).getBoolean("islogin", false);
        // Without login nothing Bluetooth-related starts, though the service binding at the end
        // still happens.
        if (isLogin) {
            // 以下是初始化BLE操作
            if (checkBle() && null != mBluetoothAdapter && !mBluetoothAdapter.isEnabled()) {// 检查手机是否支持BLE和打开蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
            // The background service starts whether or not the user accepts the enable prompt.
            startService(new Intent(this, HuiBleService.class));

        }
        // Reset so the receiver's next network-available pass loads the banner once for this
        // activity instance.
        CloudConfig.getCloudConfig().putBoolean(context, "booViewFlowFirst", false);
        // 初始化成后就绑定一个连接器
        getApplicationContext().bindService(new Intent(context, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On return from another screen, refreshes the community icon and notices when logged in, and
     * always refetches the joined-community list so the membership flag can change.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        boolean isLogin = Util.getSharedUser(context).getBoolean("islogin", false);
        if (isLogin) {
            ImageLoader.getInstance().displayImage(Util.getSharedUser(context).getString("village_path", ""),
                    ivc_image);
            getNotice();
        } else {
            tv_notice.setText("还没有登录或绑定社区...");
        }
        getlistCommunity();
    }

    /**
     * Undoes the receiver registration and service binding made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        // 绑定时用的是ApplicationContext，解绑也要用它
        getApplicationContext().unbindService(connection);
    }

    /**
     * Looks up views and sets listeners; shows the saved community icon, or the launcher icon when
     * no path is stored, and requests notices only for a logged-in user.
     */
    private void initView() {
        ivc_image = (ImageView) findViewById(R.id.ivc_image);
        ivc_image.setOnClickListener(this);
        String path = Util.getSharedUser(context).getString("village_path", "");
        if (path.equals("")) {
            ivc_image.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(path, ivc_image);
        }
        // 公告
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        boolean isLogin = Util.getSharedUser(context).getBoolean("islogin", false);
        if (isLogin) {
            property_id = Util.getSharedUser(context).getString("property_id", "");
            getNotice();
        } else {
            tv_notice.setText("还没有登录或绑定社区...");
        }
        // 帧广告
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        iv_nonet = (ImageView) findViewById(R.id.iv_nonet);
        fl_top = (FrameLayout) findViewById(R.id.framelayout);
        // 功能按钮
        ll_lymj = (LinearLayout) findViewById(R.id.ll_lymj);
        ll_lymj.setOnClickListener(this);
        ll_ydj = (LinearLayout) findViewById(R.id.ll_ydj);
        ll_ydj.setOnClickListener(this);
        ll_znhl = (LinearLayout) findViewById(R.id.ll_znhl);
        ll_znhl.setOnClickListener(this);
        ll_spjk = (LinearLayout) findViewById(R.id.ll_spjk);
        ll_spjk.setOnClickListener(this);
        ll_yjks = (LinearLayout) findViewById(R.id.ll_yjks);
        ll_yjks.setOnClickListener(this);

        ll_sqzx = (LinearLayout) findViewById(R.id.ll_sqzx);
        ll_sqzx.setOnClickListener(this);
        ll_bszn = (LinearLayout) findViewById(R.id.ll_bszn);
        ll_bszn.setOnClickListener(this);
        ll_sqtx = (LinearLayout) findViewById(R.id.ll_sqtx);
        ll_sqtx.setOnClickListener(this);
        ll_cycx = (LinearLayout) findViewById(R.id.ll_cycx);
        ll_cycx.setOnClickListener(this);
        ll_zlwt = (LinearLayout) findViewById(R.id.ll_zlwt);
        ll_zlwt.setOnClickListener(this);
        ll_glfw = (LinearLayout) findViewById(R.id.ll_glfw);
        ll_glfw.setOnClickListener(this);
        ll_bx = (LinearLayout) findViewById(R.id.ll_bx);
        ll_bx.setOnClickListener(this);
        ll_tsjy = (LinearLayout) findViewById(R.id.ll_tsjy);
        ll_tsjy.setOnClickListener(this);
        ll_llpc = (LinearLayout) findViewById(R.id.ll_llpc);
        ll_llpc.setOnClickListener(this);
        ll_xzjh = (LinearLayout) findViewById(R.id.ll_xzjh);
        ll_xzjh.setOnClickListener(this);
        ll_sqsh = (LinearLayout) findViewById(R.id.ll_sqsh);
        ll_sqsh.setOnClickListener(this);
        ll_llhd = (LinearLayout) findViewById(R.id.ll_llhd);
        ll_llhd.setOnClickListener(this);
        ll_sqdc = (LinearLayout) findViewById(R.id.ll_sqdc);
        ll_sqdc.setOnClickListener(this);
        // 小区名称
        iv_village_name = (LinearLayout) findViewById(R.id.iv_village_name);
        iv_village_name.setOnClickListener(this);
    }

    //检查设备蓝牙可用性
    private boolean checkBle() {
        // Returns false when the hardware lacks BLE or no adapter exists, toasting the reason;
        // otherwise it leaves mBluetoothAdapter set and starts the location permission request.
        boolean booBleUsable = true;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            booBleUsable = false;
        } else {

            // 初始化ble
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            // 设备是否支持蓝牙适配器
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                booBleUsable = false;
            } else {
                //申请开启位置信息的权限
                mayRequestLocation();
            }
        }
        return booBleUsable;
    }

    /** 获取定位权限*/
    private void mayRequestLocation() {
        // Runtime permissions apply only from Android 6.0; below that, manifest permissions are
        // granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if(checkLocationPermission != PackageManager.PERMISSION_GRANTED){
                // The rationale check is true after an earlier denial, so the toast explains the
                // prompt before it reappears; the request itself is made either way.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                    Toast.makeText(this,"系统需要开启定位权限，否则无法使用。",Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(MyHomeActivity_new.this,new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_FINE_LOCATION);
            }
        }
    }

    /**
     * Builds the looping banner from the three lists and starts auto-advance, one slide every 4500
     * ms.
     */
    private void initBanner() {
        mViewFlow.setAdapter(
                new ImagePagerAdapter(this, imageUrlList, linkUrlArray, titleList, adids).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
        LogUtil.s("实际图片的张数" + imageUrlList.size());

        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        // Starts at a multiple of the image count, far from position 0; with 3 images the first
        // position is 3000.
        mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    /**
     * Dispatches the feature buttons. Most pass checkRank first (network plus login) and then the
     * membership flag, showing the join dialog instead of the screen when it is false; the
     * smart-home and camera buttons skip both checks.
     */
    @Override
    public void onClick(View v) {
        // Read fresh on each click because getlistCommunity sets the stored flag from an
        // asynchronous reply.
        booHasApplyCommunity = CloudConfig.getCloudConfig().getBoolean(context, "booHasApplyCommunity");
        switch (v.getId()) {
            case R.id.iv_village_name:
                // 弹出popwindow
                if (checkRank()) {
                    selectCommunity();
                }
                break;
            case R.id.ll_sqzx:
                // 点击可以直接进入小区信息分页页面
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, CommunityInformationActivity.class));
                    }
                }
                break;
            case R.id.ll_llpc:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, NeighbourCarPoolingActivity.class));
                    }
                }
                break;
            case R.id.ll_llhd:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, HomeNeighboursActivity.class));
                    }
                }
                break;
            case R.id.ll_xzjh:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, IdleExchangeActivity.class));
                    }
                }

                break;
            case R.id.ll_sqtx:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, MyAddressListActivity.class));
                    }
                }
                break;
            case R.id.ll_sqdc:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, MySheQuDiaoChaActivity.class));
                    }
                }
                break;
            case R.id.ll_yjks:
                if (checkRank()) {
                    // Uses the adapter from checkBle when present, else the platform default;
                    // either can be null on a device without Bluetooth.
                    BluetoothAdapter adapter = mBluetoothAdapter != null ? mBluetoothAdapter : BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null || !adapter.isEnabled()) {
                        Toast.makeText(context, "未开启蓝牙，无法开锁", Toast.LENGTH_SHORT).show();
                    } else if (mBluetoothService != null) {
                        mBluetoothService.manualOpen();
                    }
                }
                break;
            case R.id.ll_lymj:
                Log.e("MyTag", "判断是否已经登录慧享园");
                // Network state is sampled once here and decides below whether to verify online or
                // enter offline.
                booNetCanUse = Util.checkNet(context);
                if (checkRank()) {
                    Log.e("MyTag", "已经登录慧享园");
                    // Opens the window for door callbacks; the timeout started by the first
                    // request closes it.
                    booCanEnterBle = true;
                    booHasVerifyDeviceId = CloudConfig.getCloudConfig().getBoolean(context, "booHasVerifyDeviceId");
                    showWaitingDialog("登录并验证");
                    // Stops the background Bluetooth service before the door screens take over.
                    stopService(new Intent(context, HuiBleService.class)); //不管怎么样先停止后台服务
                    // Credentials saved by loginSIP after a successful intercom login; they feed
                    // both the door login and the verification request.
                    String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                    String password = CloudConfig.getCloudConfig().getString(context, "key_password");
                    // Already logged in to the door service: a phone verified before is checked
                    // again online or entered directly offline, and an unverified phone needs the
                    // network. Not logged in: login needs the network, and without it the wait
                    // dialog closes with a prompt.
                    if (booLoginBle()) {
                        Log.e("MyTag", "MyHomeActivity 蓝牙门禁已登录，是否 验证过设备booHasVerifyDeviceId=" + booHasVerifyDeviceId);
                        if (booHasVerifyDeviceId) {
                            //做个判断，网络好得话再验证一次，网络不好得话就直接进
                            if (booNetCanUse) {
                                attemptGetVerifyDeviceID(username, password);
                            } else {
                                enterBle();
                            }
                        } else {
                            if (booNetCanUse) {
                                attemptGetVerifyDeviceID(username, password);
                            } else {
                                dismissWaitingDialog();
                                Util.Toast(context, "请打开网络");
                            }
                        }
                    } else {
                        Log.e("MyTag", "MyHomeActivity 蓝牙门禁没有登录");
                        if (booNetCanUse) {
                            attemptLogin(username, password);
                        } else {
                            dismissWaitingDialog();
                            Util.Toast(context, "请打开网络");
                        }
                    }
                }
                break;

            case R.id.ll_ydj:
                Log.e("MyTag", "判断是否已经登录慧享园");
                booNetCanUse = Util.checkNet(context);
                if (checkRank()) {
                    Log.e("MyTag", "已经登录慧享园");
                    showWaitingDialog("登录并验证");
                    String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                    String password = CloudConfig.getCloudConfig().getString(context, "key_password");
                    Log.e("MyTag", "是否登录云对讲" + CloudConfig.getCloudConfig().getBoolean(context, "key_logined_cloud"));
                    // Logged in and bound goes straight to the intercom tabs, logged in but
                    // unbound shows the bind prompt, and not logged in starts the intercom login
                    // when the network is up.
                    if (CloudConfig.getCloudConfig().getBoolean(context, "key_logined_cloud")) {
                        if (CloudConfig.getCloudConfig().getBoolean(context, "isBindDevece")) {
                            Log.e("MyTag", "MyHomeActivity 云对讲已登录");
                            enterSip();
                        } else {
                            dismissWaitingDialog();
                            unbindDialog(username, password);
                        }
                    } else {
                        if (booNetCanUse) {
                            Log.e("MyTag", "MyHomeActivity 云对讲没有登录");
                            attemptLoginSip(username, password);
                        } else {
                            dismissWaitingDialog();
                            Util.Toast(context, "请打开网络");
                        }
                    }

                }
                break;
            case R.id.ll_znhl:
                // Launches the installed app by package name, or offers to download its installer.
                startApp2("com.lansato.smarthome", "http://download.example:80/down/file/1442376447990_1442376349253_SmartHome.apk");

                break;
            case R.id.ll_spjk:
                startApp2("com.easyn.EasyN_P_HRT", "http://download.example:80/down/file/1434613307396_EasyN-P-HRT.apk");
                break;

            case R.id.ll_glfw:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, BillManagementFee2Activity.class));
                    }
                }
                break;
            case R.id.ll_bx:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, MyRepairActivity.class));
                    }
                }
                break;
            case R.id.ll_tsjy:
                if (checkRank()) {
                    if (!booHasApplyCommunity) {
                        applyCommunity();
                    } else {
                        startActivity(new Intent(context, MyAdviceActivity.class));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击弹出小区切换的对话框
     */
    public void selectCommunity() {
        // 创建popupwindow对象
        View view = View.inflate(context, R.layout.pop_layout_home, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Popup width is 60% of the screen width truncated to int; on a screen 1080 pixels wide
        // that gives 648, with height fitted to the content.
        window = new PopupWindow(view, (int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置页面响应事件
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // 设置空的背景才能相应点击事件
        window.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the community name view, offset 5 pixels right and 5 down.
        window.showAsDropDown(iv_village_name, 5, 5);

        // 初始化控件
        TextView tv_total_adress = (TextView) view.findViewById(R.id.tv_total_adress); // 小区图标弹出来的小区名称
        // Header shows the community name currently stored.
        tv_total_adress.setText(Util.getSharedUser(context).getString("village", ""));
        ListView lv_community = (ListView) view.findViewById(R.id.lv_community);
        lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes communityes directly; the adapter set below is built from the
                // same list, so rows and beans line up.
                CommunityBean bean = communityes.get(position);
                String village_id = bean.getVillage_id();
                String name = bean.getName();
                String detailsAddress = bean.getDetialaddress();
                // Stores the chosen community's address, id, name and icon path, each with its own
                // commit, so later notice requests and the icon on restart follow the new
                // community.
                Util.getSharedUser(context).edit().putString("communityaddress", detailsAddress).commit();
                String path = bean.getPath();
                Util.getSharedUser(context).edit().putString("village_id", village_id).commit();
                Util.getSharedUser(context).edit().putString("village", name).commit();
                Util.getSharedUser(context).edit().putString("village_path", path).commit();
                ImageLoader.getInstance().displayImage(path, ivc_image);
                // 关闭对话框
                window.dismiss();
                // 重新获取公告
                getNotice();
                // Reports the switch to the server; its reply is not used.
                changeCommunity(village_id);
            }
        });
        // Until getlistCommunity has succeeded the popup opens with an empty list.
        if (communityes != null) {
            HomeCommunityBindTableAdapter bindTableAdapter = new HomeCommunityBindTableAdapter(context, communityes);
            lv_community.setAdapter(bindTableAdapter);
        }
    }

    /**
     * Opens the app when the package is installed; otherwise asks, and on confirm hands the
     * installer address to DownloadService through the path extra.
     */
    private void startApp2(String packagename, final String url) {
        if (isAppInstalled(packagename)) {
            doStartApplicationWithPackageName(packagename);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setMessage("您未安装我们的智能家居产品，是否下载安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("path", url);
                    startService(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Installed means getPackageInfo resolves the package; NameNotFoundException is the
     * not-installed case and maps to false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        return installed;
    }

    /**
     * Finds the package's launcher activity through queryIntentActivities and starts it with an
     * explicit component; returns quietly when the package info cannot be read.
     */
    private void doStartApplicationWithPackageName(String packagename) {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList =
                getPackageManager().queryIntentActivities(resolveIntent, 0);

        // Takes the first launcher activity the package manager reports.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /*************************************** 界面管理 ****************************************/


    // 小区图标的寻址界面的帧广告的管理
    private void ForAdvertising() {
        // Requests banner ads; the count of entries in the reply's data array is taken first and
        // passed on as the number of ads to read.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "Home/ad");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("type", "3");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
            // Set in onSuccess from the reply's data array; stays 0 when the reply has no data
            // array or does not parse.
            int dataLenght = 0;
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = String.valueOf(responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("data"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        dataLenght = jsonArray.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.s("轮播图.."+result);
                // An empty reply falls back to the cached banner file.
                if(Util.isEmpty(result))
                {
                    String result3 = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                    ForAdvertising2(result3,dataLenght);
                }else{
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        // Only a success value of 1 is cached and displayed; other replies leave
                        // the banner as it was.
                        if(json.has("success") && json.getInt("success")==1)
                        {
                            // The cache is written before display so the receiver can show this
                            // data on a later creation without a request.
                            Util.writeTo(context, dirVIPadvertising, fileVIPadvertising, result);
                            ForAdvertising2(result,dataLenght);
                        }else{
                            Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                        }
                    } catch (JSONException e) {
                        Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
            }

        });

    }


    // 小区图标的寻址界面的帧广告的管理
    private void ForAdvertising2(String result,int dataLenght) {
        // Arrays are sized to dataLenght, and the loop below fills exactly that many entries.
        titles = new String[dataLenght];
        urls = new String[dataLenght];
        pictureurl = new String[dataLenght];
        adids = new String[dataLenght];

        // A result without a data array throws JSONException, which is swallowed, leaving the
        // banner untouched.
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray array = obj.getJSONArray("data");
            // Each ad's picture, name and link go both into the arrays and into the lists the
            // banner adapter reads; initBanner runs only when the data array is non-empty.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < dataLenght; i++) {
                    JSONObject object2 = array.optJSONObject(i);
                    pictureurl[i] = object2.optString("pic");
                    imageUrlList.add(object2.optString("pic"));
                    titles[i] = object2.optString("ad_name");
                    titleList.add(object2.optString("ad_name"));
                    urls[i] = object2.optString("ad_url");
                    linkUrlArray.add(object2.optString("ad_url"));
                    adids[i] = object2.optString("ad_id");
                }
                initBanner();
            }
        } catch (JSONException e) {
        }
    }


    // 获取通知
    private void getNotice() {
        // Fetches notices for the stored property and village, defaulting both ids to "1" when
        // none is stored, and falls back to the per-property cache whenever the reply is empty,
        // unsuccessful or malformed, or the request fails.
        LogUtil.s("hahahahahah:" + Util.getSharedUser(context).getString("village_id", "1"));
        // Cache folder per property: a property id of 7 gives "/7/pro".
        dirnotices = "/" + Util.getSharedUser(context).getString("property_id", "1") + "/pro";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "pro/notice");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("proId", Util.getSharedUser(context).getString("property_id", "1"));
        params.addQueryStringParameter("villageId", Util.getSharedUser(context).getString("village_id", "1"));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = String.valueOf(responseInfo.result);
                LogUtil.s("quququq------------->>:" + result);
                if (Util.isEmpty(result)) {
                    String result3 = Util.readFrom(context, dirnotices, fileNamenotices);
                    getNotice2(result3);
                } else {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        // Only a success value of 1 refreshes the cache; anything else shows the
                        // cached notices instead.
                        if (json.has("success") && json.getInt("success") == 1) {
                            Util.writeTo(context, dirnotices, fileNamenotices, result);
                            getNotice2(result);
                        } else {
                            String result1 = Util.readFrom(context, dirnotices, fileNamenotices);
                            getNotice2(result1);
                        }
                    } catch (JSONException e) {
                        String result2 = Util.readFrom(context, dirnotices, fileNamenotices);
                        getNotice2(result2);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                String result = Util.readFrom(context, dirnotices, fileNamenotices);
                getNotice2(result);
            }

        });
    }

    /**
     * A null result (nothing cached) or an empty data array leaves the notice line as it was;
     * otherwise the title and id arrays are rebuilt and the rotation restarts.
     */
    private void getNotice2(String result) {

        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    notices = new String[array.length()];
                    noticesid = new String[array.length()];
                    for (int i = 0, len = array.length(); i < len; i++) {
                        JSONObject object2 = array.optJSONObject(i);
                        notices[i] = object2.optString("title");
                        noticesid[i] = object2.optString("id");
                    }
                    countTime(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs the animation named by the message code; both codes are sent from countTime's
     * listeners, so the notice line alternates between them.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case START_ANIMATION:
                tv_notice.startAnimation(pushBottomInAnimation);
                break;
            case START_ANIMATION_TOP:
                tv_notice.startAnimation(pushTopOutAnimation);
                break;

        }
    }
    /**
     * Shows the first notice and starts an endless cycle: bottom-in start advances the index and
     * sets the text, bottom-in end waits 5 seconds and queues the top-out, and top-out end clears
     * the text and queues the bottom-in again. Passing false does nothing.
     */
    public void countTime(boolean isCon) {
        if (isCon) {
            // Notice count captured for the wrap check; with 3 notices the index runs 1, 2, 0, 1
            // and so on at successive bottom-in starts.
            final int arrayL = notices.length;
            tv_notice.setText(notices[0]);
            //设置点击事件
            tv_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the notice on screen, by its id at
                    // showNotificationIndex.
                    if (checkRank()) {
                        intentzxid = new Intent(context, CommunityInformationDetailsActivity.class);
                        intentzxid.putExtra("zxid", noticesid[showNotificationIndex]);
                        startActivity(intentzxid);
                    }
                }
            });
            //启动动画
            pushBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
            tv_notice.startAnimation(pushBottomInAnimation);
            pushBottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Wraps to 0 once the index reaches the count.
                    showNotificationIndex++;
                    if(showNotificationIndex>=arrayL){
                        showNotificationIndex = 0;
                    }
                    tv_notice.setText(notices[showNotificationIndex]);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画结束后停止数秒然后在向上漂浮
                    tv_notice.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(START_ANIMATION_TOP);
                        }
                    }, 5000);

                }
            });

            //启动动画
            pushTopOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_top_out);
            // startAnimation replaces the bottom-in animation set just above as the view's current
            // animation.
            tv_notice.startAnimation(pushTopOutAnimation);
            pushTopOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Text is cleared between top-out and the next bottom-in, whose start callback
                    // sets the next title.
                    tv_notice.setText("");
                    // Posted with zero delay so the next animation starts after this end callback
                    // has returned.
                    tv_notice.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(START_ANIMATION);
                        }
                    }, 0);
                }
            });
        }

    }

    /**************************************** 设置或查询权限，判断条件状态 ****************************************/
    private boolean checkRank() {
        // Returns true only when the network is up and the user is logged in; offline it toasts,
        // and logged out it offers a dialog that opens LoginActivity. Network is checked first, so
        // an offline, logged-out user sees only the toast.
        boolean isLogin = Util.getSharedUser(context).getBoolean("islogin", false);
        if (Util.checkNet(context)) {
            if (isLogin) {
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("验证提示").setMessage("你还未登录，请登录。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }).setNegativeButton("取消", null).create().show();
                return false;
            }

        } else {
            Util.Toast(context, "网络不可用，请检查网络设置");
            return false;
        }
    }

    /**
     * Reads the door login flag, set when a door or intercom login succeeds and when SIP
     * registration reports success.
     */
    private boolean booLoginBle() {
        //返回true已经登陆，否则返回false
        return CloudConfig.getCloudConfig().getBoolean(context, "key_logined");
    }



    /**
     * Asks the server whether this phone's id is bound to the account. Status 1 records
     * verification and opens the door screen, 0 and 3 open SetDeviceIDActivity to bind the phone,
     * and 2 does nothing; each branch needs booCanEnterBle, so a reply after the timeout is
     * ignored.
     */
    public void attemptGetVerifyDeviceID(String username, String password) {
        // Reuses a running timer so one ten-second window covers a whole login-then-verify chain.
        if (timer == null) {
            startTimer();
        }

        //获取手机唯一标识
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder sb = new StringBuilder();
        sb.append(androidID);
        // Pads the id with '0' up to 32 characters, then upper-cases it; a 16-character id gets 16
        // zeros appended, and a longer id is kept whole.
        while (sb.length() < 32) {
            sb.append('0');
        }
        String devideid = sb.toString();
        devideid = devideid.toUpperCase();

        //封装json
        VerifyDeviceIDJson verifyDeviceIDJson = new VerifyDeviceIDJson();
        verifyDeviceIDJson.setUsername(username);
        verifyDeviceIDJson.setPassword(password);
        verifyDeviceIDJson.setDeviceID(devideid);

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(Request.Method.POST, "https://cloud.example:8443/tnserver/door/verifyDeviceID", verifyDeviceIDJson.getJson());
        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(final IOException e) {
                // A transport failure inside the window marks no reply, so stopTimer closes the
                // wait dialog with the no-response toast; after the timeout the failure only
                // reaches the superclass handler.
                super.onFailure(e);
                if (booCanEnterBle) {
                    booWebResponse = false;
                    stopTimer();
                    Log.e("MyTag", "MyHomeActivity attemptGetVerifyDeviceID onFailure");
                }
            }

            @Override
            public void onResponse(final String s) {
                super.onResponse(s);
                // Any reply counts as a response, so stopTimer cancels the timeout without the
                // toast.
                booWebResponse = true;
                stopTimer();
                dismissWaitingDialog();
                Log.e("MyTag", "MyHomeActivity attemptGetVerifyDeviceID onResponse:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    VerifyDeviceIDResponseJson verifyDeviceIDResponseJson = VerifyDeviceIDResponseJson.parse(jsonObject);
                    if (verifyDeviceIDResponseJson.getStatus() == 0) { //验证手机尚未添加到用户那
                        if (booCanEnterBle) {
                            startVerifyPhone();
                        }
                    } else if (verifyDeviceIDResponseJson.getStatus() == 1) { //验证通过
                        if (booCanEnterBle) {
                            CloudConfig.getCloudConfig().putBoolean(context, "booHasVerifyDeviceId", true);
                            enterBle();
                        }
                    } else if (verifyDeviceIDResponseJson.getStatus() == 2) { //用户账号密码不正确
                    } else if (verifyDeviceIDResponseJson.getStatus() == 3) { //已有设备绑定到此账号
                        if (booCanEnterBle) {
                            startVerifyPhone();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始绑定设备
     */
    private void startVerifyPhone() {
        // Request code 99 for the phone-binding screen.
        Intent verifyDeviceId = new Intent(context, SetDeviceIDActivity.class);
        startActivityForResult(verifyDeviceId, 99);
    }

    /**
     * Closes the wait dialog and opens the door tabs with request code 0.
     */
    private void enterBle() {
        Intent intent = new Intent(context, MainFragmentTabs.class);
        Log.e("MyTag", "准备进入蓝牙门禁");
        dismissWaitingDialog();
        startActivityForResult(intent, 0);
    }

    /**
     * Logs in to the door service. Status 1 stores the door login flag and goes on to
     * verification; status 0 registers the account the first time, asks for a password change
     * after registration, and gives up through stopTimer once a change was made.
     */
    public void attemptLogin(final String username, final String password) {
        if (timer == null) {
            startTimer();
        }

        LoginJson loginJson = new LoginJson();
        loginJson.setUserName(username);
        loginJson.setPassword(password);
        loginJson.setCa("0");

        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(Request.Method.POST, "https://cloud.example:8443/tnserver/user", loginJson.getJson());
        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(final IOException e) {
                super.onFailure(e);
                if (booCanEnterBle) {
                    booWebResponse = false;
                    stopTimer();
                    Log.e("MyTag", "MyHomeActivity attemptLogin门禁 onFailure ");
                }
            }

            @Override
            public void onResponse(final String s) {
                super.onResponse(s);
                Log.e("MyTag", "MyHomeActivity attemptLogin门禁 onResponse：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int bodyStatus = (Integer) jsonObject.get("status");
                    if (bodyStatus == 0) { //登录失败
                        Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录失败，强制重新注册、登录");
                        if (booCanEnterBle) {
                            // After registration, a further failure points to a different stored
                            // password, so the change dialog appears; after a successful change,
                            // another failure ends the chain with the no-response toast.
                            if (booHasRegister) { //注册过,但是登录失败
                                dismissWaitingDialog();
                                Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录失败，是否改过门禁密码");
                                if (booHasChangeBlePwd) {
                                    booWebResponse = false;
                                    stopTimer();
                                } else {
                                    changePwdDialog(getApplication().getString(R.string.pwdNotSame), 0);
                                }
                            } else {
                                failLoginRegister();
                            }
                        }
                    } else if (bodyStatus == 1) { //登录成功，就重新 判断验证
                        // This flag is what booLoginBle reads on the next door click.
                        CloudConfig.getCloudConfig().putBoolean(context, "key_logined", true);
                        Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录成功，准备验证设备");
                        if (booCanEnterBle) {
                            // Verification reuses the running timer, so login and verification
                            // share the ten seconds.
                            attemptGetVerifyDeviceID(username, password); //登录成功后重新验证设备
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Registration attempts in this chain; checked before the increment, so calls made at counts 0
     * to 3 each send a request and the next call resets the count to 0 without sending.
     */
    private int regisCount;

    /**
     * 登陆失败，进行注册
     */
    public void failLoginRegister() {
        if (regisCount > 3) {
            regisCount = 0;
            return;
        }
        regisCount++;
        if (timer == null) {
            startTimer();
        }
        Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法执行");
        // Registers with login_username and login_password from the user preferences, not with the
        // door credentials passed to attemptLogin.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", "1");
        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username", null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password", null));
        HttpUtils httpUtils = new HttpUtils();
        String registUrl = "http://api.community.example/api.php?s=user/registerToWrt";
        httpUtils.send(HttpRequest.HttpMethod.POST, registUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法，onFailure");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法，蓝牙门禁_注册result=" + result);
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code", 0);
                        // Code 1 marks the account registered and retries the login; code 4
                        // (account exists) marks it registered and asks for a password change;
                        // other codes leave the chain to end by timeout.
                        if (code == -1) {
                        } else if (code == 0) {
                        } else if (code == 1) { //注册成功
                            booHasRegister = true;
                            String username = Util.getSharedUser(context).getString("login_username", null);
                            String password = Util.getSharedUser(context).getString("login_password", null);
                            if (booCanEnterBle) {
                                Log.e("MyTag", "蓝牙门禁注册成功，重新调用attemptLogin登录");
                                attemptLogin(username, password);
                            }

                        } else if (code == 2) {
                        } else if (code == 3) {
                        } else if (code == 4) { //用户如果已经存在,则修改密码
                            booHasRegister = true;
                            Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法，用户已经存在,则修改密码");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissWaitingDialog();
                                    changePwdDialog(getApplication().getString(R.string.pwdNotSame), 0);
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.e("MyTag", "MyHomeActivity类 注册是，返回的数据异常");
                }
            }
        });
    }

    /**
     * Shows the password-mismatch dialog. The pending timeout is cancelled directly, without the
     * toast, so it cannot fire while the user reads; flag 0 changes the door password, flag 1 the
     * intercom password.
     */
    private void changePwdDialog(String msg, int flag) { //门禁和云对讲修改密码
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_exit_ble, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        tvMessage.setText(msg);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) { //蓝牙门禁
                    dialog.dismiss();
                    showWaitingDialog("修改并登录");
                    failLoginModifyPassword();
                } else if (flag == 1) { //云对讲
                    dialog.dismiss();
                    showWaitingDialog("修改并登录");
                    failLoginModifyCloudPassword();
                }
            }
        });

    }

    /**
     * 门禁，登陆失败，修改密码，再重新登录,它内部重新获取一下startTimer,为了保证修改密码，登陆情况下进行登陆超时控制
     */
    public void failLoginModifyPassword() {
        // Starts a fresh timeout, since changePwdDialog cancelled the previous one.
        if (timer == null) {
            startTimer();
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username", null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password", null));
        HttpUtils httpUtils = new HttpUtils();
        String newPwdUrl = "http://api.community.example/api.php?s=user/changePasswordToWrt";
        httpUtils.send(HttpRequest.HttpMethod.POST, newPwdUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("MyTag", "蓝牙门禁-修改密码 没连上服务器");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.e("MyTag", "蓝牙门禁-修改密码result=" + result);
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code", 0);
                        // booHasChangeBlePwd is set before retrying the login, so another login
                        // failure ends the chain instead of asking again.
                        if (code == 1) { //修改密码成功
                            booHasChangeBlePwd = true;
                            Log.e("MyTag", "蓝牙门禁-修改密码成功，再次登录 调用attemptLogin方法");
                            String username = Util.getSharedUser(context).getString("login_username", null);
                            String password = Util.getSharedUser(context).getString("login_password", null);
                            if (booCanEnterBle) {
                                attemptLogin(username, password);
                            }
                        } else {
                            Log.e("MyTag", "code=" + code + "蓝牙门禁-修改密码失败");
                            // A failed change leaves the chain to end by timeout.
                            booHasChangeBlePwd = false;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 云对讲，登陆失败，修改密码，再重新登录
     */
    public void failLoginModifyCloudPassword() {
        // Same change request as the door version plus an isTest parameter; it runs without a
        // timeout and reports a connection failure by closing the wait dialog.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username", null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password", null));
        params.addQueryStringParameter("isTest", "1");
        HttpUtils httpUtils = new HttpUtils();
        String newPwdUrl = "http://api.community.example/api.php?s=user/changePasswordToWrt";
        httpUtils.send(HttpRequest.HttpMethod.POST, newPwdUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("MyTag", "云对讲-修改密码 没连上服务器");
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.e("MyTag", "云对讲-修改密码result=" + result);
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code", 0);
                        if (code == 1) { //修改密码成功
                            // Set before retrying so another intercom login failure returns
                            // quietly instead of showing the dialog again.
                            cloudHasChangeBlePwd = true;
                            Log.e("MyTag", "云对讲-修改密码成功，再次登录 调用attemptLogin方法");
                            String username = Util.getSharedUser(context).getString("login_username", null);
                            String password = Util.getSharedUser(context).getString("login_password", null);
                            attemptLoginSip(username, password);
                        } else {
                            dismissWaitingDialog();
                            Util.Toast(context, "密码修改失败，请重试");
                            Log.e("MyTag", "code=" + code + "云对讲-修改密码失败");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Logs in to the intercom service through Volley. Status 0 registers once, then asks for a
     * password change once; status 1 stores both login flags and hands the reply to
     * parseLoginOkReponseJson; a network error closes the wait dialog with a toast.
     */
    private void attemptLoginSip(String username, final String password) {
        final com.lansato.sip.json.LoginJson loginJson = new com.lansato.sip.json.LoginJson();
        loginJson.setUserName(username);
        loginJson.setPassword(password);
        loginJson.setCa("0");
        Log.e("MyTag", "loginJson:" + loginJson);

        String url = "https://cloud.example:8443/tnserver/user/apps";
        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST, url, loginJson.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.e("MyTag", "responseLogin:" + response);
                try {
                    int bodyStatus = (Integer) response.get("status");
                    if (bodyStatus == 0) { // 登陆失败
                        LoginErrorReponseJson.parse(response);
                        if (cloudHasRegister) { //注册过
                            dismissWaitingDialog();
                            Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录失败，是否改过门禁密码");
                            if (cloudHasChangeBlePwd) {
                                // After one password change, another failure stops here, with the
                                // wait dialog already closed above.
                                return;
                            } else {
                                changePwdDialog(getApplication().getString(R.string.clouPpwdNotSame), 1);
                            }
                        } else {
                            registerCloud();
                        }
                    }
                    if (bodyStatus == 1) { // 登录成功
                        dismissWaitingDialog();
                        // A successful intercom login also marks the door service as logged in.
                        CloudConfig.getCloudConfig().putBoolean(context, "key_logined", true);
                        CloudConfig.getCloudConfig().putBoolean(context, "key_logined_cloud", true);
                        LoginOkReponseJson loginOkReponseJson = LoginOkReponseJson.parse(response);
                        parseLoginOkReponseJson(username, password, loginOkReponseJson);
                    }
                } catch (Exception e) {
                    // parseLoginOkReponseJson can throw, so its failures end here as well.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissWaitingDialog();
                Toast.makeText(getApplicationContext(), "服务器未响应，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        // Queues the request on the shared Volley queue built from the application context.
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Registers the intercom account with a GET. Code 1 marks it registered and retries the
     * intercom login, code 4 marks it registered and asks for a password change, and a reply
     * without a code shows the busy toast.
     */
    private void registerCloud() {
        Log.e("MyTag", "慧享园注册成功后，注册云对讲");
        Log.e("------------------>", Util.getSharedUser(context).getString("login_username", null));

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", "1");
        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username", null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password", null));
        HttpUtils httpUtils = new HttpUtils();
        String registUrl = "http://api.community.example/api.php?s=user/registerToWrt";
        httpUtils.send(HttpRequest.HttpMethod.GET, registUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("MyTag", "RegisterActivity类 注册云对讲，onFailure");
                dismissWaitingDialog();
                Util.Toast(context, "服务器忙，请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.e("MyTag", "RegisterActivity类 注册云对讲result=" + result);
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The default of -1 sends a reply without code into the failure branch.
                        int code = json.optInt("code", -1);
                        if (code == -1) {
                            dismissWaitingDialog();
                            Util.Toast(context, "服务器未响应，请稍后重试");
                        } else if (code == 1) {
                            cloudHasRegister = true;
                            attemptLoginSip(Util.getSharedUser(context).getString("login_username", null),
                                    Util.getSharedUser(context).getString("login_password", null));
                            Log.e("MyTag", "RegisterActivity类 注册云对讲，成功了");
                        } else if (code == 4) { //用户如果已经存在,则修改密码
                            cloudHasRegister = true;
                            Log.e("MyTag", "RegisterActivity类 注册云对讲，用户已经存在  修改密码");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissWaitingDialog();
                                    changePwdDialog(getApplication().getString(R.string.clouPpwdNotSame), 1);
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Log.e("", "数据异常");
                }
            }
        });
    }

    /**
     * With no bound servers the bind prompt appears; otherwise every bound community's id and name
     * are saved, id-to-name pairs one by one and the ids and names as sets, and the first binding
     * is used to log in.
     */
    private void parseLoginOkReponseJson(String username, String password, LoginOkReponseJson loginOkReponseJson) throws Exception {
        ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList =
                loginOkReponseJson.getBindServerAddressList();


        if (bindServerAddressList.size() == 0) { // 用户没有绑定服务器
            unbindDialog(username, password);
        } else {
            final LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(0);

            // LinkedHashSet drops duplicate ids or names while keeping the server's order.
            Set<String> communityIdList = new LinkedHashSet<>();
            Set<String> communityNameList = new LinkedHashSet<>();
            for (int i = 0; i < bindServerAddressList.size(); i++) {
                communityIdList.add(bindServerAddressList.get(i).getId());
                communityNameList.add(bindServerAddressList.get(i).getName());
                // Each community id becomes a CloudConfig key holding its name.
                CloudConfig.getCloudConfig().putString(this, bindServerAddressList.get(i).getId(), bindServerAddressList.get(i).getName());
            }
            Log.e("MyHomeTag", "MyHome-communityIdList:" + communityIdList);
            Log.e("MyHomeTag", "MyHome-communityNameList:" + communityNameList);
            com.lansato.sip.config.CloudConfig.getCloudConfig().putNames(this, "communityNames", communityNameList);
            com.lansato.sip.config.CloudConfig.getCloudConfig().putCommunityId(this, "communityIds", communityIdList);
            loginSIP(username, password, loginOkReponseJson, bindServerAddress);
        }

    }

    /**
     * Walks the server list of the binding passed in: the W_TALK entry's first address becomes the
     * SIP server, saved and registered before the intercom tabs open, and the W_MSG entry's first
     * address becomes a subscription the receiver sends once registration succeeds. Entries with
     * empty address lists are skipped.
     */
    private void loginSIP(String username, final String password, LoginOkReponseJson loginOkReponseJson, LoginOkReponseJson.BindServerAddress bindServerAddress) {
        ArrayList<LoginOkReponseJson.ServerAddress> ServerAddressList =
                bindServerAddress.getServerAddressList();
        Log.e("unlockedFragment", "ServerAddressList:" + ServerAddressList);
        for (LoginOkReponseJson.ServerAddress serverAddress : ServerAddressList) {// 遍历服务器列表
            if (serverAddress.getName().equalsIgnoreCase("W_TALK")) {
                ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
                if (addressList.size() != 0) {
                    LoginOkReponseJson.Address address = addressList.get(0);
                    String ip = address.getDomin();
                    int port = address.getPort();
                    Log.e(getClass().getName(), "ip:" + ip);
                    Log.e(getClass().getName(), "port:" + port);
                    // The receiver compares registration broadcasts against this ip.
                    myReceiver.setIp(ip);
                    // These are the values the door and intercom buttons read back as key_username
                    // and key_password.
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_username", username);
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_password", password);
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_smarthome_server", ip);
                    CloudConfig.getCloudConfig().putInt(getApplicationContext(), "key_smarthome_port", port);
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_appid",
                            loginOkReponseJson.getAppID());
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_communityid",
                            bindServerAddress.getId());
                    Log.e("unlockedFragment", "bindServerAddress.getId():" + bindServerAddress.getId());
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_communityname",
                            bindServerAddress.getName());
                    InitSIP.register(loginOkReponseJson.getAppID(), password, "", ip, port, null, 0);

                    // The tabs open right after the register call, without waiting for the state
                    // broadcast.
                    enterSip();
                }
            } else if (serverAddress.getName().equalsIgnoreCase("W_MSG")) {
                ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
                if (addressList.size() != 0) {
                    LoginOkReponseJson.Address address = addressList.get(0);
                    String ip = address.getDomin();
                    int port = address.getPort();

                    Struct_wrt_sub_pub_event_info status = new Struct_wrt_sub_pub_event_info();
                    status.setPresentity("sip:W_MSG@" + ip + ":" + port);
                    status.setEventname("W_MSG");
                    status.setType("application");
                    status.setSubtype("message+json");
                    status.setExpires(600);
                    status.setContentsize(0);
                    status.setContent("");

                    // Held by the receiver and sent once, on the first successful registration
                    // whose domain matches its ip.
                    myReceiver.setStruct_wrt_sub_pub_event_info(status);
                }
            }
        }
    }

    /**
     * SINGLE_TOP reuses an intercom tabs instance already on top instead of stacking another.
     */
    private void enterSip() {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setClass(getApplicationContext(), FragmentTabs.class);
        startActivity(i);
        Log.e("MyTag", "准备进入云对讲 enterSip()");
        dismissWaitingDialog();
    }

    /**
     * Non-cancellable prompt; binding opens BindDeviceActivity with the credentials as param1 and
     * param2 and request code 2, while cancel just closes it.
     */
    private void unbindDialog(String username, String password) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("提示").setMessage("还没有绑定任何分机!\n必须绑定分机后才能登陆!").setPositiveButton("马上绑定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, BindDeviceActivity.class);
                        intent.putExtra("param1", username);
                        intent.putExtra("param2", password);
                        startActivityForResult(intent, 2);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    // 获取用户已加入的小区列表
    private void getlistCommunity() {
        // Fetches the user's joined communities; a non-empty data array sets the stored joined
        // flag, replaces communityes and refreshes the stored address of the community whose id
        // matches village_id. Failures and empty lists change nothing.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "vip/listCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject object2 = null;
                try {
                    // Only the first element is read, as a presence test; a missing data array
                    // leaves object2 null.
                    object2 = new JSONObject(result.toString()).getJSONArray("data").optJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object2 != null) {
                    // 代表用户已经申请加入小区
                    CloudConfig.getCloudConfig().putBoolean(context, "booHasApplyCommunity", true);
                    communityes = new CommunityParser().getCommunityBeans(result);
                    for (int i = 0; i < communityes.size(); i++) {
                        String communityVillage_id = communityes.get(i).getVillage_id();
                        // String.equals with a null argument returns false, so a missing stored
                        // village_id matches no community.
                        if (communityVillage_id.equals(Util.getSharedUser(context).getString("village_id", null))) {
                            String communityAddress = communityes.get(i).getAddress();
                            String communityName = communityes.get(i).getName();
                            String communityDetailsAddress = communityes.get(i).getDetialaddress();
                            Util.getSharedUser(context).edit().putString("communityaddress", communityDetailsAddress).commit();
                            String string = Util.getSharedUser(context).getString("communityaddress", "qowu");
                            LogUtil.s("用户当前绑定小区的地址:" + string);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports the selected community to the server; the reply is read but not used, and failures
     * are ignored.
     */
    private void changeCommunity(String village_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "vip/changeCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
        params.addQueryStringParameter("villageId", village_id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(final ResponseInfo<String> arg0) {
                String result = arg0.result;
            }
        });
    }

    /**
     * Cancels any pending timeout and shows the not-joined dialog; OK opens
     * MemberManagementActivity, cancel just closes it.
     */
    private void applyCommunity() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_exit_ble, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        tvMessage.setText(R.string.notApplyCommunity);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(context, MemberManagementActivity.class));
            }
        });
    }

    /**
     * Fires once after 10000 ms on the Timer's own thread: it closes the booCanEnterBle window
     * there, then moves to the main thread for stopTimer, because the wait dialog and toast must
     * be handled there.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                booCanEnterBle = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        booWebResponse = false;
                        stopTimer();
                    }
                });
            }
        }, 10000);
    }

    /**
     * Acts only while a timer exists, so whichever of reply, failure or timeout comes first wins
     * and later calls do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            Log.e("MyTag", "执行stopTimer方法");
            // The toast and dialog close run only when no reply arrived; a reply path dismisses
            // the dialog itself.
            if (!booWebResponse) {
                dismissWaitingDialog();
                Toast.makeText(context, "服务器无响应，请重新登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bound through the application context in onCreate; the service reference drives the one-tap
     * unlock.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("huixiang", "蓝牙连接");
            mBluetoothService = ((BluetoothLeService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("huixiang", "蓝牙未连接");
            mBluetoothService = null;
        }
    };



    /**
     * Handles all four actions registered in onCreate. ip and the subscription are set by
     * loginSIP, and started records that a first successful registration has been seen.
     */
    private class NetWorkChangeReceiver extends BroadcastReceiver {
        private String ip;
        private Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info;
        private boolean started = false;

        public void setIp(String ip) {
            this.ip = ip;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // This block runs for every action received, not only connectivity changes, whenever
            // the network is up.
            if (NetWorkState.isNetworkAvailable(context)) {
                if(!booHasApplyCommunity){
                    getlistCommunity();
                }
                iv_nonet.setVisibility(View.GONE);
                fl_top.setVisibility(View.VISIBLE);
                // Loads the banner once per activity creation: from the cached JSON when present,
                // counting its data entries, otherwise by a network request.
                if(!CloudConfig.getCloudConfig().getBoolean(context, "booViewFlowFirst"))
                {
                    int dataLengh = 0;
                    cacheAdData = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                    if(TextUtils.isEmpty(cacheAdData))
                    {
                        //如果没有缓存就联网请求一次
                        ForAdvertising();
                    }else{
                        //有缓存的话就以前的数据
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(cacheAdData);
                            if(jsonObject.has("data"))
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                dataLengh = jsonArray.length();
                                LogUtil.s("广告的长度:"+dataLengh);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ForAdvertising2(cacheAdData,dataLengh);
                    }
                    // Set even when only a request was started, so a failed request is not retried
                    // on later broadcasts.
                    CloudConfig.getCloudConfig().putBoolean(context, "booViewFlowFirst", true);
                }
            }
            if (intent.getAction().equals("com.lansato.sip.action.register.state")) {
                Struct_reg_state state = (Struct_reg_state) intent.getSerializableExtra("data");
                // Registration state is handled only after loginSIP has set an ip.
                if (ip != null) {
                    try {
                        String domain = state.getDomain();
                        domain = domain.split(":")[1];
                        if (domain.equalsIgnoreCase(ip)) {
                            int type = state.getRes();
                            if (type == Struct_reg_state.TYPE_REGISTER_OK) {
                                // The pending subscription is sent once and then cleared.
                                if (struct_wrt_sub_pub_event_info != null) {
                                    CmdHelper.SET_SUBSCRIBER_EVENT(CmdHelper.getInstance(), struct_wrt_sub_pub_event_info);
                                    struct_wrt_sub_pub_event_info = null;
                                }
                                CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "key_logined", true);
                                // started keeps key_logined_sip from being set again on later
                                // successes, while each failure clears it.
                                if (!started) {
                                    started = true;
                                    CloudConfig.getCloudConfig().putBoolean(context, "key_logined_sip", true);
                                    Log.e("", "启动主界面");
                                }
                            } else if (type == Struct_reg_state.TYPE_REGISTER_FAIL) {
                                CloudConfig.getCloudConfig().putBoolean(context, "key_logined_sip", false);
                                Log.e("", "启动主界面");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            String action_recive = intent.getAction();
            // Door result toasts; other actions match no case.
            switch (action_recive) {
                case "com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN":
                    Toast.makeText(context, "开锁成功", Toast.LENGTH_SHORT).show();
                    break;
                case "com.lansato.bledoor.broadcast.ACTION_DOORS_OPEN_NO":
                    Toast.makeText(context, "开锁失败", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        /**
         * Stores the subscription that the next matching successful registration sends.
         */
        public void setStruct_wrt_sub_pub_event_info(Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info) {
            this.struct_wrt_sub_pub_event_info = struct_wrt_sub_pub_event_info;
        }
    }


}
