/*
 * Builds the VIP home screen: it finds the views, registers a receiver for connectivity changes
 * and, when the network is up, requests the banner ads, the two-level category menu and the page
 * sections (a timed activity plus "hot" and "give" goods). Each page or ad response whose
 * "success" equals 1 is written to a local file and rendered. An empty, failed, unsuccessful or
 * unparseable response falls back to the last saved copy. Parsed ads fill index-aligned arrays and
 * lists that feed a ViewFlow carousel. A category popup opens from the filter button and launches
 * the goods list, and the receiver re-runs initview when the network returns while ads have
 * neither loaded nor are loading.
 */
package www.wrt.huishare.activity.w1_vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.adapter.VipOneMenuClassifyAdapter;
import www.wrt.huishare.adapter.VipTopViewPagerAdapter;
import www.wrt.huishare.adapter.VipTwoMenuClassifyAdapter;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.entity.VipOneClassifyMenuModel;
import www.wrt.huishare.entity.VipTwoClassifyMenuModel;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.NetWorkState;
import www.wrt.huishare.utils.ScreenVO;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CustomDigitalClock;
import www.wrt.huishare.widget.MaxLengthWatcher;
import www.wrt.huishare.widget.bannerview.CircleFlowIndicator;
import www.wrt.huishare.widget.bannerview.ImagePagerAdapter;
import www.wrt.huishare.widget.bannerview.ViewFlow;

/**
 * 主页
 */
public class VipActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in initClassifyPop and used once to inflate the popup's content view.
	 */
	private LayoutInflater inflater;
	protected static final int DAO_JI_SHI = 1000;

	private ListView classify_one_menu_lv;
	private GridView classify_two_menu_gv;
	private PopupWindow classify_pop;
	/**
	 * First-level categories. The menu response replaces this list, and each entry's getSon()
	 * supplies the second-level entries shown in the grid.
	 */
	private List<VipOneClassifyMenuModel> vcmms;
	/**
	 * Second-level entries currently shown in the grid. The grid click handler indexes this list
	 * by position, so it must always be the list given to the grid's adapter.
	 */
	private List<VipTwoClassifyMenuModel> cwcmms;
	private View classify_pop_view;
	private VipOneMenuClassifyAdapter vomcadapter;
	private VipTwoMenuClassifyAdapter vtmcadapter;
	private RadioGroup rg;
	/**
	 * Directory and file name passed together to Util.readFrom and Util.writeTo. initview reads
	 * this cache on start-up and setVipData reads or writes it.
	 */
	private String VIPDATA = "//vipdata";// 用于缓存会员数据
	private String VIPDATAFILE = "vipdatafile";// 用于存信息

	/**
	 * The pager, its image views, its dots and currentItem are set up by setViewPager and driven
	 * by ScrollTask, the handler and MyPageChangeListener.
	 */
	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private List<View> dots;
	/**
	 * Shared between ScrollTask and the page listener, so an automatic advance continues from the
	 * page the user last chose.
	 */
	private int currentItem = 0;
	private TextView tv_title;
	/**
	 * Id of the current header activity, taken from the last rendered page data and sent to
	 * VipActListActivity when ll_act is tapped.
	 */
	protected String headerid;
	/**
	 * The header's end_time string with "000" appended, e.g. "1000" becomes "1000000". It is
	 * passed on as a string and also parsed to a long for the countdown.
	 */
	protected String zongtime;
	private VipTopViewPagerAdapter pagerAdapter;
	private CircleFlowIndicator mFlowIndicator;
	private ViewFlow mViewFlow;
	private ImageLoader imageLoader;
	private String searchStr;
	private EditText et_search;
	private ImageButton ib_search;
	private ScreenVO mscreenVO;
	private CustomDigitalClock time_main_end_time;// 自定义时间控件
	/**
	 * titles, urls, pictureurl and adids are parallel arrays filled by ForAdvertising2. Index i
	 * describes the same ad in each, and MyAdapter reads them by page position.
	 */
	private String[] titles;
	private String[] urls;
	private String[] pictureurl;
	private String[] adids;
	private RelativeLayout rl_top;
	/**
	 * True while the category popup is open. onClick reads it to toggle the popup, and the dismiss
	 * listener clears it.
	 */
	private boolean is_show_classify_pop = false;
	private int imageResId[];
	private ScheduledExecutorService scheduledExecutorService;
	protected VipActivity context;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private NetWorkReceiver myReceiver;
	private Fragment fragment;
	private ImageView no_network;
	private LinearLayout linear_rg;
	/**
	 * Cache location for the ad JSON, used by ForAdvertising on every fallback path.
	 */
	private String dirVIPadvertising = "//vip";// 用于缓存广告数据
	private String fileVIPadvertising = "advertising";// 用于存放VIP广告信息
	// vip
	private LinearLayout ll_act;// 活动整布局
	private TextView tv_act_title;// 主题
	private ImageView image_act_1;// 活动1
	private TextView tv_act_price1;// 价格
	private TextView tv_act_discount_1;// 折扣
	private ImageView image_act_2;
	private TextView tv_act_price2;
	private TextView tv_act_discount_2;
	private ImageView image_act_3;
	private TextView tv_act_price3;
	private TextView tv_act_discount_3;
	private LinearLayout ll_remai;// 热卖线性布局
	private LinearLayout ll_remen;// 热门线性布局
	private ImageView image_hot_1;
	private ImageView image_hot_2;
	private ImageView image_hot_3;
	private ImageView image_give_1;
	private ImageView image_give_2;
	private ImageView image_give_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_vip);
		context = this;
		imageLoader = new ImageLoader(context);
		// initview runs before the receiver is registered, so the first requests come from here
		// and not from a broadcast.
		initview();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver also gets this extra action, and it checks network availability for any
		// action it receives.
		filter.addAction("com.lansato.sip.action.register.state");
		myReceiver = new NetWorkReceiver();
		registerReceiver(myReceiver, filter);
	}

	// 开始滚动图片线程
	private class ScrollTask implements Runnable {
		/**
		 * Advances the page index with wrap-around: with five images, 4 becomes (4 + 1) % 5 = 0.
		 * It then posts a message instead of touching the pager, because the pager may only be
		 * changed on the thread that owns the handler.
		 */
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread. The message carries no data, and the handler just shows currentItem.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	// 是否已获取广告数据
	private boolean isGeAdDate = false;
	// 广告请求是否正在进行
	private boolean isAdLoading = false;
	/**
	 * Number of entries in the last ad response's "data" array. It stays 0 until a response with
	 * that key is parsed.
	 */
	private int dataLenght = 0;

	@Override
	protected void onResume() {
		super.onResume();
		if (NetWorkState.isNetworkAvailable(this)) {
			setVipData();
		}
	}

	/**
	 * Can run more than once, because the receiver calls it again. Each run finds the views again
	 * and, when online, sends the ad and menu requests again.
	 */
	private void initview() {
		mViewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) this
				.findViewById(R.id.viewflowindic);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		vip_filtrate = (Button) findViewById(R.id.vip_filtrate);
		ll_act = (LinearLayout) findViewById(R.id.ll_act);
		linear_rg = (LinearLayout) findViewById(R.id.linear_rg);
		no_network = (ImageView) findViewById(R.id.no_network);
		tv_act_title = (TextView) findViewById(R.id.tv_act_title);// 活动主题
		time_main_end_time = (CustomDigitalClock) findViewById(R.id.time_main_end_time);// 活动倒计时
		image_act_1 = (ImageView) findViewById(R.id.image_act_1);
		tv_act_price1 = (TextView) findViewById(R.id.tv_act_price1);
		tv_act_discount_1 = (TextView) findViewById(R.id.tv_act_discount_1);
		image_act_2 = (ImageView) findViewById(R.id.image_act_2);
		tv_act_price2 = (TextView) findViewById(R.id.tv_act_price2);
		tv_act_discount_2 = (TextView) findViewById(R.id.tv_act_discount_2);
		image_act_3 = (ImageView) findViewById(R.id.image_act_3);
		tv_act_price3 = (TextView) findViewById(R.id.tv_act_price3);
		tv_act_discount_3 = (TextView) findViewById(R.id.tv_act_discount_3);
		ll_act.setOnClickListener(this);// 活动
		ll_remai = (LinearLayout) findViewById(R.id.ll_remai);// 热卖
		ll_remen = (LinearLayout) findViewById(R.id.ll_remen);// 热门
		mscreenVO = Util.getScreen(context);
		// 设置热卖线性布局的宽高
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The hot and give rows are made half as tall as the screen is wide, e.g. 1080 px wide
		// gives 540 px. Both rows share this one params object.
		ll_params.height = mscreenVO.getWidth() / 2;
		ll_params.setMargins(1, 5, 1, 5);
		ll_remai.setLayoutParams(ll_params);
		ll_remen.setLayoutParams(ll_params);
		image_hot_1 = (ImageView) findViewById(R.id.image_hot_1);// 热卖图片
		image_hot_2 = (ImageView) findViewById(R.id.image_hot_2);
		image_hot_3 = (ImageView) findViewById(R.id.image_hot_3);
		image_give_1 = (ImageView) findViewById(R.id.image_give_1);// 热门图片
		image_give_2 = (ImageView) findViewById(R.id.image_give_2);
		image_give_3 = (ImageView) findViewById(R.id.image_give_3);
		et_search = (EditText) findViewById(R.id.et_search);// 搜索框
		et_search.addTextChangedListener(new MaxLengthWatcher(20, et_search));
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		// When offline, only the no-network image is shown. No request is sent, the category lists
		// stay unset and the filter button gets no listener, so the popup cannot open.
		if (!NetWorkState.isNetworkAvailable(this)) {
			no_network.setVisibility(View.VISIBLE);
			linear_rg.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.GONE);
			linear_rg.setVisibility(View.VISIBLE);
			// Empty lists are in place until the menu response replaces vcmms.
			vcmms = new ArrayList<VipOneClassifyMenuModel>();
			cwcmms = new ArrayList<VipTwoClassifyMenuModel>();
			vip_filtrate.setOnClickListener(this);
			// 获取VIP顶部广告
			ForAdvertising();
			initClassifyPop();
			initClassifyPopData();
			// Renders the saved page JSON at once so the sections are filled before the fresh
			// request in onResume returns. An empty cache is skipped.
			String json = Util.readFrom(context, VIPDATA, VIPDATAFILE);
			if (Util.isNotEmpty(json)) {
				setVipData2(json);
			}
		}
	}

	private void initClassifyPop() {
		// The content view is inflated once here and reused by every PopupWindow that
		// showClassifyPop creates.
		inflater = LayoutInflater.from(this);
		classify_pop_view = inflater.inflate(R.layout.vip_classify_pop_layout,
				null);
		classify_one_menu_lv = (ListView) classify_pop_view
				.findViewById(R.id.classify_one_menu);
		classify_two_menu_gv = (GridView) classify_pop_view
				.findViewById(R.id.classify_two_menu);
		classify_one_menu_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Tapping a first-level row points cwcmms at that row's children. A null
						// or empty child list removes the grid's adapter, so the grid shows
						// nothing.
						cwcmms = vcmms.get(position).getSon();
						if (cwcmms != null && cwcmms.size() > 0) {
							vtmcadapter = new VipTwoMenuClassifyAdapter(
									VipActivity.this, cwcmms);
							classify_two_menu_gv.setAdapter(vtmcadapter);
						} else {
							classify_two_menu_gv.setAdapter(null);
						}
						// Passes the tapped position and a flag of 1 to the first-level adapter,
						// then redraws it.
						vomcadapter.setIndex(position);
						vomcadapter.setIs_first(1);
						vomcadapter.notifyDataSetChanged();
					}
				});
		classify_two_menu_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Opens the goods list for the chosen second-level category, sending its
						// id as "type" and its name as "typeName". Dismissing the popup then runs
						// the dismiss listener, which restores the window alpha.
						Intent in = new Intent(VipActivity.this,
								VipGoodsListActivity.class);
						in.putExtra("type", cwcmms.get(arg2).getCat_id());
						in.putExtra("typeName", cwcmms.get(arg2).getCat_name());
						startActivity(in);
						classify_pop.dismiss();
					}

				});
	}

	private Button vip_filtrate;

	private void showClassifyPop() {
		// A new PopupWindow is built on every call around the same inflated view.
		is_show_classify_pop = true;
		int[] location = new int[2];
		rl_top.getLocationOnScreen(location);
		// The y offset is rl_top's bottom plus half of it, e.g. a bottom of 120 px gives 120 + 60
		// = 180 px.
		int hook = rl_top.getBottom() / 2;
		// A fully transparent background drawable is set so that, together with outside touch and
		// focus, a tap outside the popup or the back key can close it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// The popup spans the full width and half of the display height.
		classify_pop = new PopupWindow(classify_pop_view,
				ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager()
						.getDefaultDisplay().getHeight() / 2);// 生成pop
		classify_pop.setOutsideTouchable(true);
		classify_pop.setAnimationStyle(R.style.PopupWindowAnimation);// 动画
		classify_pop.setFocusable(true);
		classify_pop.setBackgroundDrawable(dw);
		// 设置背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window while the popup is open. The dismiss listener restores the
		// alpha.
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);

		classify_pop.showAtLocation(rl_top, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, rl_top.getBottom()
				+ hook);// 顶端显示
		// Runs however the popup closes. It clears the open flag and resets the window alpha to 1.
		classify_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				is_show_classify_pop = false;
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	private void initClassifyPopData() {
		// The constructor argument gives a 10-second connection timeout.
		HttpUtils http = new HttpUtils(10000);

		http.send(HttpRequest.HttpMethod.POST, Constants.VIP_CLASSIFY_MENU,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(VipActivity.this, "请检查网络");

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							JSONObject obj = new JSONObject(result.result);
							// "success" is compared as a trimmed string "1". On any other value
							// vcmms stays as it was, and the adapter below is still built around
							// it.
							if (obj.getString("success").trim().equals("1")) {
								Gson gson = new Gson();
								vcmms = gson
										.fromJson(obj.getString("data"),
												new TypeToken<List<VipOneClassifyMenuModel>>() {
												}.getType());

							}

							vomcadapter = new VipOneMenuClassifyAdapter(
									VipActivity.this, vcmms);
							classify_one_menu_lv.setAdapter(vomcadapter);
							vomcadapter.notifyDataSetChanged();
							// Marks the first row as checked once the menu is shown. Any parsing
							// exception is printed and the list is left as it was.
							classify_one_menu_lv.setItemChecked(0, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取vip主页面数据
	private void setVipData() {
		RequestParams rp = new RequestParams();
		// Asks the API for route vip/index, version 1.
		rp.addQueryStringParameter("s", "vip/index");
		rp.addQueryStringParameter("version", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", rp,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Shows the waiting dialog. Each callback path ends in setVipData2, whose
						// last step closes it.
						showWaitingDialog("正在加载...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						if (Util.isEmpty(result)) {
							Util.Toast(context, "加载失败");
							String json = Util.readFrom(context, VIPDATA,
									VIPDATAFILE);
							setVipData2(json);
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only a response whose "success" equals 1 overwrites the cache,
								// so the file always holds the last successful copy.
								if (json.has("success")
										&& json.getInt("success") == 1) {
									Util.writeTo(context, VIPDATA, VIPDATAFILE,
											result);
									setVipData2(result);
								} else {
									String json2 = Util.readFrom(context,
											VIPDATA, VIPDATAFILE);
									setVipData2(json2);
								}
							} catch (JSONException e) {
								String json = Util.readFrom(context, VIPDATA,
										VIPDATAFILE);
								setVipData2(json);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						String result = Util.readFrom(context, VIPDATA,
								VIPDATAFILE);
						setVipData2(result);
					}
				});
	}

	// vip页面数据
	protected void setVipData2(String result) {
		// Each section ("header", "hot", "give") is optional. A missing key leaves its views as
		// they were.
		try {
			JSONObject json = new JSONObject(result);
			// 活动头部
			if (json.has("header")) {
				// The header counts as empty when it is blank or the literal empty array "[]". In
				// that case the whole activity block is hidden.
				if (Util.isNotEmpty(json.optString("header"))
						&& !json.optString("header").equals("[]")) {
					ll_act.setVisibility(View.VISIBLE);
					JSONObject headerinfo = new JSONObject(
							json.getString("header"));
					headerid = headerinfo.getString("id");// 活动ID
					tv_act_title.setText(headerinfo.optString("title"));// 主题

					String urlTime = headerinfo.optString("end_time");// 返回的时间（秒）
					String ooo = "000";
					zongtime = urlTime + ooo;// 改变成毫秒
					// Long.parseLong needs end_time to be all digits, e.g. "1000" gives 1000000 ms
					// for the countdown.
					long endtime = Long.parseLong(zongtime);// 转换成毫秒传入
					time_main_end_time.setEndTime(endtime);

					if (headerinfo.has("good")) {
						JSONArray goodArray = headerinfo.getJSONArray("good");
						JSONObject item;
						// Goods go into slots by their "number" field (1 to 3), not by array
						// position. Other numbers are ignored, and a repeated number overwrites
						// the slot filled earlier.
						for (int i = 0; i < goodArray.length(); i++) {
							item = goodArray.optJSONObject(i);
							// getInt throws when "number" is missing or not numeric. That
							// exception jumps to the catch at the end and skips the later
							// sections.
							if (item.getInt("number") == 1) {
								imageLoader.DisplayImage(item.optString("pic"),
										image_act_1);// 图片
								tv_act_price1.setText("￥" + item.optString("price"));// 现价
								tv_act_discount_1.setText(item.optString("zhe")
										+ "折");// 折扣
							}
							if (item.getInt("number") == 2) {
								imageLoader.DisplayImage(item.optString("pic"),
										image_act_2);
								tv_act_price2.setText("￥" + item.optString("price"));
								tv_act_discount_2.setText(item.optString("zhe")
										+ "折");
							}
							if (item.getInt("number") == 3) {
								imageLoader.DisplayImage(item.optString("pic"),
										image_act_3);
								tv_act_price3.setText("￥" + item.optString("price"));
								tv_act_discount_3.setText(item.optString("zhe")
										+ "折");
							}
						}
					}
				} else {
					ll_act.setVisibility(View.GONE);
				}

			}

			if (json.has("hot")) {
				// Each hot good with "number" 1 to 3 gets its image and a click listener bound to
				// its own image view.
				JSONArray hotArray = json.getJSONArray("hot");
				JSONObject item;
				for (int i = 0; i < hotArray.length(); i++) {
					item = hotArray.optJSONObject(i);
					if (item.getInt("number") == 1) {
						imageLoader.DisplayImage(item.optString("pic"),
								image_hot_1);
						// The goods id is captured when the section is rendered, so each image
						// opens the good it was last bound to. A later render replaces the
						// listener.
						final String gid = String.valueOf(item.opt("gid"));
						image_hot_1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Network and id are checked when tapped. The details screen opens
								// only when both pass, and it receives the id as "goodid".
								if (!Util.checkNet(context)) {
									Util.Toast(context, "请检查网络");
								} else {
									if (Util.isEmpty(gid)) {
										Util.Toast(context, "商品详情查看失败");
									} else {
										Intent intent = new Intent(context,
												VIPGoodsDetailsActivity.class);// 图文详情
										intent.putExtra("goodid", gid);
										startActivity(intent);
									}
								}
							}
						});
					}
					if (item.getInt("number") == 2) {
						imageLoader.DisplayImage(item.optString("pic"),
								image_hot_2);
						final String gid = String.valueOf(item.opt("gid"));
						image_hot_2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!Util.checkNet(context)) {
									Util.Toast(context, "请检查网络");
								} else {
									if (Util.isEmpty(gid)) {
										Util.Toast(context, "商品详情查看失败");
									} else {
										Intent intent = new Intent(context,
												VIPGoodsDetailsActivity.class);// 图文详情
										intent.putExtra("goodid", gid);
										startActivity(intent);
									}
								}
							}
						});
					}
					if (item.getInt("number") == 3) {
						imageLoader.DisplayImage(item.optString("pic"),
								image_hot_3);
						final String gid = String.valueOf(item.opt("gid"));
						image_hot_3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!Util.checkNet(context)) {
									Util.Toast(context, "请检查网络");
								} else {
									if (Util.isEmpty(gid)) {
										Util.Toast(context, "商品详情查看失败");
									} else {
										Intent intent = new Intent(context,
												VIPGoodsDetailsActivity.class);// 图文详情
										intent.putExtra("goodid", gid);
										startActivity(intent);
									}
								}
							}
						});
					}
				}
			}
			if (json.has("give")) {
				// Same slot rules as the hot section, applied to the three give images.
				JSONArray commentArray = json.getJSONArray("give");
				JSONObject item;
				for (int i = 0; i < commentArray.length(); i++) {
					item = commentArray.optJSONObject(i);
					if (item.getInt("number") == 1) {
						imageLoader.DisplayImage(item.optString("pic"),
								image_give_1);
						final String gid = String.valueOf(item.opt("gid"));
						image_give_1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!Util.checkNet(context)) {
									Util.Toast(context, "请检查网络");
								} else {
									if (Util.isEmpty(gid)) {
										Util.Toast(context, "商品详情查看失败");
									} else {
										Intent intent = new Intent(context,
												VIPGoodsDetailsActivity.class);// 图文详情
										intent.putExtra("goodid", gid);
										startActivity(intent);
									}
								}
							}
						});
					}
					if (item.getInt("number") == 2) {
						imageLoader.DisplayImage(item.optString("pic"),
								image_give_2);
						final String gid = String.valueOf(item.opt("gid"));
						image_give_2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!Util.checkNet(context)) {
									Util.Toast(context, "请检查网络");
								} else {
									if (Util.isEmpty(gid)) {
										Util.Toast(context, "商品详情查看失败");
									} else {
										Intent intent = new Intent(context,
												VIPGoodsDetailsActivity.class);// 图文详情
										intent.putExtra("goodid", gid);
										startActivity(intent);
									}
								}
							}
						});
					}
					if (item.getInt("number") == 3) {
						imageLoader.DisplayImage(item.optString("pic"),
								image_give_3);
						final String gid = String.valueOf(item.opt("gid"));
						image_give_3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!Util.checkNet(context)) {
									Util.Toast(context, "请检查网络");
								} else {
									if (Util.isEmpty(gid)) {
										Util.Toast(context, "商品详情查看失败");
									} else {
										Intent intent = new Intent(context,
												VIPGoodsDetailsActivity.class);// 图文详情
										intent.putExtra("goodid", gid);
										startActivity(intent);
									}
								}
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after normal parsing and also after a caught JSONException.
		dismissWaitingDialog();
	}

	// 获得服务器广告
	private void ForAdvertising() {
		RequestParams rp = new RequestParams();
		// Asks for ads through route Home/ad, version 1, type 2.
		rp.addQueryStringParameter("s", "Home/ad");
		rp.addQueryStringParameter("version", "1");
		rp.addQueryStringParameter("type", "2");
		// Set before sending, so a broadcast arriving during the request does not start a second
		// one.
		isAdLoading = true;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", rp,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Set on any success callback, even when the body later proves unusable.
						// After this the receiver no longer rebuilds the screen.
						isGeAdDate = true;
						String result = String.valueOf(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("data")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// The ad count comes from this response. It is also passed on when
								// the cached copy is used instead, but the arrays below are sized
								// by the data actually parsed.
								dataLenght = jsonArray.length();
								LogUtil.s("广告的长度:" + dataLenght);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.s("---------------------->>" + result);
						// An empty body falls back to the saved ad JSON, passing the count from
						// any earlier parse.
						if (Util.isEmpty(result)) {
							String json2 = Util.readFrom(context,
									dirVIPadvertising, fileVIPadvertising);

							ForAdvertising2(json2, dataLenght);
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only a response whose "success" equals 1 replaces the cached ad
								// file before it is rendered.
								if (json.has("success")
										&& json.getInt("success") == 1) {
									Util.writeTo(context, dirVIPadvertising,
											fileVIPadvertising, result);
									ForAdvertising2(result, dataLenght);
								} else {
									String json3 = Util.readFrom(context,
											dirVIPadvertising,
											fileVIPadvertising);
									ForAdvertising2(json3, dataLenght);
								}
							} catch (JSONException e) {
								String json = Util.readFrom(context,
										dirVIPadvertising, fileVIPadvertising);
								ForAdvertising2(json, dataLenght);
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Clearing the flag lets the next connectivity broadcast retry through
						// initview while the cached ads are shown.
						isAdLoading = false;
						String json = Util.readFrom(context, dirVIPadvertising,
								fileVIPadvertising);
						ForAdvertising2(json, dataLenght);
					}
				});
	}

	/**
	 * The dataLenght argument is replaced by the parsed array's length, so the arrays always match
	 * the JSON they are built from.
	 */
	private void ForAdvertising2(String result, int dataLenght) {
		try {
			JSONObject json = new JSONObject(result);
			// A missing "data" array throws here. The exception is swallowed and the banner is
			// left unchanged.
			JSONArray array = json.getJSONArray("data");
			dataLenght = array.length();
			titles = new String[dataLenght];
			urls = new String[dataLenght];
			pictureurl = new String[dataLenght];
			adids = new String[dataLenght];
			JSONObject item;
			if (array != null && array.length() > 0) {
				// Fills the arrays and the three banner lists in step, so index i refers to the
				// same ad in all of them.
				for (int i = 0; i < dataLenght; i++) {
					item = array.optJSONObject(i);
					pictureurl[i] = item.optString("pic");
					imageUrlList.add(item.optString("pic"));// 加入广告图片列表中
					titles[i] = item.optString("ad_name");
					titleList.add(item.optString("ad_name"));// 加入广告标题列表中
					urls[i] = item.optString("ad_url");
					linkUrlArray.add(item.optString("ad_url"));// 加入广告连接列表中
					adids[i] = item.optString("ad_id");
				}
				// The banner is built only when at least one ad was parsed.
				initBanner();

			}
		} catch (JSONException e) {
		}
	}

	private void initBanner() {

		if (imageUrlList != null && imageUrlList.size() > 0) {
			// The adapter receives the image, link and title lists plus the id array, with
			// infinite looping turned on.
			mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList,
					linkUrlArray, titleList, adids)
					.setInfiniteLoop(true));
			mViewFlow.setmSideBuffer(imageUrlList.size());
			mViewFlow.setFlowIndicator(mFlowIndicator);
			// Switches slides every 4500 ms once the auto-flow timer starts.
			mViewFlow.setTimeSpan(4500);
			// Starts far from position 0, at size × 1000. For example, 3 ads start at 3000, a
			// multiple of the ad count.
			mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
			mViewFlow.startAutoFlowTimer();
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void setViewPager() {
		// Builds exactly five image views from pictureurl[0] to pictureurl[4], so pictureurl needs
		// at least five entries. Pager positions index imageViews and dots, so they must stay
		// below five.
		imageViews = new ArrayList<ImageView>();

		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(context);
			imageLoader.DisplayImage(pictureurl[i], imageView);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));

		tv_title = (TextView) findViewById(R.id.tv_title);

		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	// 切换页卡的时候
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Starts at 0 to match the pager's first page, so the first selection clears the right
		 * dot.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {

			// Copies the chosen page into the shared index so the automatic scroll continues from
			// here.
			currentItem = position;

			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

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

	// vip广告统计
	protected void AdvertisingStatistics(String adid) {
		// Reports an ad click through route Home/adCount with the stored user_id (null when none
		// is stored) and the ad id. Both callbacks ignore the response.
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("s", "Home/adCount");
		rp.addQueryStringParameter("uid", Util.getSharedUser(context)
				.getString("user_id", null));
		rp.addQueryStringParameter("adid", adid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", rp,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ib_search:// 搜索事件
			// The trimmed text is passed on even when empty.
			searchStr = et_search.getText().toString().trim();
			Intent intentsearch = new Intent(context,
					VipGoodsSearchListActivity.class);
			intentsearch.putExtra("search", searchStr);
			startActivity(intentsearch);

			break;
		case R.id.vip_filtrate:
			// The flag tracks popup state; the dismiss listener clears it however the popup
			// closes.
			if (is_show_classify_pop) {
				is_show_classify_pop = false;

				// The dismiss listener also runs here and clears the flag a second time.
				classify_pop.dismiss();
			} else {
				showClassifyPop();
			}
			break;
		case R.id.ll_act:// 活动
			// Sends the header id and millisecond end time from the last render. Both are null if
			// no header has been parsed yet.
			intent = new Intent(context, VipActListActivity.class);
			intent.putExtra("activityid", headerid);
			intent.putExtra("zongtime", zongtime);
			startActivity(intent);
			break;
		}
	}

	// 接收网络改变的广播
	private class NetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the screen only while online and only if no ad request is running or has
			// succeeded.
			if (NetWorkState.isNetworkAvailable(context)) {
				if (!isGeAdDate && !isAdLoading) {
					Log.e("jjjjjj", "000000");
					initview();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(myReceiver);
	}

	/**
	 * Banner lists appended by ForAdvertising2 and handed to the ViewFlow adapter together with
	 * adids.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	ArrayList<String> linkUrlArray = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * viewpager适配器
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes from the ad array, while the pages themselves come from the
			// prebuilt imageViews list.
			return pictureurl.length;

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adds the prebuilt view for this position and binds its click handler to that
			// position's link, title and ad id.
			View view = imageViews.get(position);
			final String weburl = urls[position];
			final String title = titles[position];
			final String adid = adids[position];
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							UrlForAdvertisingActivity.class);
					intent.putExtra("weburl", weburl);
					intent.putExtra("title", title);
					startActivity(intent);
					// Opens the ad's page first, then reports the click for statistics.
					AdvertisingStatistics(adid);
				}
			});
			((ViewPager) container).addView(view);
			// Returns the view itself as the page key, which is why isViewFromObject compares by
			// identity.
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is restored.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
