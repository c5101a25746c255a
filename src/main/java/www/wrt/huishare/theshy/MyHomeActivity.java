/*
 * Builds the community home screen with a sliding right menu and loads community notices, banner
 * ads and per-feature unread badges from a server, falling back to local cache files for notices
 * and ads. It routes taps to feature screens after login and membership-rank checks. It also runs
 * two multi-step entry flows. The Bluetooth door flow logs in, registers or resets the password if
 * needed, verifies the device ID and may ask for phone verification. The cloud intercom flow logs
 * in, registers or resets the password, requires a bound extension, then registers SIP. Both flows
 * share boolean progress flags and a 10-second Timer watchdog that ends the waiting dialog when no
 * answer arrives. An inner broadcast receiver reloads data when connectivity returns and, on SIP
 * registration broadcasts for the chosen server, sends a pending event subscription.
 */
package www.wrt.huishare.theshy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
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
import com.lansato.bledoor.json.VerifyDeviceIDJson;
import com.lansato.bledoor.json.VerifyDeviceIDResponseJson;
import com.lansato.bledoor.services.SettingsContentObserver;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.SetDeviceIDActivity;
import com.lansato.sip.InitSIP;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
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
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.NetWorkState;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.BillManagementFee2Activity;
import www.wrt.huishare.w2_home.CommunityInformationActivity;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.w2_home.HomeNeighboursActivity;
import www.wrt.huishare.w2_home.HomeSearchActivity;
import www.wrt.huishare.w2_home.IdleExchangeActivity;
import www.wrt.huishare.w2_home.NeighbourCarPoolingActivity;
import www.wrt.huishare.w3_space.VIPapplyActivity;
import www.wrt.huishare.widget.bannerview.CircleFlowIndicator;
import www.wrt.huishare.widget.bannerview.ImagePagerAdapter;
import www.wrt.huishare.widget.bannerview.ViewFlow;

/**
 * Deprecation warnings are silenced for the whole class, which covers calls such as the
 * no-argument BitmapDrawable constructor used as the popup background.
 */
@SuppressWarnings("deprecation")
public class MyHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent to the base activity handler by the notice-rotation listeners;
     * onHandleMessage maps this one to restarting the slide-in animation and the next one to the
     * slide-out animation, so the two values only need to differ from each other.
     */
    private static final int START_ANIMATION = 10000;
    private static final int START_ANIMATION_TOP = 10001;
    private Animation pushBottomInAnimation;
    private Animation pushTopOutAnimation;
    private SlidingMenu menu;
    /**
     * Refreshed from CloudConfig at the start of every onClick, and read by the network receiver
     * to decide whether the community list must be fetched again.
     */
    private boolean booHasApplyCommunity;
    /**
     * Reused detail intent for the notice ticker; its "zxid" extra is overwritten with the current
     * notice id before each start.
     */
    protected Intent intentzxid;
    private ImageView ivc_image;
    private Context context;
    private FrameLayout fl_top;
    private ImageView iv_nonet, iv_test;
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private LinearLayout iv_open_right_menu;
    private LinearLayout iv_village_name;
    private RelativeLayout rl_top, rl_bx, rl_jy, rl_onclick;
    private RelativeLayout rl_lymj, rl_spjk, rl_lycl, rl_ydj, rl_znhl;
    private RelativeLayout rl_glf, ll_sqzx, ll_llpc, ll_llhd, ll_xzjh, ll_sqtx, ll_sqdc;
    private TextView tv_notice, tv_dot_sqzx, tv_dot_bx, tv_dot_glf, tv_dot_sqdc, tv_dot_jy;
    private PopupWindow window;
    private String property_id;
    private NetWorkChangeReceiver myReceiver;
    /**
     * Network state captured at the moment a door or intercom tile is tapped; the branches of that
     * tap decide offline entry or a "turn on network" toast from this snapshot.
     */
    private boolean booNetCanUse;
    private String cacheAdData;
    /**
     * Directory and file name handed to Util.readFrom and Util.writeTo for the cached banner JSON;
     * ForAdvertising writes it and the receiver reads it before deciding to fetch.
     */
    private String dirVIPadvertising = "//home";
    private String fileVIPadvertising = "advertising";
    private boolean booHasVerifyDeviceId;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean booBleStart = false;
    private SharedPreferences pref;
    /**
     * Null means the looping mute sound is not playing; onResume, onDestroy and the volume toggle
     * all use this null check to avoid creating or releasing the player and its settings observer
     * twice.
     */
    private MediaPlayer mediaPlayer = null;
    private SettingsContentObserver contentObserver;

    /**
     * Null means no watchdog is running; attemptLogin, attemptGetVerifyDeviceID, failLoginRegister
     * and failLoginModifyPassword start one only when this is null, and stopTimer, applyCommunity
     * and changePwdDialog cancel it and set it back to null.
     */
    private Timer timer = null;
    /**
     * Tells stopTimer whether a server answer arrived; when false, stopping the timer also
     * dismisses the waiting dialog and shows the no-response toast.
     */
    private boolean booWebResponse = false;
    /**
     * Set once the door registration call returns code 1 or 4, so a later login failure leads to
     * the password-change dialog instead of another registration.
     */
    private boolean booHasRegister = false;//是否注册成功
    /**
     * The same rule for the cloud intercom: after registerCloud succeeds or reports an existing
     * user, a failed cloud login shows the password dialog instead of registering again.
     */
    private boolean cloudHasRegister = false;//是否注册成功
    /**
     * Set after a successful door password change; a login that still fails afterwards just ends
     * the wait, with no further dialog.
     */
    private boolean booHasChangeBlePwd = false;
    /**
     * Cloud counterpart of booHasChangeBlePwd; once set, a failed cloud login returns quietly
     * after dismissing the waiting dialog.
     */
    private boolean cloudHasChangeBlePwd = false;
    /**
     * True from a door tile tap until the watchdog fires; every door network callback checks it so
     * a late reply cannot open screens after the wait has ended.
     */
    private boolean booCanEnterBle = false;
    /**
     * Set to true only around the checkRankBloorOrCloud call in onClick, which makes that check
     * skip the rank test and require just a login.
     */
    private boolean booEnterMyShare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the sliding menu is attached before views are looked up, and
        // addIgnoredView needs both menu and mViewFlow to exist, so it follows initRightMenu and
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome);
        context = this;
        initRightMenu();
        initView();
        // Registers the banner as an ignored view of the sliding menu, so horizontal swipes on it
        // page the banner instead of dragging the menu open.
        menu.addIgnoredView(mViewFlow);
        getlistCommunity();
        // The background door service is started at creation only for a logged-in user; otherwise
        // it starts later, when Bluetooth is enabled or the door screen returns RESULT_OK.
        boolean islogin = Util.getSharedUser(context).getBoolean("islogin",
                false);
        if (islogin) {
            startService(new Intent(this, HuiBleService.class));
        }
        // Both flags are cleared on every creation: getlistCommunity's success callback sets
        // booHasApplyCommunity back to true, and the receiver sets booViewFlowFirst after it loads
        // the banner the first time.
        CloudConfig.getCloudConfig().putBoolean(context, "booHasApplyCommunity", false);
        CloudConfig.getCloudConfig().putBoolean(context, "booViewFlowFirst", false);

        // One receiver handles both connectivity changes and SIP registration-state broadcasts; it
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.lansato.sip.action.register.state");

        //注册广播
        myReceiver = new NetWorkChangeReceiver();
        registerReceiver(myReceiver, filter);
        if (!booBleStart) {
            Log.e("", "checkble 状态 " + checkBle());
            // checkBle also fills mBluetoothAdapter and may ask for location permission; when the
            // adapter exists but is off, the system enable prompt returns with request code 1,
            // handled in onActivityResult.
            if (checkBle()) {
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The badge request runs only for rank "2" users; for other logged-in users checkRank2
        // starts the rank query or shows a toast instead.
        super.onResume();
        boolean rank2 = checkRank2();
        if (rank2) {
            getListDotNum();
        }
        // Marks this screen as in the foreground in CloudConfig; onPause writes false under the
        // same key.
        CloudConfig.getCloudConfig().putBoolean(this, "booAtHxyOrBle", true);
        Log.e("MyTag", "MyHomeActivity，onResume准备显示");

        // The "volume" preference in the "door_ble" file toggles a looping mute sound plus a
        // settings observer; the null checks make repeated resumes start at most one player and
        // stop it only once.
        pref = getSharedPreferences("door_ble", MODE_PRIVATE);
        boolean booVolume = pref.getBoolean("volume", false);
        if (booVolume) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, R.raw.mute);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();

                contentObserver = new SettingsContentObserver(this, new Handler());
                // Observes all of Settings.System, descendants included; it is unregistered in the
                // else branch below or in onDestroy, together with the player release.
                getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, contentObserver);
            }

        } else {
            if (mediaPlayer != null) {
                getContentResolver().unregisterContentObserver(contentObserver);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from four places: 0 from enterBle, 1 from the Bluetooth enable
        // prompt, 99 from the phone verification screen and 2 from the bind-device screen opened
        // by unbindDialog.
        Log.e("huixiang", "requestCode= " + requestCode + "   resultCode= " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MyTag", "MyHomeActivity -onActivityResult" + requestCode + " " + resultCode);

        // Either Bluetooth being switched on or a RESULT_OK from the door screen restarts the door
        // service that the door tile stopped, and records that Bluetooth handling has begun.
        if (requestCode == 1 || requestCode == 0) {
            //手机蓝牙开关 或者 打开了蓝牙门禁
            if (resultCode == Activity.RESULT_OK) {
                //手机蓝牙开启 或者 打开了蓝牙门禁
                startService(new Intent(this, HuiBleService.class));
                booBleStart = true;
            }
        } else if (requestCode == 99) {
            //手机验证界面返回
            switch (resultCode) {
                // The verification screen returns -2 when the phone was not verified; the stored
                // flag is cleared so the next door tap verifies again.
                case -2:
                    CloudConfig.getCloudConfig().putBoolean(context, "booHasVerifyDeviceId", false);
                    Toast.makeText(context, "没有验证手机，无法使用蓝牙门禁", Toast.LENGTH_SHORT).show();
                    break;
                // A verified phone is remembered in CloudConfig and the door screen opens straight
                // away.
                case Activity.RESULT_OK:
                    CloudConfig.getCloudConfig().putBoolean(context, "booHasVerifyDeviceId", true);
                    enterBle();
                    break;
            }

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String userName = CloudConfig.getCloudConfig().getString(context, "key_username");
            String password = CloudConfig.getCloudConfig().getString(context, "key_password");
            Log.e("huixiang", "onActivityResult");
            attemptLoginSip(userName, password);
        }
    }

    private void initView() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ivc_image = (ImageView) findViewById(R.id.ivc_image);
        // An empty stored village image path shows the launcher icon; otherwise the image loader
        // fetches the stored path.
        String path = Util.getSharedUser(context).getString("village_path", "");
        if (path.equals("")) {
            ivc_image.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(path, ivc_image);
        }
        fl_top = (FrameLayout) findViewById(R.id.framelayout);
        iv_nonet = (ImageView) findViewById(R.id.iv_nonet);
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        // Starting state of the banner area; NetWorkChangeReceiver shows the banner frame again
        // when a connectivity broadcast finds the network available.
        if (NetWorkState.isNetworkAvailable(this)) {
            iv_nonet.setVisibility(View.GONE);
            fl_top.setVisibility(View.VISIBLE);
        } else {
            iv_nonet.setVisibility(View.VISIBLE);
            fl_top.setVisibility(View.GONE);
        }
        iv_open_right_menu = (LinearLayout) findViewById(R.id.iv_open_right_menu);
        iv_open_right_menu.setOnClickListener(this);
        ll_sqzx = (RelativeLayout) findViewById(R.id.rl_shequzixun);
        ll_sqzx.setOnClickListener(this);
        ll_llpc = (RelativeLayout) findViewById(R.id.rl_linlipinche);
        ll_llpc.setOnClickListener(this);
        ll_llhd = (RelativeLayout) findViewById(R.id.rl_linlihuodong);
        ll_llhd.setOnClickListener(this);
        ll_xzjh = (RelativeLayout) findViewById(R.id.rl_xianzhijiaohuan);
        ll_xzjh.setOnClickListener(this);
        ll_sqtx = (RelativeLayout) findViewById(R.id.rl_shequtongxu);
        ll_sqtx.setOnClickListener(this);
        rl_glf = (RelativeLayout) findViewById(R.id.rl_guanlifei);
        rl_glf.setOnClickListener(this);
        ll_sqdc = (RelativeLayout) findViewById(R.id.rl_shequtiaocha);
        ll_sqdc.setOnClickListener(this);
        rl_bx = (RelativeLayout) findViewById(R.id.rl_baoxiu);
        rl_bx.setOnClickListener(this);
        rl_jy = (RelativeLayout) findViewById(R.id.rl_jianyi);
        rl_jy.setOnClickListener(this);
        iv_test = (ImageView) findViewById(R.id.iv_test231);
        iv_test.setOnClickListener(this);
        rl_onclick = (RelativeLayout) findViewById(R.id.rl_my_onclick);
        rl_onclick.setOnClickListener(this);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        boolean islogin = Util.getSharedUser(context).getBoolean("islogin",
                false);
        // Notices are requested only for a logged-in user; the property id is read here, but
        // getNotice reads the ids from preferences again itself.
        if (islogin) {
            property_id = Util.getSharedUser(context).getString("property_id",
                    "");
            getNotice();
        } else {
            tv_notice.setText("还没有登录或绑定社区...");
        }
        iv_village_name = (LinearLayout) findViewById(R.id.iv_village_name);
        iv_village_name.setOnClickListener(this);

        // Badge views for news, repair, fee, survey and suggestion counts; getListDotNum fills or
        // hides each one.
        tv_dot_sqzx = (TextView) findViewById(R.id.tv_dot_sqzx);
        tv_dot_bx = (TextView) findViewById(R.id.tv_dot_bx);
        tv_dot_glf = (TextView) findViewById(R.id.tv_dot_glf);
        tv_dot_sqdc = (TextView) findViewById(R.id.tv_dot_sqdc);
        tv_dot_jy = (TextView) findViewById(R.id.tv_dot_jy);
    }

    private void initRightMenu() {
        // The menu opens from the right on a full-screen swipe; the behind offset sets how much of
        // the content stays visible and the fade degree dims the menu half-way during the slide.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        menu.setShadowWidthRes(R.dimen.rigthmune_01);
        menu.setShadowDrawable(R.drawable.ic_yiying_my);
        //设置右边菜单占屏的大小
        menu.setBehindOffsetRes(R.dimen.rigthmune);
        menu.setFadeDegree(0.5f);
        // SLIDING_CONTENT attaches the menu around the content view set by setContentView, so this
        // must run after setContentView in onCreate.
        menu.attachToActivity(this,
                SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_home_right_myhuixiangyuan);
        View rightView = menu.getMenu();
        initRightMenuView(rightView);
    }

    private void initRightMenuView(View view) {
        // The five menu entries send their clicks to onClick, where the door and intercom entries
        // start login flows and the others open or download companion apps.
        rl_znhl = (RelativeLayout) view.findViewById(R.id.rl_zhinenghulian);
        rl_znhl.setOnClickListener(this);
        rl_lymj = (RelativeLayout) view.findViewById(R.id.rl_lanyamenjin);
        rl_lymj.setOnClickListener(this);
        rl_lycl = (RelativeLayout) view.findViewById(R.id.rl_lanyachuanglian);
        rl_lycl.setOnClickListener(this);
        rl_spjk = (RelativeLayout) view.findViewById(R.id.rl_shipinjiankong);
        rl_spjk.setOnClickListener(this);
        rl_ydj = (RelativeLayout) view.findViewById(R.id.rl_yunduijiang);
        rl_ydj.setOnClickListener(this);
    }

    private void ForAdvertising() {
        // Requests the ad list with s=Home/ad and type 3; the response is cached on success and
        // the count of its data array sizes the banner arrays.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("s", "Home/ad");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("type", "3");

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {
                    // Count of entries in the response's data array, computed before the branch
                    // below and passed with whichever JSON text gets rendered; it stays 0 when the
                    // response has no data array.
                    int dataLenght = 0;
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = String.valueOf(responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                dataLenght = jsonArray.length();
                                LogUtil.s("广告的长度:" + dataLenght);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        LogUtil.s("轮播图.." + result);

                        // An empty body renders the cached file instead, still with the count
                        // taken from the fresh response.
                        if (Util.isEmpty(result)) {//为空
                            String result3 = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                            ForAdvertising2(result3,dataLenght);
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                // Only a body whose success field is 1 overwrites the cache, so a
                                // failed request keeps the last good ad list on disk.
                                if (json.has("success") && json.getInt("success") == 1) {
                                    Util.writeTo(context, dirVIPadvertising, fileVIPadvertising, result);
                                    ForAdvertising2(result,dataLenght);
                                } else {//没有查到数据 打开本地存储的数据
                                    Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                                }
                            } catch (JSONException e) {
                                //没有查到数据 打开本地存储的数据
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


    /**
     * Parallel arrays: notices and noticesid share an index, which showNotificationIndex points
     * into; titles, urls, pictureurl and adids share an index per banner ad.
     */
    private String[] notices;
    private String[] noticesid;
    private String[] titles;
    private String[] urls;
    private String[] pictureurl;
    private String[] adids;

    /**
     * Lists handed to ImagePagerAdapter; ForAdvertising2 appends to them and nothing in this class
     * clears them.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    ArrayList<String> linkUrlArray = new ArrayList<String>();
    ArrayList<String> titleList = new ArrayList<String>();

    private void ForAdvertising2(String result,int dataLenght) {
            // The arrays and the loop below are bounded by dataLenght, not by the parsed array;
            // with 3 ads, indexes 0 to 2 are filled and each list grows by three entries.
            titles = new String[dataLenght];
            urls = new String[dataLenght];
            pictureurl = new String[dataLenght];
            adids = new String[dataLenght];

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("data");

            // A missing data key throws and is swallowed by the empty catch, and an empty array
            // skips the update, so in both cases the banner keeps its current adapter.
            if (array != null && array.length() > 0) {

                for (int i = 0; i < dataLenght; i++) {
                    JSONObject object2 = array.optJSONObject(i);
                    pictureurl[i] = object2.optString("pic");
                    imageUrlList.add(object2.optString("pic"));// 图片序列
                    titles[i] = object2.optString("ad_name");
                    titleList.add(object2.optString("ad_name"));
                    urls[i] = object2.optString("ad_url");
                    linkUrlArray.add(object2.optString("ad_url"));// 中转URL
                    adids[i] = object2.optString("ad_id");

                }
                initBanner();
            }
        } catch (JSONException e) {

        }
    }

    private void initBanner() {
        // Infinite looping lets the adapter serve positions far beyond the list size, which the
        // start position set below relies on.
        mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList,linkUrlArray,titleList,adids)

                .setInfiniteLoop(true));

        // The side buffer equals the real image count, e.g. 3 for three ads.
        mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数

        LogUtil.s("实际图片的张数" + imageUrlList.size());
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        // Starting at size times 1000 gives room to scroll backwards; with 3 images the start is
        // 3000, and 3000 mod 3 is 0, so the first image shows first.
        mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    /**
     * 验证登陆
     * <p>
     * true 已登陆  false 没登陆
     */
    private boolean checkRank() {
        // Returns true only with the network up, the user logged in, and either rank "2" or
        // booEnterMyShare set; each failing case gives a different reaction: a network toast, a
        // login dialog, or the rank query in ApplyProgress.
        boolean islogin = true;
        SharedPreferences preferences = Util.getSharedUser(context);
        boolean islogin2 = preferences.getBoolean("islogin", false);
        if (Util.checkNet(context)) {//网络是否可用
            if (islogin2) {//是否登陆
                String user_rank = preferences.getString("user_rank", "");
                if (!booEnterMyShare && !user_rank.equals("2")) {
                    ApplyProgress();
                    islogin = false;
                    return islogin;
                }
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("验证提示")
                        .setMessage("你还未登录，请登录。")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent loginIntent = new
                                                Intent(context,
                                                LoginActivity.class);
                                        startActivity(loginIntent);
                                    }
                                }
                        ).setNegativeButton("取消", null).create().show();
                islogin = false;
                return islogin;
            }
        } else {
            islogin = false;
            Util.Toast(context, "网络不可用，请检查网络设置");
            return islogin;
        }
        return islogin;
    }

    /**
     * 验证登陆
     */
    private boolean checkRankBloorOrCloud() {
        // Differs from checkRank in order: login is checked first and the network only matters for
        // the rank query, so with booEnterMyShare set, as onClick does, this returns true for any
        // logged-in user even offline.
        boolean islogin = true;
        SharedPreferences preferences = Util.getSharedUser(context);
        boolean isLogin = preferences.getBoolean("islogin", false);
        if (isLogin) {//是否登陆
            String user_rank = preferences.getString("user_rank", "");
            if (!booEnterMyShare && !user_rank.equals("2")) {
                if (Util.checkNet(context)) {//网络是否可用
                    ApplyProgress();
                } else {
                    Util.Toast(context, "网络不可用，请检查网络设置");
                }
                islogin = false;
                return islogin;
            }
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("验证提示")
                    .setMessage("你还未登录，请登录。")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent loginIntent = new
                                            Intent(context,
                                            LoginActivity.class);
                                    startActivity(loginIntent);
                                }
                            }
                    ).setNegativeButton("取消", null).create().show();
            islogin = false;
            return islogin;
        }
        return islogin;
    }

    private boolean checkRank2() {
        // Returns true only for a logged-in rank "2" user; a logged-in user of another rank
        // triggers the rank query or a toast, and a user who is not logged in gets false with no
        // message.
        boolean islogin = false;
        SharedPreferences preferences = Util.getSharedUser(context);
        boolean islogin2 = preferences.getBoolean("islogin", false);

        if (islogin2) {//是否登陆
            String user_rank = preferences.getString("user_rank", "");
            if (user_rank.equals("2")) {
                islogin = true;
                return islogin;
            } else {
                if (Util.checkNet(context)) {//网络是否可用
                    ApplyProgress();
                    islogin = false;
                    return islogin;
                } else {
                    islogin = false;
                    Util.Toast(context, "网络不可用，无法判断用户等级");
                    return islogin;
                }
            }
        }
        return islogin;
    }
    private boolean isUserRank(){
        // Same rank test as checkRank2 but without reading the login flag; a non-"2" rank triggers
        // ApplyProgress when online or a toast offline.
        boolean res = false;
        SharedPreferences preferences = Util.getSharedUser(context);
        String user_rank = preferences.getString("user_rank", "");
                if (user_rank.equals("2")) {
                    res = true;

                } else {
                    if (Util.checkNet(context)) {//网络是否可用
                        ApplyProgress();
                    } else {
                        Util.Toast(context, "网络不可用，无法判断用户等级");
                    }
                }
        return res;
    }

    /**
     * 申请进度查询
     */
    private void ApplyProgress() {
        // Asks the server for the membership application step of the stored user; the waiting
        // dialog opens in onStart and is dismissed in both onSuccess and onFailure.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("s", "System/step");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId",
                Util.getSharedUser(context).getString("user_id", null));

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onStart() {
                        MyHomeActivity.this.showWaitingDialog("请稍后...\n正在验证您当前的用户等级");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = String.valueOf(responseInfo.result);

                        //关闭弹框
                        MyHomeActivity.this.dismissWaitingDialog();
                        if (Util.isEmpty(result)) {
                            Util.Toast(context, "验证失败");
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.has("success") && json.getInt("success") == 1) {
                                    int members;
                                    // optInt yields 0 when data is missing or not numeric, which
                                    // falls to the default branch and offers to apply now.
                                    members = json.optInt("data");
                                    String msg = json.optString("msg");
                                    // Step 1 only shows the server message; step 2 asks for a new
                                    // login; step 3 and any other value open the VIP application
                                    // screen, with different message suffixes.
                                    switch (members) {
                                        case 1:
                                            new AlertDialog.Builder(context)
                                                    .setTitle("验证提示")
                                                    .setMessage(msg)
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            })
                                                    .setNegativeButton("取消", null).create()
                                                    .show();
                                            break;
                                        case 2:
                                            new AlertDialog.Builder(context)
                                                    .setTitle("验证提示")
                                                    .setMessage(msg + "\n请重新登录重置用户信息...")
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    startActivity(new Intent(
                                                                            context,
                                                                            LoginActivity.class));

                                                                }
                                                            })
                                                    .setNegativeButton("取消", null).create()
                                                    .show();
                                            break;
                                        case 3:// 重新申请
                                            new AlertDialog.Builder(context)
                                                    .setTitle("验证提示")
                                                    .setMessage(msg + "/请重新申请...")
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    startActivity(new Intent(
                                                                            context,
                                                                            VIPapplyActivity.class));
                                                                }
                                                            })
                                                    .setNegativeButton("取消", null).create()
                                                    .show();
                                            break;
                                        default:// 默认
                                            new AlertDialog.Builder(context)
                                                    .setTitle("验证提示")
                                                    .setMessage(msg + "/现在申请？")
                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    startActivity(new Intent(
                                                                            context,
                                                                            VIPapplyActivity.class));

                                                                }
                                                            })
                                                    .setNegativeButton("取消", null).create()
                                                    .show();
                                            break;
                                    }
                                } else
                                    Util.Toast(context, "验证失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //关闭弹框
                        MyHomeActivity.this.dismissWaitingDialog();
                        Util.Toast(context, "验证失败");
                    }
                });

    }

    /**
     * 获取小区公告
     */
    private void getNotice() {
        // The cache directory is rebuilt from the current property and village ids, each
        // defaulting to "1"; property 12 and village 5 give "/12_5/pro", so every village keeps
        // its own notice cache.
        LogUtil.s("hahahahahah:" + Util.getSharedUser(context).getString("village_id", "1"));
        dirnotices = "/" + Util.getSharedUser(context).getString("property_id", "1") + "_"
                + Util.getSharedUser(context).getString("village_id", "1") + "/pro";
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("s", "pro/notice");
        params.addQueryStringParameter("version", "1");
        // The same two ids, with the same "1" defaults, are sent to the server.
        params.addQueryStringParameter("proId", Util.getSharedUser(context).getString("property_id", "1"));
        params.addQueryStringParameter("villageId", Util.getSharedUser(context).getString("village_id", "1"));

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = String.valueOf(responseInfo.result);
                        LogUtil.s("quququq------------->>:" + result);
                        // Every fallback path renders the cached notices: empty body, success not
                        // 1, unparsable JSON and network failure; only a success of 1 overwrites
                        // the cache.
                        if (Util.isEmpty(result)) {//为空
                            String result3 = Util.readFrom(context, dirnotices, fileNamenotices);
                            getNotice2(result3);
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.has("success") && json.getInt("success") == 1) {
                                    Util.writeTo(context, dirnotices, fileNamenotices, result);
                                    getNotice2(result);
                                } else {//没有查到数据 打开本地存储的数据
                                    String result1 = Util.readFrom(context, dirnotices, fileNamenotices);
                                    getNotice2(result1);
                                }
                            } catch (JSONException e) {
                                //没有查到数据 打开本地存储的数据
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
     * Every read of this field is in getNotice, which reassigns it first, so this initial value
     * built from the still-null property_id is never used.
     */
    private String dirnotices = "/" + property_id + "/pro";
    private String fileNamenotices = "notice";

    private void getNotice2(String result) {
        // Null input, as from a missing cache file, leaves the ticker unchanged; a valid non-empty
        // data array replaces both arrays and restarts the rotation.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    notices = new String[array.length()];
                    noticesid = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.optJSONObject(i);
                        notices[i] = object2.optString("title");
                        noticesid[i] = object2.optString("id");
                    }
                    // 开始轮播公告
                    countTime(true);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Index of the notice on display; both the ticker's click handler and the rl_my_onclick tile
     * use it to pick the matching id.
     */
    private int showNotificationIndex = 0;

    public void countTime(boolean isCon) {
        // Two animations chain through handler messages: the slide-in start advances the index and
        // sets its title, its end posts the slide-out after 5000 ms, and the slide-out end clears
        // the text and posts the slide-in again.
        if (isCon) {
            final int arrayL = notices.length;
            tv_notice.setText(notices[0]);
            tv_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a notice needs the same login and rank check as the home tiles.
                    if (checkRank()) {
                        intentzxid = new Intent(context, CommunityInformationDetailsActivity.class);
                        intentzxid.putExtra("zxid", noticesid[showNotificationIndex]);
                        startActivity(intentzxid);
                    }
                }
            });
            pushBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
            tv_notice.startAnimation(pushBottomInAnimation);
            pushBottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Wraps to the start: with 3 notices the index runs 1, 2, 0, 1 and so on, and
                    // reaching 3 resets it to 0.
                    showNotificationIndex++;
                    if (showNotificationIndex >= arrayL)
                        showNotificationIndex = 0;
                    tv_notice.setText(notices[showNotificationIndex]);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_notice.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(START_ANIMATION_TOP);
                        }
                    }, 5000);
                }
            });
            pushTopOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_top_out);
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
                    tv_notice.setText("");
                    // Posting with zero delay hands the restart to the handler instead of starting
                    // a new animation from inside this end callback.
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

    @Override
    protected void onHandleMessage(Message msg) {
        // Dispatch target for the two rotation messages; each one restarts the matching animation
        // that countTime loaded.
        switch (msg.what) {
            case START_ANIMATION:
                tv_notice.startAnimation(pushBottomInAnimation);
                break;
            case START_ANIMATION_TOP:
                tv_notice.startAnimation(pushTopOutAnimation);
                break;
            default:
                break;
        }
    }

    /**
     * Community list from getlistCommunity's last successful parse; it stays null until then, and
     * the popup list then has no adapter.
     */
    private List<CommunityBean> communityes;

    /**
     * 选择小区
     */
    public void selectCommunity() {
        // The popup is 60 percent of screen width, e.g. 648 pixels on a 1080-pixel screen, and
        // drops 5 pixels right and below the village name.
        View popView = View.inflate(context, R.layout.pop_layout_home, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        window = new PopupWindow(popView, (int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and given a background so a touch outside closes it;
        // without a background drawable, outside touches do not dismiss a PopupWindow on older
        // platform versions.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(iv_village_name, 5, 5);
        TextView tv_total_adress = (TextView) popView.findViewById(R.id.tv_total_adress);
        tv_total_adress.setText(Util.getSharedUser(context).getString("village", ""));
        ListView lv_community = (ListView) popView.findViewById(R.id.lv_community);
        lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen village is written to preferences before getNotice runs, because
                // getNotice reads village_id and property_id from preferences to build both the
                // request and the cache path.
                CommunityBean bean = communityes.get(position);
                String village_id = bean.getVillage_id();
                String name = bean.getName();
                String detailsAddress = bean.getDetialaddress();
                Util.getSharedUser(context).edit().putString("communityaddress", detailsAddress).commit();
                String path = bean.getPath();
                // 用户当前绑定的新的小区编号
                Util.getSharedUser(context).edit().putString("village_id", village_id).commit();
                // 用户当前绑定的新的小区的名称
                Util.getSharedUser(context).edit().putString("village", name).commit();
                // 用户当前绑定的小区的图片路径
                Util.getSharedUser(context).edit().putString("village_path", path).commit();
                ImageLoader.getInstance().displayImage(path, ivc_image);
                // 隐藏界面
                window.dismiss();
                getNotice();
                // 请求切换绑定小区
                changeCommunity(village_id);
            }

        });
        if (communityes != null) {
            HomeCommunityBindTableAdapter bindTableAdapter = new HomeCommunityBindTableAdapter(context, communityes);
            lv_community.setAdapter(bindTableAdapter);
        }

    }


    /**
     * 查询用户的常住的住户
     */
    private void getlistCommunity() {
        // Fetches the user's communities; failures are ignored, so the stored flag and the list
        // keep their previous values.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("s", "vip/listCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId",
                Util.getSharedUser(context).getString("user_id", null));

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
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
                            // data[0] is the signal that the user has at least one community; an
                            // empty or missing array, or unparsable text, leaves object2 null and
                            // skips the update.
                            object2 = new JSONObject(result.toString()).getJSONArray("data").optJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (object2 != null) {
                            //有申请的小区
                            CloudConfig.getCloudConfig().putBoolean(context, "booHasApplyCommunity", true);
                            // 把取到的数据添加到集合里
                            communityes = new CommunityParser()
                                    .getCommunityBeans(result);
                            // Finds the entry matching the stored village id and saves its
                            // detailed address; a stored id of null matches nothing.
                            for (int i = 0; i < communityes.size(); i++) {
                                String communityVillage_id = communityes.get(i).getVillage_id();
                                if (communityVillage_id.equals(Util.getSharedUser(context).getString("village_id", null))) {
                                    String communityAddress = communityes.get(i).getAddress();
                                    String name = communityes.get(i).getName();
                                    String communityDetailsAddress = communityes.get(i).getDetialaddress();

                                    Util.getSharedUser(context).edit().putString("communityaddress", communityDetailsAddress).commit();
                                    LogUtil.s("用户当前绑定小区的地址:" + Util.getSharedUser(context).getString("communityaddress", "qowu"));

                                }

                            }
                        }

                    }
                });

    }

    /**
     * 绑定新的小区
     *
     * @param village_id
     */
    private void changeCommunity(String village_id) {
        // Tells the server which village the user switched to; any HTTP success, whatever the body
        // says, reloads the badge counts.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("s", "vip/changeCommunity");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId",
                Util.getSharedUser(context).getString("user_id", null));
        params.addQueryStringParameter("villageId", village_id);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;

                        //跟新最新的数据
                        getListDotNum();

                    }
                });
    }

    private void applyCommunity() {
        // The door watchdog is cancelled first so it cannot dismiss dialogs or show its
        // no-response toast while this prompt waits for the user.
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
        // The custom layout with message, cancel and OK views is shared with changePwdDialog; OK
        // here leads to member management.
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
                MyHomeActivity.this.startActivity(new Intent(MyHomeActivity.this, MemberManagementActivity.class));
            }
        });
    }

    /**
     * 请求用户数据的接口
     */
    private void getListDotNum() {
        // Requests unread counts for five tiles; failures are ignored and the badges keep what
        // they showed.
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("s", "index/refreshMsg");
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("userId",
                Util.getSharedUser(context).getString("user_id", null));

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        LogUtil.s("dian..dian:" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String success = jsonObject.getString("success");
                            // The data object holds counts under news, repair, manage, survey and
                            // suggest; each is handled separately, and a missing key throws
                            // JSONException, which stops the update at that key.
                            if (success.equals("1")) {

                                String data = jsonObject.getString("data");
                                JSONObject jsonObject2 = new JSONObject(data);
                                String news = jsonObject2.getString("news");//社区资讯
                                // A literal "null" leaves that badge untouched; a positive count
                                // shows it, e.g. "3" gives a visible badge reading 3, and zero or
                                // less hides the badge and clears its text.
                                if (!"null".equals(news)) {
                                    int newsNum = Integer.parseInt(news);
                                    if (newsNum > 0) {
                                        tv_dot_sqzx.setVisibility(View.VISIBLE);
                                        tv_dot_sqzx.setText(newsNum + "");
                                    } else {
                                        tv_dot_sqzx.setVisibility(View.GONE);
                                        tv_dot_sqzx.setText("");
                                    }
                                }

                                String repair = jsonObject2.getString("repair");//报修
                                if (!"null".equals(repair)) {
                                    int repairNum = Integer.parseInt(repair);
                                    if (repairNum > 0) {
                                        tv_dot_bx.setVisibility(View.VISIBLE);
                                        tv_dot_bx.setText(repairNum + "");
                                    } else {
                                        tv_dot_bx.setVisibility(View.GONE);
                                        tv_dot_bx.setText("");
                                    }
                                }

                                String manage = jsonObject2.getString("manage");//管理费
                                if (!"null".equals(manage)) {
                                    int manageNum = Integer.parseInt(manage);
                                    if (manageNum > 0) {
                                        tv_dot_glf.setVisibility(View.VISIBLE);
                                        tv_dot_glf.setText(manageNum + "");
                                    } else {
                                        tv_dot_glf.setVisibility(View.GONE);
                                        tv_dot_glf.setText("");
                                    }
                                }

                                String survey = jsonObject2.getString("survey");//社区调查
                                if (!"null".endsWith(survey)) {
                                    int surveyNum = Integer.parseInt(survey);
                                    if (surveyNum > 0) {
                                        tv_dot_sqdc.setVisibility(View.VISIBLE);
                                        tv_dot_sqdc.setText(surveyNum + "");
                                    } else {
                                        tv_dot_sqdc.setVisibility(View.GONE);
                                        tv_dot_sqdc.setText("");
                                    }
                                }

                                String suggest = jsonObject2.getString("suggest");//建议
                                if (!"null".equals(suggest)) {
                                    int suggestNum = Integer.parseInt(suggest);
                                    if (suggestNum > 0) {
                                        tv_dot_jy.setVisibility(View.VISIBLE);
                                        tv_dot_jy.setText(suggest + "");
                                    } else {
                                        tv_dot_jy.setVisibility(View.GONE);
                                        tv_dot_jy.setText("");
                                    }
                                }
                            } else {
                                LogUtil.s("获取dot数据失败...");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 启动APP2
     *
     * @param packagename 要启动apk包名
     * @param url         软件下放地址
     */
    private void startApp2(String packagename, final String url) {
        // Launches the companion app when its package is installed, otherwise offers to download
        // it through DownloadService with the URL in the "path" extra.
        if (isAppInstalled(packagename)) {
            doStartApplicationWithPackageName(packagename);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("您未安装我们的智能家居产品，是否下载安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MyHomeActivity.this, DownloadService.class);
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
     * 检查手机上是否安装了指定的软件
     *
     * @param uri 包名
     */
    private boolean isAppInstalled(String uri) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is the only way the result becomes false.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 根据包名启动应用
     */
    private void doStartApplicationWithPackageName(String packagename) {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        // A package that cannot be found is logged and the method returns without starting
        // anything.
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
        // Asks the package manager for MAIN/LAUNCHER activities limited to this package, then
        // builds an explicit component intent from the first match.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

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

    @Override
    protected void onRestart() {
        // Returning to this screen refreshes the village image and notices for a logged-in user,
        // then reloads the community list and badges; onResume runs after this.
        super.onRestart();
        boolean islogin = Util.getSharedUser(context).getBoolean("islogin",
                false);
        if (islogin) {
            ImageLoader.getInstance().displayImage(
                    Util.getSharedUser(context).getString("village_path", ""),
                    ivc_image);
            getNotice();
        } else {
            tv_notice.setText("还没有登录或绑定社区...");
        }
        // 获取小区的列表
        getlistCommunity();

        //查询tab数据
        getListDotNum();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the foreground flag set in onResume; the application context is used for the
        // write.
        CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "booAtHxyOrBle", false);

        Log.e("MyTag", "MyHomeActivity，onPause准备停止界面显示");

    }

    @Override
    public void onClick(View v) {
        // Reloaded on each tap so a value written meanwhile by getlistCommunity's callback is
        // seen.
        booHasApplyCommunity = CloudConfig.getCloudConfig().getBoolean(context, "booHasApplyCommunity");

        switch (v.getId()) {
            case R.id.iv_village_name:
                if (checkRank()) {
                    selectCommunity();
                }
                break;
            case R.id.iv_open_right_menu:
                menu.showMenu();
                break;
            // Opens the built-in web page activity with a fixed title and address passed as
            // extras.
            case R.id.iv_test231:
                Intent intent1 = new Intent(context, UrlForAdvertisingActivity.class);
                intent1.putExtra("title", "慧享园简介");
                intent1.putExtra("weburl", "http://203.0.113.10/mobile.php?s=help/info");
                startActivity(intent1);
                break;
            case R.id.rl_my_onclick:
                if (checkRank()) {
                    // Opens the notice currently shown in the ticker; nothing happens before any
                    // notice has loaded.
                    if (noticesid != null && noticesid.length > 0) {
                        if (intentzxid == null) {
                            intentzxid = new Intent(context, CommunityInformationDetailsActivity.class);
                        }
                        intentzxid.putExtra("zxid", noticesid[showNotificationIndex]);
                        startActivity(intentzxid);
                    }
                }
                break;
            // 社区资讯
            case R.id.rl_shequzixun:
                // This tile and the ones down to rl_jianyi share one pattern: pass checkRank, then
                // open the feature if a community has been applied for, otherwise show the
                // apply-community prompt.
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                CommunityInformationActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            //报修
            case R.id.rl_baoxiu:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                MyRepairActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            // 邻里拼车
            case R.id.rl_linlipinche:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                NeighbourCarPoolingActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            // 邻里活动
            case R.id.rl_linlihuodong:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                HomeNeighboursActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            // 闲置交换
            case R.id.rl_xianzhijiaohuan:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                IdleExchangeActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            // 社区通讯
            case R.id.rl_shequtongxu:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                MyAddressListActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            //管理费
            case R.id.rl_guanlifei:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                BillManagementFee2Activity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            //社区调查
            case R.id.rl_shequtiaocha:
                if (checkRank()) {
                    if (booHasApplyCommunity) {
                        Intent intent = new Intent(context,
                                MySheQuDiaoChaActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            // 建议
            case R.id.rl_jianyi:
                if (checkRank()) {
                    if (booHasApplyCommunity) {

                        Intent intent = new Intent(context,
                                MyAdviceActivity.class);
                        startActivity(intent);
                    } else {
                        applyCommunity();
                    }
                }
                break;
            // 搜索
            case R.id.rl_search:
                if (checkRank()) {
                    Intent intent = new Intent(context,
                            HomeSearchActivity.class);
                    intent.putExtra("search", "123");
                    startActivity(intent);
                }
                break;
            // 智能互联
            case R.id.rl_zhinenghulian:
                // The smart-home, curtain and video tiles each pass a package name and a download
                // address to startApp2.
                String url = "http://downloads.example:80/down/file/1442376447990_1442376349253_SmartHome.apk";
                startApp2("com.lansato.smarthome", url);
                break;
            // 蓝牙门禁
            case R.id.rl_lanyamenjin:
                // Door flow: only a login is required, offline allowed; booCanEnterBle opens the
                // 10-second window in which callbacks may navigate, and the door service is
                // stopped until the door screen or the Bluetooth prompt returns RESULT_OK.
                Log.e("MyTag", "判断是否已经登录慧享园");
                booNetCanUse = Util.checkNet(context);

                booEnterMyShare = true;
                boolean isLogin = checkRankBloorOrCloud();
                booEnterMyShare = false;

                if (isLogin) {
                    Log.e("MyTag", "已经登录慧享园");
                    booCanEnterBle = true;
                    booHasVerifyDeviceId = CloudConfig.getCloudConfig().getBoolean(context, "booHasVerifyDeviceId");
                    showWaitingDialog("登录并验证");
                    stopService(new Intent(this, HuiBleService.class));
                    String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                    String password = CloudConfig.getCloudConfig().getString(context, "key_password");

                    // Already logged in to the door server: online always re-verifies the device
                    // ID; offline enters directly only if the phone was verified before, otherwise
                    // a network toast ends the wait.
                    if (booLoginBle()) {
                        Log.e("MyTag", "MyHomeActivity 蓝牙门禁已登录，是否 验证过设备booHasVerifyDeviceId=" + booHasVerifyDeviceId);
                        if (booHasVerifyDeviceId) {
                            if (booNetCanUse) {
                                attemptGetVerifyDeviceID(username, password);
                            } else {
                                enterBle();
                            }
                        } else {
                            if (booNetCanUse) {
                                //登录蓝牙门禁
                                attemptGetVerifyDeviceID(username, password);


                            } else {
                                dismissWaitingDialog();
                                Util.Toast(context, "请打开网络");
                            }
                        }

                    } else {
                        // Not logged in to the door server: online starts attemptLogin, which
                        // registers or changes the password as needed; offline ends the wait with
                        // a toast.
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
            // 蓝牙窗帘
            case R.id.rl_lanyachuanglian:
                String url3 = "http://downloads.example:80/down/file/1431073112212_BleCurtain.apk";
                startApp2("com.lansato.blecurtain", url3);
                break;
            // 视频监控
            case R.id.rl_shipinjiankong:
                String url4 = "http://downloads.example:80/down/file/1434613307396_EasyN-P-HRT.apk";
                startApp2("com.easyn.EasyN_P_HRT", url4);
                break;
            // 云对讲
            case R.id.rl_yunduijiang:
                // Intercom flow: the same login-only check, then a stored cloud login with a bound
                // extension enters at once, a login without a binding shows the bind prompt, and
                // no login starts attemptLoginSip when online.
                Log.e("MyTag", "判断是否已经登录慧享园");
                booNetCanUse = Util.checkNet(context);

                booEnterMyShare = true;
                boolean isLogin2 = checkRankBloorOrCloud();
                booEnterMyShare = false;

                if (isLogin2) {
                    Log.e("MyTag", "已经登录慧享园");

                    showWaitingDialog("登录并验证");
                    String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                    String password = CloudConfig.getCloudConfig().getString(context, "key_password");
                    boolean keyLoginedCloud = CloudConfig.getCloudConfig().getBoolean(context, "key_logined_cloud");
                    Log.e("MyTag", "是否登录云对讲" + keyLoginedCloud);
                    if (keyLoginedCloud) {

                        boolean isBindDevece = CloudConfig.getCloudConfig().getBoolean(context, "isBindDevece");
                        if (isBindDevece) {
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
            default:
                break;
        }
    }

    private void enterSip() {
        Intent i = new Intent();
        // SINGLE_TOP reuses the intercom screen if it is already on top of the task instead of
        // stacking another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setClass(getApplicationContext(), FragmentTabs.class);
        startActivity(i);
        Log.e("MyTag", "准备进入云对讲 enterSip()");
        dismissWaitingDialog();

    }

    private void attemptLoginSip(final String username, final String password) {
        // Cloud login with the account credentials and ca "0", sent through the shared Volley
        // queue; the response's status field drives the flow.
        LoginJson loginJson = new LoginJson();
        loginJson.setUserName(username);
        loginJson.setPassword(password);
        loginJson.setCa("0");
        Log.e("MyTag", "loginJson:" + loginJson);
        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
                Request.Method.POST, "https://cloud.example:8443/tnserver/user/apps", loginJson.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("MyTag", "responseLogin:" + response);
                try {
                    // A missing or non-integer status throws, and the broad catch below swallows
                    // it.
                    int bodyStatus = (Integer) response.get("status");
                    if (bodyStatus == 0) {//失败
                        LoginErrorReponseJson error = LoginErrorReponseJson.parse(response);
                        // Status 0 before any registration starts registerCloud; after
                        // registration it shows the cloud password dialog, unless the password has
                        // already been changed, in which case it returns after dismissing the
                        // wait.
                        if (cloudHasRegister) {
                            dismissWaitingDialog();
                            Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录失败，是否改过门禁密码");
                            if (cloudHasChangeBlePwd) {
                                return;
                            }
                            changePwdDialog(getApplication().getString(R.string.clouPpwdNotSame), 1);
                        } else {
                            //开始注册
                            registerCloud();
                        }

                    }
                    // On success both the door and the cloud logged-in flags are set, so a later
                    // door tap skips the door login step.
                    if (bodyStatus == 1) {//成功
                        dismissWaitingDialog();
                        CloudConfig.getCloudConfig().putBoolean(context, "key_logined", true);
                        CloudConfig.getCloudConfig().putBoolean(context, "key_logined_cloud", true);
                        LoginOkReponseJson loginOkReponseJson = LoginOkReponseJson.parse(response);
                        parseLoginOkReponseJson(username, password, loginOkReponseJson);

                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissWaitingDialog();
                        Toast.makeText(getApplicationContext(), "服务器未响应，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        //添加到请求列表
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);


    }

    private void parseLoginOkReponseJson(String username, String password, LoginOkReponseJson loginOkReponseJson) throws Exception {
        ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList = loginOkReponseJson.getBindServerAddressList();
        // An empty binding list means no extension is bound, so the bind prompt opens instead of
        // SIP registration.
        if (bindServerAddressList.size() == 0) {
            unbindDialog(username, password);

        } else {
            CloudConfig.getCloudConfig().putBoolean(this, "isBindDevece", true);
            LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(0);
            // LinkedHashSet keeps first-seen order and drops repeated ids or names; each id is
            // also stored in CloudConfig as a key mapping to its name.
            Set<String> communityIdList = new LinkedHashSet<>();
            Set<String> communityNameList = new LinkedHashSet<>();
            for (int i = 0; i < bindServerAddressList.size(); i++) {
                communityIdList.add(bindServerAddressList.get(i).getId());
                communityNameList.add(bindServerAddressList.get(i).getName());
                CloudConfig.getCloudConfig().putString(this, bindServerAddressList.get(i).getId(), bindServerAddressList.get(i).getName());

            }

            Log.e("MyHomeLog", "MyHome-communityIdList:" + communityIdList);
            Log.e("MyHomeLog", "MyHome-communityNameList:" + communityNameList);

            com.lansato.sip.config.CloudConfig.getCloudConfig().putNames(MyHomeActivity.this, "communityNames", communityNameList);
            com.lansato.sip.config.CloudConfig.getCloudConfig().putCommunityId(MyHomeActivity.this, "communityIds", communityIdList);

            // Only the first binding's servers are used for SIP registration.
            loginSIP(username, password, loginOkReponseJson, bindServerAddress);

        }
    }

    private void registerCloud() {
        // Registers the account on the cloud using login_username and login_password, the main
        // login credentials, rather than the CloudConfig keys.
        Log.e("MyTag", "慧享园注册成功后，注册云对讲");
        Log.e("------------------>", Util.getSharedUser(context).getString("login_username",
                null));
        //注册
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", "1");
        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username",
                null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password",
                null));
        HttpUtils httpUtils = new HttpUtils();

        String registUrl = "http://account.example/api.php?s=user/registerToWrt";

        httpUtils.send(HttpRequest.HttpMethod.GET, registUrl,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(final HttpException arg0, final String arg1) {

                        Log.e("MyTag", "RegisterActivity类 注册云对讲，onFailure");
                        dismissWaitingDialog();
                        Util.Toast(MyHomeActivity.this, "服务器忙，请稍后重试");

                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> arg0) {


                        String result = arg0.result;
                        Log.e("MyTag", "RegisterActivity类 注册云对讲result=" + result);
                        if (!Util.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing code defaults to -1 and is treated as no server
                                // response; code 1 retries the cloud login, code 4 means the user
                                // exists and asks to change the password, and other codes do
                                // nothing.
                                int code = jsonObject.optInt("code", -1);
                                if (code == -1) {
                                    dismissWaitingDialog();
                                    Util.Toast(MyHomeActivity.this, "服务器未响应，请稍后重试");
                                } else if (code == 1) {

                                    cloudHasRegister = true;
                                    attemptLoginSip(Util.getSharedUser(context).getString("login_username",
                                            null), Util.getSharedUser(context).getString("login_password",
                                            null));
                                    Log.e("MyTag", "RegisterActivity类 注册云对讲，成功了");
                                } else if (code == 4) {
                                    cloudHasRegister = true;
                                    Log.e("MyTag", "RegisterActivity类 注册云对讲，用户已经存在  修改密码");
                                    // The dialog is built on the UI thread through runOnUiThread.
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

    public void failLoginModifyCloudPassword() {

        //修改密码
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username",
                null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password",
                null));
        params.addQueryStringParameter("isTest", "1");


        HttpUtils httpUtils = new HttpUtils();

        String newPwdUrl = "http://account.example/api.php?s=user/changePasswordToWrt";

        httpUtils.send(HttpRequest.HttpMethod.POST, newPwdUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(final HttpException arg0, final String arg1) {
                        Log.e("MyTag", "云对讲-修改密码 没连上服务器");
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.e("MyTag", "云对讲-修改密码result=" + result);
                        if (!Util.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code", 0);
                                if (code == 1) {
                                    cloudHasChangeBlePwd = true;
                                    Log.e("MyTag", "云对讲-修改密码成功，再次登录 调用attemptLogin方法");
                                    String username = Util.getSharedUser(context).getString("login_username",
                                            null);
                                    String password = Util.getSharedUser(context).getString("login_password",
                                            null);
                                    attemptLoginSip(username, password);
                                } else {
                                    dismissWaitingDialog();
                                    Util.Toast(MyHomeActivity.this, "密码修改失败，请重试");
                                    Log.e("MyTag", "code=" + code + "云对讲-修改密码失败");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                        }


                    }
                });

    }




    private void loginSIP(final String username, final String password, final LoginOkReponseJson loginOkReponseJson, LoginOkReponseJson.BindServerAddress bindServerAddress) {

        // Walks the server groups of the chosen binding: W_TALK supplies the SIP server and starts
        // registration, W_MSG supplies the message server for the event subscription; matching
        // ignores case.
        ArrayList<LoginOkReponseJson.ServerAddress> ServerAddressList = bindServerAddress.getServerAddressList();
        Log.e("unlockedFragment", "ServerAddressList:" + ServerAddressList);
        for (LoginOkReponseJson.ServerAddress serverAddress : ServerAddressList) {

            if (serverAddress.getName().equalsIgnoreCase("W_TALK")) {

                ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
                if (addressList.size() != 0) {
                    LoginOkReponseJson.Address address = addressList.get(0);
                    // Only the first address of each group is used; the receiver keeps this host
                    // so it can ignore registration broadcasts from other servers.
                    final String ip = address.getDomin();
                    final int port = address.getPort();
                    Log.e(getClass().getName(), "ip:" + ip);
                    Log.e(getClass().getName(), "port:" + port);
                    myReceiver.setIp(ip);

                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_username", username);
                    android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("username", username).putString("sipServer", ip).commit();
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_password", password);
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_smarthome_server", ip);
                    CloudConfig.getCloudConfig().putInt(getApplicationContext(), "key_smarthome_port", port);
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_appid", loginOkReponseJson.getAppID());
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_communityid", bindServerAddress.getId());
                    Log.e("unlockedFragment", "bindServerAddress.getId():" + bindServerAddress.getId());
                    CloudConfig.getCloudConfig().putString(getApplicationContext(), "key_communityname", bindServerAddress.getName());
                    // Registration uses the app id returned by login as the account, with the
                    // stored password and the first W_TALK host and port.
                    InitSIP.register(loginOkReponseJson.getAppID(), password, "", ip, port, null, 0);
                    enterSip();
                }


            } else if (serverAddress.getName().equalsIgnoreCase("W_MSG")) {
                ArrayList<LoginOkReponseJson.Address> addressList = serverAddress.getAddressList();
                if (addressList.size() != 0) {
                    LoginOkReponseJson.Address address = addressList.get(0);

                    String ip = address.getDomin();
                    int port = address.getPort();
                    Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info = new Struct_wrt_sub_pub_event_info();
                    struct_wrt_sub_pub_event_info.setPresentity("sip:W_MSG@" + ip + ":" + port);
                    struct_wrt_sub_pub_event_info.setEventname("W_MSG");
                    struct_wrt_sub_pub_event_info.setType("application");
                    struct_wrt_sub_pub_event_info.setSubtype("message+json");
                    struct_wrt_sub_pub_event_info.setExpires(600);
                    struct_wrt_sub_pub_event_info.setContentsize(0);
                    struct_wrt_sub_pub_event_info.setContent("");

                    // Handed to the receiver, which sends it only after a successful registration
                    // on the W_TALK host.
                    myReceiver.setStruct_wrt_sub_pub_event_info(struct_wrt_sub_pub_event_info);
                }
            }
        }

    }

    private void unbindDialog(final String username, final String password) {
        // Cannot be dismissed by back or outside touch; binding opens BindDeviceActivity with
        // request code 2, and its RESULT_OK makes onActivityResult retry the cloud login.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("还没有绑定任何分机!\n必须绑定分机后才能登陆!")
                .setPositiveButton("马上绑定",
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


    private void startTimer() {
        // 10-second watchdog: on the Timer thread it closes the booCanEnterBle window, then on the
        // UI thread it marks that no answer arrived and calls stopTimer, which dismisses the wait
        // and shows the no-response toast.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                booCanEnterBle = false;
                Log.e("MyTag", "定时时间就要到了");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //必须回到主线程才能取消dialog..
                        booWebResponse = false;
                        stopTimer();
                    }
                });

            }
        };
        timer.schedule(timerTask, 10000);
    }

    private boolean checkBle() {
        boolean booHasBle;
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            booHasBle = false;
        }else {
            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                booHasBle = false;
            }else {
                booHasBle = true;
                // The location permission check runs only once the adapter is known to exist.
                mayRequestLocation();
            }
        }
        return booHasBle;
    }

    private static final int REQUEST_FINE_LOCATION = 0;

    private void mayRequestLocation() {
        // From API 23 location must be granted at runtime; an earlier denial first shows an
        // explanatory toast, and the request is made either way.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkLocationPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MyHomeActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this, "系统需要开启定位权限，否则无法使用。", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
            }
        }
    }

    private boolean booLoginBle() {
        // key_logined is set by a successful door login, a successful cloud login and a successful
        // SIP registration broadcast, so any of these counts as logged in here.
        return CloudConfig.getCloudConfig().getBoolean(context, "key_logined");
    }

    public void attemptGetVerifyDeviceID(final String username, final String password) {
        // Keeps the running watchdog when called from attemptLogin, so the 10 seconds span the
        // whole chain.
        if (timer == null) {
            startTimer();
        }
        //生成设备ID
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id is ANDROID_ID padded with '0' to 32 characters and uppercased;
        // "1a2b3c4d5e6f7a8b" (16 characters) becomes "1A2B3C4D5E6F7A8B0000000000000000".
        StringBuilder sb = new StringBuilder();
        sb.append(androidId);
        while (sb.length() < 32) {
            sb.append('0');
        }
        String devideid = sb.toString().toUpperCase();

        final VerifyDeviceIDJson verifyDeviceIDJson = new VerifyDeviceIDJson();
        verifyDeviceIDJson.setUsername(username);
        verifyDeviceIDJson.setPassword(password);
        verifyDeviceIDJson.setDeviceID(devideid);
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(Request.Method.POST, "https://cloud.example:8443/tnserver/door/verifyDeviceID", verifyDeviceIDJson.getJson());
        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                // A transport failure inside the window ends the wait with the no-response toast;
                // after the watchdog has fired it does nothing.
                if (booCanEnterBle) {

                    booWebResponse = false;
                    stopTimer();
                    Log.e("MyTag", "MyHomeActivity attemptGetVerifyDeviceID onFailure");
                }


            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                // Any reply counts as a server answer, so stopTimer dismisses quietly without the
                // toast.
                booWebResponse = true;
                stopTimer();
                dismissWaitingDialog();
                Log.e("MyTag", "MyHomeActivity attemptGetVerifyDeviceID onResponse:" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    VerifyDeviceIDResponseJson verifyDeviceIDResponseJson = VerifyDeviceIDResponseJson.parse(jsonObject);
                    // Status 0 or 3 requires phone verification (result code 99); status 1 means
                    // the device is unchanged, so it is marked verified and the door screen opens;
                    // each applies only while booCanEnterBle is still true.
                    if (verifyDeviceIDResponseJson.getStatus() == 0) {
                        if (booCanEnterBle) {
                            startVerifyPhone();
                        }

                    } else if (verifyDeviceIDResponseJson.getStatus() == 1) {
                        if (booCanEnterBle) {
                            //设备没换，不用验证
                            CloudConfig.getCloudConfig().putBoolean(context, "booHasVerifyDeviceId", true);
                            enterBle();
                        }

                    } else if (verifyDeviceIDResponseJson.getStatus() == 3) {
                        if (booCanEnterBle) {
                            startVerifyPhone();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void startVerifyPhone() {
        // Request code 99 routes the result to the verification branch of onActivityResult.
        Intent verifyDeviceId = new Intent(MyHomeActivity.this, SetDeviceIDActivity.class);
        startActivityForResult(verifyDeviceId, 99);
    }

    private void enterBle() {
        Intent intent = new Intent(MyHomeActivity.this, MainFragmentTabs.class);
        Log.e("MyTag", "准备进入蓝牙门禁");
        MyHomeActivity.this.dismissWaitingDialog();
        // Request code 0 makes a RESULT_OK from the door screen restart the door service.
        startActivityForResult(intent, 0);
    }

    /*<editor-fold desc="蓝牙门禁登录">*/
    public void attemptLogin(final String username, final String password) {
        // Door login; status 0 registers first, or after registration shows the door password
        // dialog, and status 1 marks the login and continues to device verification.
        if (timer == null) {
            startTimer();
        }

        com.lansato.bledoor.json.LoginJson loginJson = new com.lansato.bledoor.json.LoginJson();
        loginJson.setUserName(username);
        loginJson.setPassword(password);
        loginJson.setCa("0");
        OkHttpSingleton okHttpSingleton = OkHttpSingleton.getOkHttpSingleton();
        OkHttpClient okHttpClient = okHttpSingleton.getClient();
        StringParser parser = new StringParser();
        OkHttpRequest okHttpRequest = new OkHttpRequest(Request.Method.POST,
                "https://cloud.example:8443/tnserver/user", loginJson.getJson());
        okHttpClient.newCall(okHttpRequest.getRequest()).enqueue(new WRTCallback<String>(parser) {
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                if (booCanEnterBle) {

                    booWebResponse = false;
                    stopTimer();

                    Log.e("MyTag", "MyHomeActivity attemptLogin门禁 onFailure ");
                }

            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                Log.e("MyTag", "MyHomeActivity attemptLogin门禁 onResponse：" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int bodyStatus = (Integer) jsonObject.get("status");
                    if (bodyStatus == 0) {//失败
                        Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录失败，强制重新注册、登录");
                        if (booCanEnterBle) {
                            // After registration, a failed login with the password already changed
                            // gives up: booWebResponse is set false so stopTimer shows the
                            // no-response toast.
                            if (booHasRegister) {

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


                    } else if (bodyStatus == 1) {//成功
                        CloudConfig.getCloudConfig().putBoolean(context, "key_logined", true);
                        Log.e("MyTag", "在MyHomeActivity attemptLogin里面登录成功，准备验证设备");
                        if (booCanEnterBle) {
                            attemptGetVerifyDeviceID(username, password);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Counts registration attempts; the counter is never reset on success.
     */
    private int regisCount = 0;

    public void failLoginRegister() {

        // Allows four requests, then skips one: counts 0 to 3 each send a request and increment,
        // and the fifth call sees 4, resets to 0 and returns without a request.
        if (regisCount > 3) {
            regisCount = 0;
        } else {
            regisCount++;
            if (timer == null) {
                startTimer();
            }

            Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法执行");
            //注册
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("id", "1");
            params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username",
                    null));
            params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password",
                    null));


            HttpUtils httpUtils = new HttpUtils();

            String registUrl = "http://account.example/api.php?s=user/registerToWrt";

            httpUtils.send(HttpRequest.HttpMethod.POST, registUrl,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(final HttpException arg0, final String arg1) {

                            // A failed request is only logged; the watchdog ends the wait.
                            Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法，onFailure");
                        }

                        @Override
                        public void onSuccess(final ResponseInfo<String> arg0) {


                            String result = arg0.result;
                            Log.e("MyTag", "MyHomeActivity类 failLoginRegister方法，蓝牙门禁_注册result=" + result);
                            if (!Util.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A missing code defaults to 0 and is ignored; code 1 re-runs
                                    // attemptLogin within the window, code 4 means the user exists
                                    // and shows the door password dialog.
                                    int code = jsonObject.optInt("code", 0);
                                    if (code == 1) {
                                        booHasRegister = true;
                                        final String username = Util.getSharedUser(context).getString("login_username",
                                                null);
                                        final String password = Util.getSharedUser(context).getString("login_password",
                                                null);
                                        if (booCanEnterBle) {
                                            Log.e("MyTag", "蓝牙门禁注册成功，重新调用attemptLogin登录");
                                            attemptLogin(username, password);
                                        }
                                    } else if (code == 4) {
                                        booHasRegister = true;
                                        //如果注册不成功（已经存在），则修改密码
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


    }

    public void failLoginModifyPassword() {
        // Restarts the watchdog that changePwdDialog cancelled, so the change and the following
        // login share a new 10-second window.
        if (timer == null) {
            startTimer();
        }

        //修改密码
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("login_username",
                null));
        params.addQueryStringParameter("password", Util.getSharedUser(context).getString("login_password",
                null));


        HttpUtils httpUtils = new HttpUtils();

        String newPwdUrl = "http://account.example/api.php?s=user/changePasswordToWrt";

        httpUtils.send(HttpRequest.HttpMethod.POST, newPwdUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(final HttpException arg0, final String arg1) {
                        Log.e("MyTag", "蓝牙门禁-修改密码 没连上服务器");
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.e("MyTag", "蓝牙门禁-修改密码result=" + result);
                        if (!Util.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code", 0);
                                // Code 1 marks the change and retries the door login within the
                                // window; any other code clears the flag so a later failed login
                                // can show the dialog again.
                                if (code == 1) {
                                    booHasChangeBlePwd = true;
                                    Log.e("MyTag", "蓝牙门禁-修改密码成功，再次登录 调用attemptLogin方法");
                                    String username = Util.getSharedUser(context).getString("login_username",
                                            null);
                                    String password = Util.getSharedUser(context).getString("login_password",
                                            null);
                                    if (booCanEnterBle) {
                                        attemptLogin(username, password);
                                    }

                                } else {

                                    Log.e("MyTag", "code=" + code + "蓝牙门禁-修改密码失败");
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
     * flag 0 蓝牙门禁   1云对讲
     */
    private void changePwdDialog(String msg, final int flag) {
        // The watchdog is cancelled because the dialog waits for the user; the flag picks the door
        // (0) or cloud (1) password change, and Cancel only dismisses.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_exit_ble, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.ok);

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                if (flag == 0) {

                    dialog.dismiss();
                    MyHomeActivity.this.showWaitingDialog("修改并登录");
                    failLoginModifyPassword();
                } else if (flag == 1) {
                    dialog.dismiss();
                    MyHomeActivity.this.showWaitingDialog("修改并登录");
                    failLoginModifyCloudPassword();
                }
            }
        });
    }
    //</editor-fold>

    @Override
    protected void onDestroy() {

        // Unregisters the receiver registered in onCreate and releases the mute player and its
        // observer if they are still active.
        super.onDestroy();
        unregisterReceiver(myReceiver);
        if (mediaPlayer != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //<editor-fold desc="注册SIP广播">
    private class NetWorkChangeReceiver extends BroadcastReceiver {
        /**
         * SIP host from loginSIP; registration broadcasts are matched against it, and it stays
         * null until a W_TALK address is found.
         */
        private String ip;
        /**
         * Makes the one-time part of the register-OK branch run only on the first success seen by
         * this receiver.
         */
        private boolean started = false;
        /**
         * Pending subscription from loginSIP; it is sent once after a matching register-OK and
         * then cleared so re-registrations do not subscribe again.
         */
        private Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info;

        public void setIp(String ip) {
            this.ip = ip;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for both actions whenever the network is up: it restores the banner area,
            // refetches communities if none was applied, and loads the banner once per creation,
            // preferring the cached file over a server request.
            if (NetWorkState.isNetworkAvailable(context)) {
                if (!booHasApplyCommunity) {
                    getlistCommunity();
                }
                iv_nonet.setVisibility(View.GONE);
                fl_top.setVisibility(View.VISIBLE);
                boolean booViewFlowFirst = CloudConfig.getCloudConfig().getBoolean(context, "booViewFlowFirst");
                if (!booViewFlowFirst) {
                    cacheAdData = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
                    int dataLenght = 0;
                    if (TextUtils.isEmpty(cacheAdData)) {//没有缓存
                        ForAdvertising();
                    } else {//有缓存，获取缓存数据
                        try {
                            JSONObject jsonObject = new JSONObject(cacheAdData);
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                dataLenght = jsonArray.length();
                                LogUtil.s("广告的长度:" + dataLenght);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        ForAdvertising2(cacheAdData, dataLenght);

                    }

                    CloudConfig.getCloudConfig().putBoolean(context, "booViewFlowFirst", true);
                }

            }
            // The SIP action is handled independently of network state; a broadcast arriving
            // before loginSIP has set ip is ignored.
            if (intent.getAction().equals("com.lansato.sip.action.register.state")) {

                Struct_reg_state state = (Struct_reg_state) intent.getSerializableExtra("data");
                if (ip != null) {
                    try {
                        // Takes the part after the first colon, e.g. "sip:host" gives "host"; a
                        // domain without a colon throws and is swallowed by the empty catch.
                        String domain = state.getDomain().split(":")[1];
                        if (domain.equalsIgnoreCase(ip)) {
                            int type = state.getRes();
                            if (type == Struct_reg_state.TYPE_REGISTER_OK) {//注册成功
                                if (struct_wrt_sub_pub_event_info != null) {
                                    CmdHelper.SET_SUBSCRIBER_EVENT(CmdHelper.getInstance(), struct_wrt_sub_pub_event_info);
                                    struct_wrt_sub_pub_event_info = null;
                                }
                                // A matching successful registration marks the login in
                                // CloudConfig; a matching failure records key_logined_sip as
                                // false.
                                CloudConfig.getCloudConfig().putBoolean(getApplicationContext(), "key_logined", true);
                                if (!started) {
                                    started = true;
                                    CloudConfig.getCloudConfig().putBoolean(context, "key_logined_sip", true);
                                    Log.e("", "启动主界面");
                                }

                            } else if (type == Struct_reg_state.TYPE_REGISTER_FAIL) {//注册失败
                                CloudConfig.getCloudConfig().putBoolean(context, "key_logined_sip", false);
                                Log.e("", "启动主界面");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        public void setStruct_wrt_sub_pub_event_info(Struct_wrt_sub_pub_event_info struct_wrt_sub_pub_event_info) {
            this.struct_wrt_sub_pub_event_info = struct_wrt_sub_pub_event_info;
        }
    }
    //</editor-fold>

    private void stopTimer() {

        // Does nothing when no timer runs; otherwise it cancels and clears it, and shows the
        // no-response toast and dismisses the wait only when booWebResponse is false, so callers
        // set that flag before calling.
        if (timer != null) {
            timer.cancel();
            timer = null;

            Log.e("MyTag", "执行stopTimer方法");

            if (!booWebResponse) {
                dismissWaitingDialog();
                Toast.makeText(context, "服务器无响应，请重新登录", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
