/*
 * Shows merchants on a Baidu map, either around a city passed in the launching intent or around
 * the device's own position, filtered by a two-level category menu or a typed keyword. Startup
 * either geocodes the given city or starts the location client. The geocode result, or the first
 * location fix, then loads the category list that builds the popup menu. Each category pick or
 * search fills a parameter map for showTuangou, which queries an external business search and then
 * hands over to getBusiness. getBusiness posts to the app's own endpoint, adds its results to the
 * shared bsnes list and calls initOverLays to redraw markers. The fields city, type_id and bsnes
 * carry state between these asynchronous callbacks, and a marker click opens an info window whose
 * tap starts one of two detail screens.
 */
package www.wrt.huishare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Seller;
import www.wrt.huishare.adapter.ClassifyOneMenuAdapter;
import www.wrt.huishare.adapter.ClassifyTwoMenuAdapter;
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.entity.BusinessModel;
import www.wrt.huishare.entity.CategorieTwoModel;
import www.wrt.huishare.entity.CategoriesInfoModel;
import www.wrt.huishare.entity.DealsInfoModel;
import www.wrt.huishare.entity.PoiSearModel;
import www.wrt.huishare.utils.CategoriesImgUtil;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.DemoApiTool;
import www.wrt.huishare.utils.NetWorkState;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.w0_guide.MerchantActivity;
import www.wrt.huishare.widget.CustomProgressDialog;

/**
 * The activity is its own listener for geocoding and POI search, so results of mSearch.geocode and
 * mPoiSearch.searchNearby arrive in the onGet... callbacks below on this instance.
 */
public class ClassifyMapShowActivity extends Activity implements
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

	private TextView current_address, tx_claasify;
	private Button btn_zhoubian_tuangou;
	private EditText ed_classify_search;
	private FrameLayout map_show_head;
	private List<CategoriesInfoModel> categoriesInfos ;
	private View classify_pop_view;
	private ListView classify_one_menu_lv, classify_two_menu_lv;
	private ClassifyOneMenuAdapter classifyOneMenuAdapter;
	private ClassifyTwoMenuAdapter classifyTwoMenuAdapter;
	/**
	 * Index of the last tapped first-level category. The second-level click handler reads it to
	 * find its sub-list, so a first-level tap must come before any second-level tap.
	 */
	private int one_menu_position, two_menu_position;
	private PopupWindow classify_pop;
	/**
	 * Registered with the location client in location(); it receives every fix, including those
	 * triggered later by requestLocation.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 地图相关
	private MapView mMapView;
	private PoiSearch mPoiSearch = null;
	private BaiduMap map;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Makes sure categories are fetched and the map is recentred only on the first fix. Later
	 * fixes only refresh the location layer, the address text and city.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private RelativeLayout at_classify_map_show;
	private String cityId, city, regionname, typeName;
	/**
	 * Shared static client with a 10 second timeout, used here only for the category fetch.
	 * showTuangou and getBusiness create their own 5 second clients.
	 */
	private static final HttpUtils http = new HttpUtils(10 * 1000);
	private CustomProgressDialog dialog;
	private Map<String, String> params;
	private MyMarkerOnclick myMarkerOnclick;
	/**
	 * Businesses drawn as markers. analysisBusinessInfo and the geocode result replace it, and
	 * getBusiness appends to it, so one redraw can hold entries from both sources.
	 */
	private List<BusinessModel> bsnes;
	private GeoCoder mSearch;
	private List<PoiSearModel> allPoi;
	/**
	 * Sellers handed over in the intent; only onGetGeoCodeResult reads them to build the first set
	 * of markers.
	 */
	private ArrayList<Seller> allList;
	private InfoWindow mInfoWindow;
	private int page_index = 1;
	/**
	 * Holds the icon most recently created by getOverLayIcon or initPoiSearchOverLays, and that
	 * one is recycled in onDestroy.
	 */
	private BitmapDescriptor bd,loc_ic;
	private Marker mMarkerA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_classify_map_show);
		// Cached GET responses on the shared client expire after 1000 ms, so a repeated category
		// fetch soon goes back to the server.
		http.configDefaultHttpCacheExpiry(1000);
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// The progress dialog stays up until a category, business or geocode callback dismisses
		// it, and it cannot be closed by touching outside.
		dialog.show();
		try {
			Intent intent = getIntent();
			cityId = intent.getStringExtra("cityId");
			Bundle bundle = intent.getExtras();
			// The city, region, type name and seller list are read only when a "city" extra is
			// present. Without it, city stays null and initViews falls back to device location.
			// Any exception here is printed and startup goes on.
			if (bundle.containsKey("city")) {
				city = bundle.getString("city");
				regionname = bundle.getString("regionname");
				typeName = bundle.getString("typeName");
				allList = (ArrayList<Seller>) bundle.getSerializable("allList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
	}

	private void initViews() {
		current_address = (TextView) findViewById(R.id.current_address);
		ed_classify_search = (EditText) findViewById(R.id.ed_classify_search);
		map_show_head = (FrameLayout) findViewById(R.id.map_show_head);
		tx_claasify = (TextView) findViewById(R.id.tx_claasify);
		at_classify_map_show = (RelativeLayout) findViewById(R.id.at_classify_map_show);
		tx_claasify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseClassifyOnClick(v);
			}
		});
		// Selecting all text on focus lets a new keyword overwrite the previous one in a single
		// step.
		ed_classify_search.setSelectAllOnFocus(true);
		// Opens the merchant list for the current cityId and city with the category fixed to
		// "全部分类".
		btn_zhoubian_tuangou = (Button) findViewById(R.id.zhoubiantuangou);
		btn_zhoubian_tuangou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassifyMapShowActivity.this,
						MerchantActivity.class);
				intent.putExtra("cityId",cityId);
				intent.putExtra("typename","全部分类");
				intent.putExtra("city",city);
				startActivity(intent);
			}
		});
		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		// Registering before any search is started makes sure POI results reach onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化地图功能
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(true);
		mMapView.showScaleControl(true);
		map = mMapView.getMap();
		// Zoom is limited to levels 10 through 19.
		map.setMaxAndMinZoomLevel(10f, 19f);
		// With no network only a toast is shown and the dialog is closed. No map listeners, search
		// handler, geocode or location request are set up, so the map stays empty.
		if (!NetWorkState.isNetworkAvailable(this)) {
			ToastUtils.show(this, "请检查网络..");
			dialog.dismiss();
		} else {
			// 开启定位图层
			map.setMyLocationEnabled(true);
			// Tapping an empty part of the map closes any open info window. Returning false leaves
			// taps on map POIs unhandled.
			map.setOnMapClickListener(new OnMapClickListener() {
				@Override
				public boolean onMapPoiClick(MapPoi arg0) {
					return false;
				}

				@Override
				public void onMapClick(LatLng arg0) {
					map.hideInfoWindow();
				}
			});
			// The info window is hidden whenever a pan or zoom finishes, so it never floats away
			// from its marker.
			map.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

				@Override
				public void onMapStatusChangeStart(MapStatus arg0) {
				}

				@Override
				public void onMapStatusChangeFinish(MapStatus arg0) {
					map.hideInfoWindow();
				}

				@Override
				public void onMapStatusChange(MapStatus arg0) {
				}
			});
			// An empty box returns false, so the input method handles the action itself and
			// nothing is searched. Action ids 2, 1, 6 and 3 also hide the keyboard. Any other id
			// still runs the search but leaves the keyboard open.
			ed_classify_search.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean result = true;
					if (ed_classify_search != null
							&& TextUtils.isEmpty(ed_classify_search.getText())) {
						result = false;
						return result;
					} else if (actionId == 2) {
						hideKeybord(v);
					} else if (actionId == 1) {
						hideKeybord(v);
					} else if (actionId == 6) {
						hideKeybord(v);
					} else if (actionId == 3) {
						hideKeybord(v);
					}
					// The keyword goes to serarchBussnes for the business requests. Because
					// getBusiness reads the box only when its HTTP callback runs, the text is
					// still there for the POI search below.
					serarchBussnes(ed_classify_search.getText().toString());
					if (map.getLocationData() != null) {
						MyLocationData location = map.getLocationData();
						double latitude = location.latitude;
						double longitude = location.longitude;
						// The nearby search needs both coordinates above zero. A location with a
						// zero or negative latitude or longitude skips the POI search, while the
						// business search above still runs.
						if (latitude > 0 && longitude > 0) {
							LatLng ll = new LatLng(latitude, longitude);
							// Asks for the first page of up to 30 POIs matching the keyword within
							// 2000 m of the current location. Results come back in onGetPoiResult.
							mPoiSearch.searchNearby(new PoiNearbySearchOption()
									.keyword(
											ed_classify_search.getText()
													.toString()).pageCapacity(30)
									.pageNum(1).location(ll).radius(2000));
						}
					}
					return result;
				}
			});
			// Without a city the device is located. With one, the region is geocoded within that
			// city, and the map centres on the result in onGetGeoCodeResult.
			if (TextUtils.isEmpty(city)) {
				location();
			} else {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				GeoCodeOption address = new GeoCodeOption();
				if (!TextUtils.isEmpty(city)) {
					address.city(city);
				}
				// When regionname is empty or equals "市辖区", the city name itself is used as the
				// address to geocode.
				if (!TextUtils.isEmpty(regionname)
						&& !regionname.equals("市辖区")) {
					address.address(regionname);
				} else {
					address.address(city);
				}
				mSearch.geocode(address);
			}
		}
	}

	// 定位SDK
	private void location() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll coordinates match the map SDK's coordinate system, so the location dot and
		// business markers line up.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setTimeOut(10000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		// The interval is 1,000,000,000 ms, about 11.6 days, so fixes after the first come from
		// explicit requestLocation calls in the search paths.
		option.setScanSpan(1000000000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setProdName("wrt");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void hideKeybord(TextView v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is only asked to hide when an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	private void serarchBussnes(String condition) {
		params = new HashMap<String, String>();
		// A trailing "市" is stripped before the city is sent, e.g. "北京市" becomes "北京". The check
		// only strips "市" when it is the last character. The field itself
		// is overwritten, so the stripped name is what later code reads.
		if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		params.put("city", city);
		// The typed keyword is sent as the category, so free-text search and category search share
		// one request shape.
		params.put("category", condition);
		params.put("format", "json");
		showTuangou(params);
		ed_classify_search.setFocusable(true);
		// A fresh fix refreshes the location layer and address. Since isFirstLoc is already false,
		// it does not reload categories.
		if (mLocClient != null) {
			mLocClient.requestLocation();
		}
	}

	/**
	 * Called from the first location fix; the geocode path calls getCategories directly instead.
	 */
	private void initData() {
		getCategories();
	}

	public void onClick(View v) {
	}

	public void chooseClassifyOnClick(View view) {
		// Nothing happens until getCategories has succeeded and initClassifyPopView has built the
		// popup content.
		if (classify_pop_view == null)
			return;
		else {
			// A second tap while the popup is showing closes it, so the label works as a toggle.
			if (classify_pop != null && classify_pop.isShowing()) {
				classify_pop.dismiss();
				return;
			} else {
				// Each opening builds a new popup sized to the screen width minus 20 px and half
				// the screen height, reusing the same content view.
				classify_pop = new PopupWindow(getWindowManager()
						.getDefaultDisplay().getWidth() - 20,
						getWindowManager().getDefaultDisplay().getHeight() / 2);
				classify_pop.setContentView(classify_pop_view);
				classify_pop.setOutsideTouchable(true);
				classify_pop.setFocusable(true);
				classify_pop.setAnimationStyle(R.style.PopupWindowAnimation);
				ColorDrawable dw = new ColorDrawable(0xffffffff);
				classify_pop.setBackgroundDrawable(dw);

				// The activity window is dimmed to 30% opacity while the popup is shown; the
				// dismiss listener restores it to full opacity.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.3f;
				getWindow().setAttributes(lp);

				int[] location = new int[2];
				map_show_head.getLocationOnScreen(location);// 获取控件当前的location
				// The vertical offset is 1.5 times the header's bottom edge. For example, a bottom
				// of 120 px gives 120 + 60 = 180 px from the top.
				int bottom = map_show_head.getBottom()/2;
				classify_pop.showAtLocation(map_show_head,
						Gravity.CENTER_HORIZONTAL | Gravity.TOP,0,
						(map_show_head.getBottom() + bottom));

				classify_pop.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
			}
		}
	}

	// 获取所有商家分类和下级分类
	private void getCategories() {
		// On failure only the dialog is closed, so the popup is never built and the category label
		// stays inactive.
		http.send(HttpRequest.HttpMethod.GET, Constants.BUSINESS_CLASSIFY,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							String result = responseInfo.result;
							JSONObject jsonObj = new JSONObject(result);
							// Expects a "data" array whose items carry type_id, type_name and a
							// "son" array of sub-categories. Any parsing exception skips
							// initClassifyPopView, so no menu appears.
							JSONArray categories = jsonObj.getJSONArray("data");
							categoriesInfos = new ArrayList<CategoriesInfoModel>();
							for (int i = 0; i < categories.length(); i++) {
								JSONObject current_cginfo = categories.getJSONObject(i);
								CategoriesInfoModel cim = new CategoriesInfoModel();
								cim.setType_id(current_cginfo.getString("type_id"));
								cim.setCategory_name(current_cginfo.getString("type_name"));
								JSONArray current_subcategories = current_cginfo.getJSONArray("son");
								List<CategorieTwoModel> list = new ArrayList<CategorieTwoModel>();
								for (int j = 0; j < current_subcategories.length(); j++) {
									JSONObject tempObj = current_subcategories.getJSONObject(j);
									CategorieTwoModel twoModel = new CategorieTwoModel();
									twoModel.setType_id(tempObj.getString("type_id"));
									twoModel.setType_name(tempObj.getString("type_name"));
									// Sub-categories named "全部分类", after trimming, are left out of
									// each second-level list.
									if (!twoModel.getType_name().trim().equals("全部分类")) {
										list.add(twoModel);
									}
								}
								cim.setTwocates(list);
								categoriesInfos.add(cim);
							}
							initClassifyPopView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 设置分类下拉框布局,并加载数据
	private void initClassifyPopView() {
		// The content is inflated without a parent because the PopupWindow created later becomes
		// its container.
		classify_pop_view = getLayoutInflater().inflate(R.layout.classify_pop_layout, null);
		classify_one_menu_lv = (ListView) classify_pop_view.findViewById(R.id.classify_one_menu);
		classify_two_menu_lv = (ListView) classify_pop_view.findViewById(R.id.classify_two_menu);
		classifyOneMenuAdapter = new ClassifyOneMenuAdapter(this, categoriesInfos);
		classify_one_menu_lv.setAdapter(classifyOneMenuAdapter);
		classify_one_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				one_menu_position = position;
				classifyOneMenuAdapter.setSelectedPosition(position);
				classifyOneMenuAdapter.setIndex(0);
				// typeName chooses the marker icon in getOverLayIcon for businesses without a
				// categories list.
				typeName =	categoriesInfos.get(position).getCategory_name();
				classifyOneMenuAdapter.notifyDataSetInvalidated();
				List<CategorieTwoModel> twocates = categoriesInfos.get(one_menu_position).getTwocates();
				// A first-level item with sub-categories only fills the second list and waits for
				// a second tap. One without sub-categories searches right away.
				if (twocates != null && twocates.size() > 0) {
					classifyTwoMenuAdapter = new ClassifyTwoMenuAdapter(ClassifyMapShowActivity.this, twocates);
					classify_two_menu_lv.setAdapter(classifyTwoMenuAdapter);
					// This handler is replaced on every first-level tap, so it always reads the
					// sub-list of the current one_menu_position.
					classify_two_menu_lv.setOnItemClickListener(new OnItemClickListener() {
						// 获取二级菜单里面的分类参数
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							classifyTwoMenuAdapter.setSelectedPosition(position);
							classifyTwoMenuAdapter.notifyDataSetInvalidated();
							params = new HashMap<String, String>();
							if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
								city = city.substring(0, city.length() - 1);
							}
							params.put("city", city);
							params.put("format", "json");
							params.put("category", categoriesInfos
									.get(one_menu_position).getTwocates()
									.get(position).getType_name());
							// type_id goes in with the query. showTuangou moves it into the
							// type_id field and removes it from the map before the external
							// request is built.
							params.put("type_id", categoriesInfos
									.get(one_menu_position).getTwocates()
									.get(position).getType_id());
							showTuangou(params);
							classify_pop.dismiss();
							if (mLocClient != null) {
								mLocClient.requestLocation();
							}
							String tx;
							// Labels longer than 4 characters are cut to 4 plus "..". For example,
							// "火锅自助餐厅" (6 characters) becomes "火锅自助..".
							if (categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_name().length() > 4) {
								tx = (String) categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_name().subSequence(0, 4) + "..";
							} else {
								tx = categoriesInfos.get(one_menu_position).getTwocates().get(position).getType_name();
							}
							tx_claasify.setText(tx);
						}
					});
				} else {
					// The second list is cleared so no stale sub-categories from the previous pick
					// remain visible.
					twocates = new ArrayList<CategorieTwoModel>();
					classifyTwoMenuAdapter = new ClassifyTwoMenuAdapter(ClassifyMapShowActivity.this, twocates);
					classify_two_menu_lv.setAdapter(classifyTwoMenuAdapter);
					params = new HashMap<String, String>();
					if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
						city = city.substring(0, city.length() - 1);
					}
					params.put("city", city);
					params.put("format", "json");
					// A category parameter is sent only for "全部分类". Other first-level items
					// without sub-categories search by city alone, with type_id reset to empty in
					// showTuangou.
					if (categoriesInfos.get(position).getCategory_name().equals("全部分类")) {
						params.put("category", categoriesInfos.get(position).getCategory_name());
						tx_claasify.setText("全部分类");
					}
					showTuangou(params);
					classify_pop.dismiss();
					if (mLocClient != null) {
						mLocClient.requestLocation();
					}
				}
			}
		});

	}
	// 商家分类
	private Map<String, String> mapparam = null;
	//大众点评地址
	private void showTuangou(final Map<String, String> params) {
		try {
			// A map holding type_id is also kept in mapparam, and the id is copied into the
			// type_id field for getBusiness. Without type_id, the field is cleared to an empty
			// string.
			if(params.containsKey("type_id")){
					mapparam = params;
					type_id = params.get("type_id");
					params.remove("type_id");
			} else {
				type_id = "";
			}
			HttpUtils http = new HttpUtils(1000 * 5);
			String url = "http://api.dianping.com/v1/business/find_businesses?"
					+ DemoApiTool.getQueryString("YOUR_APP_KEY", "YOUR_APP_SECRET",params);
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure bsnes is reset to empty and the app's own endpoint is still
					// queried, so the markers come only from that source.
					dialog.dismiss();
					bsnes = new ArrayList<BusinessModel>();
					getBusiness(params);
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					// On success, analysisBusinessInfo replaces bsnes with the external results,
					// and getBusiness then appends the app's own results to them.
					page_index = page_index + 1;
					analysisBusinessInfo(result.result);
					if(mapparam != null){
						getBusiness(mapparam);
					}else{
						getBusiness(params);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 商家分类
	private String type_id ="";
	private void getBusiness(final Map<String, String> param) {
		try {
			HttpUtils http = new HttpUtils(1000 * 5);
			RequestParams params = new RequestParams();
			// The request is built from cityId, the type_id field and the search box, asking for
			// the first page of 30 entries.
			params.addQueryStringParameter("city_id", cityId);
			params.addQueryStringParameter("type", type_id);
			String type = ed_classify_search.getText().toString().trim();
			params.addQueryStringParameter("search",type);
			// The box is cleared once its text has been read, so the next category pick does not
			// carry an old keyword.
			ed_classify_search.setText("");
			params.addQueryStringParameter("page", "1");
			params.addQueryStringParameter("pageSize", "30");
			http.send(HttpRequest.HttpMethod.POST, Constants.BUSINESS_BY_CITYID,
					params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					try {
						dialog.dismiss();
						// A missing list is created. Otherwise the results are added after any
						// external results already in bsnes.
						if(bsnes == null || bsnes.size() < 0){
							bsnes = new ArrayList<BusinessModel>();
						}
						JSONObject jo = new JSONObject(result.result);
						JSONArray arr = jo.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject bn = arr.getJSONObject(i);
								BusinessModel bm = new BusinessModel();
								// Coordinates arrive as strings and are parsed to float. A
								// non-numeric value throws NumberFormatException, which is not a
								// JSONException, so it has its own catch below.
								bm.setLatitude(Float.parseFloat(bn.getString("latitude")));
								bm.setLongitude(Float.parseFloat(bn.getString("longitude")));
								bm.setName(bn.getString("name"));
								bm.setBusiness_id(bn.getInt("id"));
								bm.setTypeName(bn.getString("typename"));
								bm.setPhoto_url(bn.getString("list_pic"));
								bsnes.add(bm);
							}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Redraws even after a parsing error, showing whatever entries were collected
					// before the failure.
					initOverLays();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 解析商家信息
	private void analysisBusinessInfo(String result) {
		try {
			// Replaces the list first, so a failure partway through leaves only the businesses
			// parsed before the bad entry.
			bsnes = new ArrayList<BusinessModel>();
			JSONObject objs = new JSONObject(result);
			JSONArray bsns = objs.getJSONArray("businesses");
			for (int i = 0; i < bsns.length(); i++) {
				BusinessModel bsn = new BusinessModel();
				JSONObject bobj = (JSONObject) bsns.get(i);
				// status, total_count and count come from the top-level response and are copied
				// into every business.
				bsn.setStatus(objs.getString("status"));
				bsn.setTotal_count(objs.getInt("total_count"));
				bsn.setCount(objs.getInt("count"));
				bsn.setBusiness_id(bobj.getInt("business_id"));
				bsn.setName(bobj.getString("name"));
				bsn.setBranch_name(bobj.getString("branch_name"));
				bsn.setAddress(bobj.getString("address"));
				bsn.setTelephone(bobj.getString("telephone"));
				bsn.setCity(bobj.getString("city"));
				JSONArray region = bobj.getJSONArray("regions");
				List<String> regions = new ArrayList<String>();
				for (int j = 0; j < region.length(); j++) {
					regions.add(region.getString(j));
				}
				bsn.setRegions(regions);
				// A non-null categories list is what makes getOverLayIcon choose the category pin
				// for these businesses.
				JSONArray categorie = bobj.getJSONArray("categories");
				List<String> categories = new ArrayList<String>();
				for (int k = 0; k < categorie.length(); k++) {
					categories.add(categorie.getString(k));
				}
				bsn.setCategories(categories);
				bsn.setLatitude(Float.parseFloat(bobj.getString("latitude")));
				bsn.setLongitude(Float.parseFloat(bobj.getString("longitude")));
				bsn.setAvg_rating(Float.parseFloat(bobj.getString("avg_rating")));
				bsn.setRating_img_url(bobj.getString("rating_img_url"));
				bsn.setRating_s_img_url(bobj.getString("rating_s_img_url"));
				bsn.setProduct_grade(bobj.getInt("product_grade"));
				bsn.setDecoration_grade(bobj.getInt("decoration_grade"));
				bsn.setService_grade(bobj.getInt("service_grade"));
				bsn.setProduct_score(Float.parseFloat(bobj
						.getString("product_score")));
				bsn.setDecoration_score(Float.parseFloat(bobj
						.getString("decoration_score")));
				bsn.setService_score(Float.parseFloat(bobj
						.getString("service_score")));
				bsn.setAvg_price(bobj.getDouble("avg_price"));
				bsn.setReview_count(bobj.getInt("review_count"));
				bsn.setReview_list_url(bobj.getString("review_list_url"));
				bsn.setDistance(bobj.getInt("distance"));
				bsn.setBusiness_url(bobj.getString("business_url"));
				bsn.setPhoto_url(bobj.getString("photo_url"));
				bsn.setS_photo_url(bobj.getString("s_photo_url"));
				bsn.setPhoto_count(bobj.getInt("photo_count"));
				bsn.setPhoto_list_url(bobj.getString("photo_list_url"));
				bsn.setHas_coupon(bobj.getInt("has_coupon"));
				bsn.setCoupon_id(bobj.getInt("coupon_id"));
				bsn.setCoupon_description(bobj.getString("coupon_description"));
				bsn.setCoupon_url(bobj.getString("coupon_url"));
				bsn.setHas_deal(bobj.getInt("has_deal"));
				bsn.setDeal_count(bobj.getInt("deal_count"));
				List<DealsInfoModel> deals = new ArrayList<DealsInfoModel>();
				JSONArray deal = bobj.getJSONArray("deals");
				for (int l = 0; l < deal.length(); l++) {
					JSONObject dobj = (JSONObject) deal.get(l);
					DealsInfoModel dim = new DealsInfoModel();
					dim.setId(dobj.getString("id"));
					dim.setDescription(dobj.getString("description"));
					dim.setUrl(dobj.getString("url"));
					deals.add(dim);
				}
				bsn.setDeals(deals);
				bsnes.add(bsn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initOverLays() {
		try {
			if (map != null) {
				// Every previous marker, including POI pins, is removed before redrawing, so each
				// redraw shows only the current bsnes.
				map.clear();
			}
			myMarkerOnclick = new MyMarkerOnclick();
			// Installed here, so marker clicks work only after the first redraw;
			// initPoiSearchOverLays also waits for this listener.
			map.setOnMarkerClickListener(myMarkerOnclick);
			// With an empty or null list a toast explains that there are no merchants, and no
			// markers are added.
			if(bsnes == null || bsnes.isEmpty()){
				ToastUtils.show(this, "此区域汇中暂无当前分类的商家");
			}
			for (int i = 0; i < bsnes.size(); i++) {
				LatLng ll = new LatLng(bsnes.get(i).getLatitude(), bsnes.get(i).getLongitude());
				Bundle bd = new Bundle();
				bd.putSerializable("Business", bsnes.get(i));
				// 建立MarkerOption，用于在地图上添加Marker
				OverlayOptions oo = new MarkerOptions().position(ll).icon(getOverLayIcon(bsnes.get(i).getCategories())).zIndex(i).extraInfo(bd);
				mMarkerA = (Marker) map.addOverlay(oo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 修改商家图标
	private BitmapDescriptor getOverLayIcon(List<String> categories) {
		// The default pin applies when categories is null and typeName is empty. A non-null
		// categories list wins over typeName.
		bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_model_pins_position_new);
		if (categories != null) {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mode_category_dianping_normal);
		} else if (!TextUtils.isEmpty(typeName)) {
			bd = BitmapDescriptorFactory.fromResource(CategoriesImgUtil.getCategoriesOverLayIcon(typeName));
		}
		return bd;
	}
	
	@Override
	protected void onDestroy() {
		// Search objects, the location client, bitmap descriptors and the map view are released
		// when the activity goes away.
		super.onDestroy();
		// 释放poi检索对象
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (map != null)
			map.setMyLocationEnabled(false);
		if (mLocClient != null)
			mLocClient.stop();
		if (bd != null)
			bd.recycle();
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		if (loc_ic != null) {
			loc_ic.recycle();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to be told about resume and pause to follow the activity lifecycle.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 100 and accuracy comes from the fix radius; the map's location
			// layer shows this data.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			current_address.setText(location.getAddrStr());
			// city is replaced by the located city, which later searches send after any trailing
			// "市" is stripped.
			city = location.getCity();
			LatLng ll = new LatLng(location.getLatitude(),	location.getLongitude());
			mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_maps_indicator_current_position);
			// FOLLOWING mode keeps the map centred on each new fix.
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			map.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, false, mCurrentMarker));
			if (isFirstLoc) {
				initData();
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				map.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open category popup and consumes the key. Otherwise the
			// activity finishes.
			if(classify_pop != null && classify_pop.isShowing()){
				classify_pop.dismiss();
				return false;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backOnclick(View view) {
		finish();
	}

	// 百度地图地理编码
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		dialog.dismiss();
		// If geocoding fails, the activity falls back to device location, whose first fix then
		// loads the categories.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			location();
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		map.clear();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		bsnes = new ArrayList<BusinessModel>();
		// Each seller from the intent becomes a BusinessModel; its id, latitude and longitude
		// strings must parse as numbers.
		for (int i = 0; i < allList.size(); i++) {
			BusinessModel b = new BusinessModel();
			b.setBusiness_id(Integer.parseInt(allList.get(i).getId()));
			b.setName(allList.get(i).getName());
			b.setLatitude(Float.parseFloat(allList.get(i).getLatitude()));
			b.setLongitude(Float.parseFloat(allList.get(i).getLongitude()));
			b.setTypeName(allList.get(i).getTypename());
			b.setType(String.valueOf(allList.get(i).getType()));
			b.setPhoto_url(allList.get(i).getList_pic());
			// The seller's distance is stored in business_url. A non-empty value sends a marker
			// tap to BusinessInfoActivity instead of MerchantDetailActivity.
			if(!TextUtils.isEmpty(allList.get(i).getDistance())){
				b.setBusiness_url(allList.get(i).getDistance());
			}
			bsnes.add(b);
		}
		initOverLays();
		// The centre pin is added after initOverLays, so its map.clear does not remove it. Its
		// empty bundle keeps it out of both click branches.
		map.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_indicator_current_position)).extraInfo(new Bundle()));
		// The categories are loaded here because this path never starts the location listener that
		// would call initData.
		getCategories();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or not-found shows a toast. Other error codes fall through without a
		// message or markers.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Fields are copied into PoiSearModel so each POI can travel in a marker's Bundle as a
			// serializable value.
			allPoi = new ArrayList<PoiSearModel>();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				PoiSearModel pm = new PoiSearModel();
				pm.address = result.getAllPoi().get(i).address;
				pm.city = result.getAllPoi().get(i).city;
				pm.hasCaterDetails = result.getAllPoi().get(i).hasCaterDetails;
				pm.isPano = result.getAllPoi().get(i).isPano;
				pm.location = result.getAllPoi().get(i).location;
				pm.name = result.getAllPoi().get(i).name;
				pm.phoneNum = result.getAllPoi().get(i).phoneNum;
				pm.type = result.getAllPoi().get(i).type;
				pm.postCode = result.getAllPoi().get(i).postCode;
				pm.uid = result.getAllPoi().get(i).uid;
				allPoi.add(pm);
			}
			initPoiSearchOverLays();
		}
	}

	private void initPoiSearchOverLays() {
		bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_merchant);
		// POI markers are added only once initOverLays has installed the click listener. They are
		// placed on top of the existing markers, and a later initOverLays call clears them.
		if(myMarkerOnclick != null){
			for (int i = 0; i < allPoi.size(); i++) {
				LatLng ll = allPoi.get(i).location;
				Bundle bd = new Bundle();
				bd.putSerializable("poiInfo", allPoi.get(i));
				// All POI markers share one descriptor held in the field; the local Bundle named
				// bd hides it, hence this.bd.
				OverlayOptions oo = new MarkerOptions().position(ll).icon(this.bd).zIndex(i).extraInfo(bd);
				mMarkerA = (Marker) map.addOverlay(oo);
			}
		}
	}

	private class MyMarkerOnclick implements OnMarkerClickListener {
		/**
		 * Set on each business marker click and read later by the info window's click listener, so
		 * it always refers to the last clicked business.
		 */
		private BusinessModel bm;

		@Override
		public boolean onMarkerClick(final Marker marker) {
			// POI markers show name, phone and address in an info window anchored at the marker.
			if(marker.getExtraInfo().containsKey("poiInfo")){
				// 自定义View
				LinearLayout view = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.poi_search_overlay_item, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				TextView poi_name = (TextView) view.findViewById(R.id.poi_name);
				TextView poi_phone = (TextView) view.findViewById(R.id.poi_phone);
				TextView poi_address = (TextView) view.findViewById(R.id.poi_address);
				PoiSearModel pm = (PoiSearModel) marker.getExtraInfo().getSerializable("poiInfo");
				poi_name.setText(pm.name);
				poi_phone.setText(pm.phoneNum);
				poi_address.setText(pm.address);
				// 创建 InfoWindow
				mInfoWindow = new InfoWindow(view, marker.getPosition(), 0);
				// 显示 InfoWindow
				map.showInfoWindow(mInfoWindow);
			}
			// The location pin added after geocoding carries an empty extra bundle, so it matches
			// neither kind here.
			if(marker.getExtraInfo().containsKey("Business")){
				// 定位点
				LatLng ll = marker.getPosition();
				
				LinearLayout view = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.business_info_layout, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				ImageView classify_img = (ImageView) view.findViewById(R.id.classify_img);
				ImageView is_has_deals = (ImageView) view.findViewById(R.id.is_has_deals);
				TextView business_name = (TextView) view.findViewById(R.id.business_name);
				TextView business_id = (TextView) view.findViewById(R.id.business_id);
				bm = (BusinessModel) marker.getExtraInfo().getSerializable("Business");
				classify_img.setImageResource(R.drawable.ic_order);
				is_has_deals.setImageResource(R.drawable.ic_order);
				business_id.setText(String.valueOf(bm.getBusiness_id()));
				
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty business_url opens the merchant detail by id. Otherwise the
						// whole marker bundle, including the "Business" model, goes to
						// BusinessInfoActivity.
						if(TextUtils.isEmpty(bm.getBusiness_url())){
							Intent in = new Intent(ClassifyMapShowActivity.this,MerchantDetailActivity.class);
							in.putExtra("merchantid",String.valueOf(bm.getBusiness_id()));
							startActivity(in);
						}else{
							Intent in = new Intent(ClassifyMapShowActivity.this,BusinessInfoActivity.class);
							in.putExtras(marker.getExtraInfo());
							startActivity(in);
						}
					}
				});
				
				StringBuilder builder = new StringBuilder();
				builder.append(bm.getName());
				if(!TextUtils.isEmpty(bm.getBranch_name())){
					builder.append("(");
					builder.append(bm.getBranch_name());
					builder.append(")");
				}
				// Names with a branch become "name(branch)" and are cut at 12 characters plus
				// "...". For example, a 14-character result shows its first 12 characters.
				if(builder.toString().length() > 12){
					business_name.setText(builder.toString().substring(0, 12) + "...");
				}else{
					business_name.setText(builder.toString());
				}
				
				// 创建 InfoWindow
				mInfoWindow = new InfoWindow(view, ll, 0);
				// 显示 InfoWindow
				map.showInfoWindow(mInfoWindow);
			}
			// Returning true consumes every marker click, including the location pin.
			return true;
		}
	}
}
