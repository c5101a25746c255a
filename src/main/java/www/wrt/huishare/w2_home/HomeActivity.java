/*
 * Drives the home screen: it builds the tile grid and search box, then fetches notices and ads
 * from one API endpoint. Each successful JSON reply is cached to a file, and an empty,
 * unsuccessful, unparsable or failed reply falls back to that cached copy. Notices rotate in a
 * single TextView through two animations that restart each other via messages sent to the
 * inherited handler, while ads feed a looping ViewFlow banner. Most tiles open a screen only when
 * isUserRank passes; otherwise the server is asked for the user's application step and a dialog
 * shows it. Tapping the village name opens a community picker whose choice is saved, reloads
 * notices and is reported to the server.
 */
package www.wrt.huishare.w2_home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.theshy.CommunityBean;
import www.wrt.huishare.theshy.CommunityParser;
import www.wrt.huishare.theshy.HomeCommunityBindTableAdapter;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.VIPapplyActivity;
import www.wrt.huishare.widget.MaxLengthWatcher;
import www.wrt.huishare.widget.bannerview.CircleFlowIndicator;
import www.wrt.huishare.widget.bannerview.ImagePagerAdapter;
import www.wrt.huishare.widget.bannerview.ViewFlow;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Opens a dialog of smart-home entries; see the image_home_advertising case in onClick.
	 */
	private ImageButton image_home_advertising;

	/**
	 * Feature tiles; initViews registers each with this activity, and onClick tells them apart by
	 * view id.
	 */
	private RelativeLayout shequ_zhangdan, shequdiaocha, linlihuodong, shequzixun, xianzhijiaohuan, shequtongxun,wuguanfuwu, linlipinche, xuexiaoquan,
			xingququan;// 社区账单社区调查 邻里活动 社区资讯 闲置小集 社区通讯 物管服务 邻里拼车 学校圈 星趣圈

	/**
	 * Holds this activity so anonymous callbacks can pass it as the Context.
	 */
	private HomeActivity context;
	private TextView tv_notice,tv_village_name;
	/**
	 * property_id comes from the shared user prefs in onCreate; search holds the last query sent
	 * to HomeSearchActivity.
	 */
	private String property_id,search;
	/**
	 * Parallel arrays: notices and noticesid share an index (showNotificationIndex), and titles,
	 * urls, pictureurl and adids hold up to five ads at matching indices.
	 */
	private String[] notices,noticesid,titles,urls,pictureurl,adids;
	/**
	 * Created in the ad request's onStart and reused by every notice tap, which overwrites its
	 * "zxid" extra before starting it.
	 */
	protected Intent intentzxid;

	/**
	 * Message codes for onHandleMessage: START_ANIMATION plays the slide-in, START_ANIMATION_TOP
	 * plays the slide-out.
	 */
	private static final int START_ANIMATION = 10000, START_ANIMATION_TOP = 10001;

	/**
	 * Cache folder for notice JSON; onCreate and getNotice rebuild it from property_id and
	 * village_id, so each village keeps its own file.
	 */
	private String dirnotices = "/" + property_id + "/pro", fileNamenotices = "notice";
	/**
	 * Ad cache location; it holds no id, so every village shares one ad file.
	 */
	private String dirVIPadvertising = "//home", fileVIPadvertising = "advertising";
	private ImageLoader imageLoader;
	private Animation pushTopOutAnimation, pushBottomInAnimation;
	/**
	 * Index into notices of the notice on screen; getNotice2 resets it to 0 whenever it parses a
	 * new list.
	 */
	private int showNotificationIndex = 0;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * Banner lists appended by ForAdvertising2 and handed to ImagePagerAdapter; entry i of each
	 * list belongs to the same ad.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	ArrayList<String> linkUrlArray = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();
	// 轮播控件
	private ViewPager viewPager;
	// 装ImageView数组
	private List<ImageView> imageViews;
	// 装点点的View数组
	private List<View> dots;
	//当前页
	private int currentItem = 0;
	private EditText et_search;
	private ImageButton ib_search;
	private RelativeLayout rl_top;
	private PopupWindow window;
	/**
	 * Filled from the community list reply; a popup item click reads the entry at the clicked
	 * position, so its order must match the adapter's.
	 */
	private List<CommunityBean> communityes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_home);
		context = this;
		// Both ids are read before initViews, because initViews loads the cached notices from
		// dirnotices.
		property_id = Util.getSharedUser(context).getString("property_id", null);
		dirnotices = "/" + property_id + "_" + Util.getSharedUser(context).getString("village_id", null) + "/pro";
		imageLoader = new ImageLoader(context);


		// Views must exist first: the notice and ad callbacks write into tv_notice and mViewFlow.
		initViews();
		getNotice();// 小区公告
		
		ForAdvertising();// 运营广告
	
		
	}

	private void initViews() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		tv_village_name=(TextView)findViewById(R.id.tv_village_name);
		// Falls back to the default label when no village has been saved yet.
		tv_village_name.setText(Util.getSharedUser(context).getString("village", "小区"));
		tv_village_name.setOnClickListener(this);
		// //////物业
		shequ_zhangdan = (RelativeLayout) findViewById(R.id.shequ_zhangdan);
		shequdiaocha = (RelativeLayout) findViewById(R.id.shequdiaocha);
		linlihuodong = (RelativeLayout) findViewById(R.id.linlihuodong);
		shequzixun = (RelativeLayout) findViewById(R.id.shequzixun);
		xianzhijiaohuan = (RelativeLayout) findViewById(R.id.xianzhijiaohuan);
		shequtongxun = (RelativeLayout) findViewById(R.id.shequtongxun);

		// ///亲朋
		wuguanfuwu = (RelativeLayout) findViewById(R.id.wuguanfuwu);
		linlipinche = (RelativeLayout) findViewById(R.id.linlipinche);
		xuexiaoquan = (RelativeLayout) findViewById(R.id.xuexiaoquan);
		xingququan = (RelativeLayout) findViewById(R.id.xingququan);
		image_home_advertising = (ImageButton) findViewById(R.id.image_home_advertising);
		tv_notice = (TextView) findViewById(R.id.tv_notice);

		shequ_zhangdan.setOnClickListener(this);
		shequdiaocha.setOnClickListener(this);
		linlihuodong.setOnClickListener(this);
		shequzixun.setOnClickListener(this);

		xianzhijiaohuan.setOnClickListener(this);
		shequtongxun.setOnClickListener(this);

		wuguanfuwu.setOnClickListener(this);
		linlipinche.setOnClickListener(this);
		xuexiaoquan.setOnClickListener(this);
		xingququan.setOnClickListener(this);
		image_home_advertising.setOnClickListener(this);

		// 搜索框最大输入字数限制
		et_search = (EditText) findViewById(R.id.et_search);
		// Limits the query to 20 characters as the user types.
		et_search.addTextChangedListener(new MaxLengthWatcher(20, et_search));

		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		
		// Shows the cached notices at once, so the ticker runs before the network replies; a
		// missing or empty cache is skipped.
		String result2 = Util.readFrom(context, dirnotices, fileNamenotices);
		if (Util.isNotEmpty(result2))
			getNotice2(result2);


	}

	

	private void getNotice() {
		// Rebuilt here because selectCommunity stores a new village_id just before calling this
		// method.
		dirnotices = "/" + property_id + "_" + Util.getSharedUser(context).getString("village_id", null) + "/pro";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/notice");
		params.addQueryStringParameter("version", "1");// 软件版本号
		// proId carries the village id, not property_id.
		params.addQueryStringParameter("proId", Util.getSharedUser(context).getString("village_id", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);

				// Empty body: show whatever was cached last time instead.
				if (Util.isEmpty(result)) {
					String result3 = Util.readFrom(context, dirnotices, fileNamenotices);
					getNotice2(result3);
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("success") && json.getInt("success") == 1) {
							// Written only when success is 1, so the file always holds the last
							// good reply. For example, a reply of {"success":0} leaves the file
							// untouched and shows the old copy.
							Util.writeTo(context, dirnotices, fileNamenotices, result);
							getNotice2(result);
						} else {
						
							String result1 = Util.readFrom(context, dirnotices, fileNamenotices);
							getNotice2(result1);
						}
					} catch (JSONException e) {
						// Unparsable reply: same cache fallback as a failed request.
						String result2 = Util.readFrom(context, dirnotices, fileNamenotices);
						getNotice2(result2);

					}
				}
			}

			// Network failure: show cached notices; if no file exists the result is null and
			// getNotice2 ignores it.
			public void onFailure(HttpException error, String msg) {
				String result = Util.readFrom(context, dirnotices, fileNamenotices);
				getNotice2(result);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
			// The query is captured before the rank check, and the box is cleared afterwards
			// whether or not the search screen opened.
			search=et_search.getText().toString();
			if(isUserRank()){
			Intent intent=new Intent(context,HomeSearchActivity.class);
			intent.putExtra("search", search);
			startActivity(intent);
			}
			et_search.getText().clear();
			break;

		case R.id.tv_village_name:
			selectCommunity();
			break;

			
		case R.id.wuguanfuwu:
			if(isUserRank()){
				Intent intent = new Intent(context, PropertyServicesActivity.class);
				intent.putExtra("action", 1);
				startActivity(intent);
			}
			break;
		case R.id.shequ_zhangdan:// 社区账单
			if(isUserRank()){
			startActivity(new Intent(context, CommunityBillsActivity.class));
			}
			break;

		case R.id.shequzixun:// 社区资讯
			if(isUserRank()){
			startActivity(new Intent(context, CommunityInformationActivity.class));
			}
			break;

		case R.id.xianzhijiaohuan:// 闲置小集
			if(isUserRank()){
			startActivity(new Intent(context, IdleExchangeActivity.class));
			}
			break;

		case R.id.shequtongxun:// 社区通讯
			if(isUserRank()){
			startActivity(new Intent(context, CommunityAontactsActivity.class));
		}
			break;

		case R.id.linlihuodong:// 邻里活动
			if(isUserRank()){
			startActivity(new Intent(context, HomeNeighboursActivity.class));
			}
			break;


		case R.id.linlipinche:
			if(isUserRank()){
			startActivity(new Intent(context, NeighbourCarPoolingActivity.class));
			}
			break;

		case R.id.shequdiaocha:
			if(isUserRank()){
			startActivity(new Intent(context, CommunityCurveyActivity.class));	
			}
			break;

		case R.id.xuexiaoquan:
			if(isUserRank()){
				
			}
			break;

		case R.id.xingququan:
			if(isUserRank()){
				
			}
			break;


		case R.id.image_home_advertising:
			// The window content is replaced only after show(), because AlertDialog installs its
			// own layout when it is first shown.
			AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
			alertDialog1.show();
			alertDialog1.setCanceledOnTouchOutside(true);
			Window windowpay = alertDialog1.getWindow();
			windowpay.setContentView(R.layout.dialog_my_home2);
			RelativeLayout rl_znjj= (RelativeLayout) windowpay.findViewById(R.id.rl_znjj);
			RelativeLayout rl_ydj= (RelativeLayout) windowpay.findViewById(R.id.rl_ydj);
			RelativeLayout rl_yjk= (RelativeLayout) windowpay.findViewById(R.id.rl_yjk);
			RelativeLayout rl_mj= (RelativeLayout) windowpay.findViewById(R.id.rl_mj);
			RelativeLayout rl_cl= (RelativeLayout) windowpay.findViewById(R.id.rl_chuanlian);
			// This row launches the companion app, or offers to download it, through startApp2.
			rl_cl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startApp2("com.lansato.blecurtain","http://files.example:80/down/file/1431073112212_BleCurtain.apk");
					
				}
			});
			
			
			
			break;
		default:
			break;
		}

	}
	/**
	 * Returns true only when the stored user_rank is "2". Any other rank returns false at once; if
	 * the network is up, ApplyProgress then checks asynchronously and its dialog guides the user,
	 * but the tapped action is not retried.
	 */
	private boolean isUserRank() {
		boolean flag = false;

		String user_rank = Util.getSharedUser(context).getString("user_rank", null);
		if (user_rank.equals("2")) {
			flag = true;
		} else {
			if (Util.checkNet(context))// 检测网络
			{
				ApplyProgress();
			} else {
				Util.Toast(context, "网络不可用，无法判断用户等级");
			}
		}

		return flag;

	}
	/**
	 * Asks the server for the user's application step. The "data" integer picks the dialog: 1 only
	 * informs, 2 leads to LoginActivity, and 3 or any other value leads to VIPapplyActivity.
	 */
	private void ApplyProgress() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "System/step");
		params.addQueryStringParameter("version", "1");// 软件版本号
		String user_id = Util.getSharedUser(context).getString("user_id", null);
		params.addQueryStringParameter("userId", user_id);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showWaitingDialog("请稍后...\n正在验证您当前的用户等级");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				// Dismissed before parsing, so the waiting dialog closes on every success path.
				dismissWaitingDialog();
				if (Util.isEmpty(result)) {

					Util.Toast(context, "验证失败");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("success") && json.getInt("success") == 1) {
							// optInt yields 0 when "data" is missing, which falls to the default
							// dialog. For example, {"success":1,"data":2,"msg":"m"} shows m with
							// the re-login suffix, and OK opens LoginActivity.
							int members = json.optInt("data");
							final String msg = json.optString("msg");
							switch (members) {
							case 1:

								new AlertDialog.Builder(context).setTitle("验证提示").setMessage(msg)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

											}
										}).setNegativeButton("取消", null).create().show();
								break;
							case 2:

								new AlertDialog.Builder(context).setTitle("验证提示").setMessage(msg + "\n请重新登录重置用户信息...")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												startActivity(new Intent(context, LoginActivity.class));
											}
										}).setNegativeButton("取消", null).create().show();
								break;
							case 3:

								new AlertDialog.Builder(context).setTitle("验证提示").setMessage(msg + "/请重新申请...")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												startActivity(new Intent(context, VIPapplyActivity.class));
											}
										}).setNegativeButton("取消", null).create().show();

								break;

							default:
								new AlertDialog.Builder(context).setTitle("验证提示").setMessage(msg + "/现在申请？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												startActivity(new Intent(context, VIPapplyActivity.class));
											}
										}).setNegativeButton("取消", null).create().show();
								break;

							}

						} else {
							Util.Toast(context, "验证失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.Toast(context, "验证失败");
					}
				}
			}

			public void onFailure(HttpException error, String msg) {
				dismissWaitingDialog();
				Util.Toast(context, "验证失败");
			}
		});

	}

	/**
	 * Parses a notice reply and restarts the ticker. A null result (no cache) is ignored; a
	 * missing or non-array "data" throws a JSONException, which is swallowed and keeps the
	 * previous notices.
	 */
	private void getNotice2(String result) {
		if (result != null) {

			try {
				JSONObject json1 = new JSONObject(result);
				JSONArray proListsArray = json1.getJSONArray("data");

				if (proListsArray != null && proListsArray.length() > 0) {

					// Both arrays are replaced, sized to the JSON array, so title i and id i
					// always describe the same notice.
					notices = new String[proListsArray.length()];
					noticesid = new String[proListsArray.length()];

					for (int i = 0; i < proListsArray.length(); i++) {

						JSONObject object2 = proListsArray.optJSONObject(i);
						notices[i] = object2.optString("title");
						noticesid[i] = object2.optString("id");
					}
					// Starts again from the first notice of the new list before the rotation
					// begins.
					showNotificationIndex = 0;
					countTime();
				}
			} catch (JSONException e) {

			}

		}

	}

	/**
	 * 公告轮播
	 */
	public void countTime() {

		// showNotificationIndex must be below notices.length here; getNotice2 sets it to 0 right
		// before calling this.
		tv_notice.setText(notices[showNotificationIndex]);
		tv_notice.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The index is read at tap time, so the details screen opens for whichever notice
				// is currently visible.
				if(isUserRank()){
				intentzxid.putExtra("zxid", noticesid[showNotificationIndex]);
				startActivity(intentzxid);
				}
			}
		});
		// 滚动动画
		pushBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		tv_notice.startAnimation(pushBottomInAnimation);
		// The loop: the slide-in's start advances the index and sets the text; its end waits 2000
		// ms and sends START_ANIMATION_TOP; the slide-out's end clears the text and sends
		// START_ANIMATION, which plays the slide-in again.
		pushBottomInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				showNotificationIndex++;
				// Wraps around: with three notices the index goes 0, 1, 2, 0 on successive
				// slide-ins.
				if (showNotificationIndex >= notices.length) {
					showNotificationIndex = 0;
				}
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
				}, 2000);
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

				// Cleared so nothing shows between the slide-out and the next slide-in, whose
				// start sets the following title.
				tv_notice.setText("");
				tv_notice.postDelayed(new Runnable() {

					@Override
					public void run() {

						// A 0 ms delay still defers the message to a later pass of the message
						// loop, so the next animation starts outside this end callback.
						handler.sendEmptyMessage(START_ANIMATION);

					}
				}, 0);

			}
		});
	}

	@Override
	protected void onHandleMessage(Message msg) {

		// Handles the codes that countTime's animation listeners send through handler, replaying
		// the matching stored animation on tv_notice.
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
	 * 运营广告
	 */
	private void ForAdvertising() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "Home/ad");
		params.addQueryStringParameter("version", "1");// 软件版本号
		// type 3 selects which ad set the endpoint returns.
		params.addQueryStringParameter("type", "3");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			
				// The notice-details Intent is created here, so notice taps rely on this request
				// having started.
				intentzxid = new Intent(context, CommunityInformationDetailsActivity.class);
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);

				if (Util.isEmpty(result)) {
					String result3 = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
					ForAdvertising2(result3);
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("success") && json.getInt("success") == 1) {
							// Same caching rule as the notices: only a reply with success 1
							// overwrites the ad file.
							Util.writeTo(context, dirVIPadvertising, fileVIPadvertising, result);
							ForAdvertising2(result);
						} else {

							String result1 = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
							ForAdvertising2(result1);
						}
					} catch (JSONException e) {
						String result2 = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
						ForAdvertising2(result2);

					}
				}
			}

			public void onFailure(HttpException error, String msg) {
				
				String result = Util.readFrom(context, dirVIPadvertising, fileVIPadvertising);
				ForAdvertising2(result);
			}
		});

	}

	/**
	 * Keeps at most the first five ads. Slots past the array length stay null; for example, three
	 * ads give arrays [a, b, c, null, null] and a three-page banner.
	 */
	private void ForAdvertising2(String result) {
		titles = new String[5];
		urls = new String[5];
		pictureurl = new String[5];
		adids = new String[5];
		
			try {
				JSONObject json1 = new JSONObject(result);
				JSONArray proListsArray = json1.getJSONArray("data");

				if (proListsArray != null && proListsArray.length() > 0) {

					for (int i = 0; i < 5 && i < proListsArray.length(); i++) {

						JSONObject object2 = proListsArray.optJSONObject(i);

						pictureurl[i] = object2.optString("pic");
						
						// The banner lists are appended to rather than cleared before parsing.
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
	/**
	 * Binds the banner lists to a looping adapter and starts auto-scrolling.
	 */
	private void initBanner() {

		mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList, linkUrlArray,titleList, adids).setInfiniteLoop(true));
		// The side buffer is set to the real image count.
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		// Each banner page stays for 4500 ms.
		mViewFlow.setTimeSpan(4500);
		// Starting far from zero lets the looping adapter scroll both ways. With 3 images the
		// start is 3000, which is 0 modulo 3, so the first ad shows first.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}
	/**
	 * 初始化轮播图
	 */
	private void setViewPager() {
		// Builds one ImageView per pictureurl slot; it reads all five slots, matching the five
		// dots below.
		imageViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < 5; i++) {
			imageView = new ImageView(context);
			imageLoader.DisplayImage(pictureurl[i], imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// 实例化小圆点dots集合
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));
		viewPager = (ViewPager) findViewById(R.id.vp);

		viewPager.setAdapter(new MyAdapter());// 设置adapter
		viewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置监听,主要是设置点点的背景
	}

	// 监听viewpager情况
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		
		}

		
		private int oldPosition = 0;
		// 当页面改变的时候调用
		@Override
		public void onPageSelected(int position) {
			// currentItem is shared with ScrollTask, which advances from whatever page the user
			// last selected.
			currentItem = position;
			// The old dot is reset before the new one is lit; oldPosition starts at 0, matching
			// the first page.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around: with five images, page 4 goes to 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The page change itself runs in handler2, on the thread that created the
				// activity, because this Runnable may run elsewhere.
				handler2.obtainMessage().sendToTarget();
			}
		}
	}

	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	// 适配器
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is the fixed array length of five, so each page has a matching view
			// and dot.
			return pictureurl.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)arg2);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Views are reused from imageViews, so each position is always shown by the same view.
			View view = imageViews.get(position);	
			final String weburl = urls[position];
			final String title = titles[position];
			final String adid = adids[position];
			view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, UrlForAdvertisingActivity.class);
								intent.putExtra("weburl", weburl);
								intent.putExtra("title", title);
								startActivity(intent);
								
								// The tap opens the ad's page and then reports the ad id to the
								// statistics call.
								AdvertisingStatistics(adid);
							}
						});
			
			
			((ViewPager) container).addView(view);
			return imageViews.get(position);
		
		}


		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}

	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Same flow as startApp2, but the package name and download path are fixed in the body.
	 */
	private void startApp(String packagename, String url) {

		if (isAppInstalled("com.lansato.smarthome")) {
			doStartApplicationWithPackageName("com.lansato.smarthome");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMessage("您未安装我们的智能家居产品，是否下载安装？");

			builder.setTitle("提示");

			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(HomeActivity.this, DownloadService.class);
					intent.putExtra("path", "http://203.0.113.20:8080/upload_apk/MPS-SHA__2.00.00_141024_beta.apk");
					startService(intent);// 将intent添加的服务开启
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});

			builder.create().show();
		}

	}

	/**
	 * Launches the app if packagename is installed; otherwise asks, and on "download" starts
	 * DownloadService with url in the "path" extra.
	 */
	private void startApp2(String packagename, final String url) {

		if (isAppInstalled(packagename)) {
			doStartApplicationWithPackageName(packagename);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMessage("您未安装我们的智能家居产品，是否下载安装？");

			builder.setTitle("提示");

			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(HomeActivity.this, DownloadService.class);
					intent.putExtra("path", url);
					startService(intent);// 将intent添加的服务开启
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});

			builder.create().show();
		}

	}
	// 判断app是否安装
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			// The call only tests for existence: NameNotFoundException means the package is not
			// installed.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	// 跳转app
	private void doStartApplicationWithPackageName(String packagename) {

		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			packageinfo = getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns silently if the package cannot be found.
		if (packageinfo == null) {
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);

		// Uses the first launcher activity that the query returns for the package.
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

			// An explicit component targets that activity directly.
			intent.setComponent(cn);
			startActivity(intent);
		}
	}
	
	//广告统计
	protected void AdvertisingStatistics(String adid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "Home/adCount"); 
		params.addQueryStringParameter("uid", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("adid", adid);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				
				}
		

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			
			}


		});

	}
	/**
	 * 点击小区名称显示此弹窗
	 */
	private void selectCommunity() {
		View popView = View.inflate(context, R.layout.pop_layout_home, null);
		// 300 pixels wide, with height wrapped to the list, and dropped below the top bar.
		window = new PopupWindow(popView, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background drawable is what lets outside touches dismiss the popup, together with
		// setOutsideTouchable.
		window.setBackgroundDrawable(new BitmapDrawable());
		
		// 显示弹窗，从哪个控件以下显示
		window.showAsDropDown(rl_top);

		/**
		 * 获取组件
		 */
		final ListView lv_community = (ListView) popView.findViewById(R.id.lv_community);

		lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes communityes, the same list handed to the adapter, so the
				// clicked row and the bean match.
				CommunityBean bean = communityes.get(position);
				String village_id = bean.getVillage_id();
				String name = bean.getName();
				tv_village_name.setText(name);
				// village_id is saved before getNotice runs, because getNotice reads it for both
				// the cache path and proId.
				Util.getSharedUser(context).edit().putString("village_id", village_id).commit();
				Util.getSharedUser(context).edit().putString("village", name).commit();
				window.dismiss();
                //获取公告
				getNotice();
                //切换小区
				changeCommunity(village_id);

			}

		});
		/**
		 * 获取小区列表
		 */
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 请求参数
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("s", "vip/listCommunity");
				// 软件版本号
				params.addQueryStringParameter("version", "1");
				String user_id = Util.getSharedUser(context).getString("user_id", null);
				params.addQueryStringParameter("userId", user_id);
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

						// 原始数据
						String result = responseInfo.result;

						LogUtil.s("获取社区列表信息--->>" + result);

						// The community list is replaced each time the popup opens; a null body
						// leaves the list empty.
						if (result != null) {

							// 解析数据
							communityes = new CommunityParser().getCommunityBeans(result);

							// 绑定适配器
							HomeCommunityBindTableAdapter bindTableAdapter = new HomeCommunityBindTableAdapter(context,
									communityes);
							lv_community.setAdapter(bindTableAdapter);
						}

					}

				});
			}
		}).start();

	}
	/**
	 * 切换小区
	 * @param village_id
	 */
	private void changeCommunity(String village_id) {
		// 请求参数
		RequestParams params = new RequestParams();
		// Tells the server about the new village; the reply is only logged.
		params.addQueryStringParameter("s", "vip/changeCommunity");
		// 软件版本号
		params.addQueryStringParameter("version", "1");
		String user_id = Util.getSharedUser(context).getString("user_id", null);
		params.addQueryStringParameter("userId", user_id);
		params.addQueryStringParameter("villageId", village_id);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				LogUtil.s("**********************-->>"+result);
			}
		});
	}

}
