/*
 * Drives a guide screen: it looks up its views through the host activity, starts a location
 * client, and the location callback stores the coordinates and then starts two network requests:
 * weather on a worker thread and a city-name-to-id lookup over HTTP. The weather thread fills
 * weatherInfos and posts to a main-thread Handler that shows the first day; the resolved cityId
 * feeds the map entry and the district query. Category tiles open a merchant list with a type name
 * and id. The district button toggles a popup whose grid is reloaded from the server on each
 * opening, using whatever cityId holds at that moment.
 */
package www.wrt.huishare.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.utils.Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.ClassifyMapShowActivity;
import www.wrt.huishare.activity.WeartherActivity;
import www.wrt.huishare.activity.domain.WeatherIndex;
import www.wrt.huishare.activity.domain.WeatherInfo;
import www.wrt.huishare.entity.DistrictsInfoModel;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.w0_guide.MerchantActivity;
import www.wrt.huishare.w0_guide.NewsActivity;

/**向导Fragment
 */
public class GuideFragment extends BaseFragment implements OnClickListener {
/**
 * Log tag used when the weather request gets a non-200 response code.
 */
private String TAG=GuideFragment.class.getSimpleName();
private RelativeLayout rl_top,rl_meishi,rl_xinwen,rl_bianming,rl_lvyou,rl_tiyu,rl_cheshenghuo,rl_xiuxian,rl_jiadian,rl_caipiao,rl_chongwu,rl_quanbu;
/**
 * Tracks whether popWin is on screen; showPop sets it, and both the button's close branch and the
 * popup's dismiss listener clear it, so the district button works as a toggle.
 */
private boolean pop_isShowwing=false;
private RelativeLayout xianshi_tianqi;
private RadioButton rt_districts;
private PopupWindow popWin;
private View districts_viwe;
private ImageView textView1;
private TextView textView2;
private GridView districts_gv;
/**
 * Server id of the located city; null until getCityDistrict succeeds, then passed to the map
 * screen and appended to the district query.
 */
private String cityId;
LocationClient mLocClient;
/**
 * Districts shown in the popup grid; starts empty and each successful district response replaces
 * it as a whole.
 */
private List<DistrictsInfoModel> districts;
private MyGvAdapter gv_adapter;
private TextView tv_xingqi,tv_duoyu,tv_wendu,tv_shiyi;
/**
 * Written by the weather thread and read by the Handler and by the weather screen extra; null
 * until the first 200 response, and only its first entry carries the date and index list.
 */
private ArrayList<WeatherInfo> weatherInfos;//当前城市天气
private FrameLayout select_city;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
Bundle savedInstanceState) {
	// Inflated with no parent, so the root's layout params are not applied here; the views are
	// looked up later through the activity, not through this view.
	View view=inflater.inflate(R.layout.ft_guide, null);
	
	return view;
}
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    // initviews resolves every view with getActivity().findViewById rather than the inflated view,
    // so it runs here, after onCreateView has returned.
    initviews();
    
}
/**
 * Binds every tile to onClick, configures and starts the location client, and builds the district
 * popup and its adapter once; each later opening reuses the same PopupWindow and adapter.
 */
@SuppressLint("WrongViewCast")
private void initviews() {
	rl_top=(RelativeLayout) getActivity().findViewById(R.id.rl_top);
	rt_districts=(RadioButton) getActivity().findViewById(R.id.rt_districts);
	tv_xingqi=(TextView) getActivity().findViewById(R.id.tv_xingqi);
	tv_duoyu=(TextView) getActivity().findViewById(R.id.tv_duoyu);
	tv_wendu=(TextView) getActivity().findViewById(R.id.tv_wendu);
	tv_shiyi=(TextView) getActivity().findViewById(R.id.tv_shiyi);
	rl_meishi=(RelativeLayout) getActivity().findViewById(R.id.rl_meishi);
	rl_xinwen=(RelativeLayout) getActivity().findViewById(R.id.rl_xinwen);
	rl_bianming=(RelativeLayout) getActivity().findViewById(R.id.rl_bianming);
	rl_lvyou=(RelativeLayout) getActivity().findViewById(R.id.rl_lvyou);
	rl_tiyu=(RelativeLayout) getActivity().findViewById(R.id.rl_tiyu);
	rl_cheshenghuo=(RelativeLayout) getActivity().findViewById(R.id.rl_cheshenghuo);
	rl_xiuxian=(RelativeLayout) getActivity().findViewById(R.id.rl_xiuxian);
	rl_jiadian=(RelativeLayout) getActivity().findViewById(R.id.rl_jiadian);
	// The field named rl_caipiao holds the rl_jipiao tile, which onClick sends to NewsActivity.
	rl_caipiao=(RelativeLayout) getActivity().findViewById(R.id.rl_jipiao);
	rl_chongwu=(RelativeLayout) getActivity().findViewById(R.id.rl_chongwu);
	rl_quanbu=(RelativeLayout) getActivity().findViewById(R.id.rl_quanbu);
	xianshi_tianqi=(RelativeLayout) getActivity().findViewById(R.id.xianshi_tianqi);
	//=======切换街道============
	rt_districts.setOnClickListener(new OnClickListener() {	
		@Override
		public void onClick(View v) {
			// A tap while the popup is showing closes it; otherwise showPop opens it and requests
			// the districts again.
			if (pop_isShowwing) {
				popWin.dismiss();	
				pop_isShowwing = false;
			} else {
				showPop();
			}
		}

	});
	
	rl_meishi.setOnClickListener(this);	
	rl_xinwen.setOnClickListener(this);
	rl_bianming.setOnClickListener(this);
	rl_lvyou.setOnClickListener(this);
	rl_tiyu.setOnClickListener(this);
	rl_cheshenghuo.setOnClickListener(this);
	rl_xiuxian.setOnClickListener(this);
	rl_jiadian.setOnClickListener(this);
	rl_caipiao.setOnClickListener(this);
	rl_chongwu.setOnClickListener(this);
	rl_quanbu.setOnClickListener(this);
	xianshi_tianqi.setOnClickListener(this);
	// Empty list handed to the adapter below, so the grid shows no cells until a district response
	// arrives.
	districts=new ArrayList<DistrictsInfoModel>();
	/*============地图入口============*/
	textView1=(ImageView) getActivity().findViewById(R.id.textView1);
	textView1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ClassifyMapShowActivity.class);
			// cityId is still null if the city lookup has not finished; the extra is added either
			// way.
			intent.putExtra("cityId", cityId);
			startActivity(intent);
			
		}
	});
	textView2=(TextView) getActivity().findViewById(R.id.textView2);
	//获取定位信息
	mLocClient = new LocationClient(getActivity());
	// Registered before start so the first fix reaches onReceiveLocation.
	mLocClient.registerLocationListener(myListener);
	LocationClientOption option = new LocationClientOption();
	option.setOpenGps(true);//打开gps
	option.setCoorType("bd09ll"); //设置坐标类型
	option.setTimeOut(10000);
	// Address lookup is requested so location.getCity() is filled in the callback; both requests
	// started there depend on that city.
	option.setIsNeedAddress(true);
	option.setNeedDeviceDirect(true);
	// A span of 1000000000 ms is about 11.6 days, so the client in effect reports once per start,
	// not periodically.
	option.setScanSpan(1000000000);
	option.setLocationMode(LocationMode.Hight_Accuracy);
	option.setProdName("慧享园");
	mLocClient.setLocOption(option);
	mLocClient.start();
	
	// Inflated once; the same view backs popWin for every opening.
	districts_viwe = LayoutInflater.from(getActivity()).inflate(R.layout.at_select_districts, null);
	districts_gv = (GridView) districts_viwe.findViewById(R.id.pop_select_city);
	// select_city is never looked up, so it may be null here
	if (select_city != null) {
		select_city.setOnClickListener(this);
	}
	gv_adapter=new MyGvAdapter(getActivity(),districts);
	districts_gv.setAdapter(gv_adapter);
	popWin = new PopupWindow(districts_viwe,
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
	// Overrides the FILL_PARENT sizes given to the constructor: width becomes the display width
	// and height a fixed 400 pixels.
	popWin.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
	popWin.setHeight(400);
	// Outside touches and focus let a tap outside or the back key close the popup, which fires the
	// dismiss listener that clears pop_isShowwing.
	popWin.setOutsideTouchable(true);
	popWin.setAnimationStyle(R.style.PopupWindowAnimation);	// 动画效果
	popWin.setFocusable(true);

	// 为gv添加item的点击监听
	districts_gv.setOnItemClickListener(new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Records the tapped index so getView highlights it; invalidating redraws every cell
			// so the old highlight is cleared.
			gv_adapter.setSelectedPosition(position);
			gv_adapter.notifyDataSetInvalidated();
		}
	});

    }

//监听定位信息
public class MyLocationListenner implements BDLocationListener {
	/**
	 * Left empty; only onReceiveLocation does work.
	 */
	public void onReceivePoi(BDLocation poiLocation) {
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, so neither request starts.
		if (location == null)
			return;
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(location.getRadius())
		.direction(100).latitude(location.getLatitude())
		.longitude(location.getLongitude()).build();
		// Both requests below read this shared field, so it must be set before they start.
		city=location.getCity();
		// Coordinates are stored as strings, so a latitude of 39.9 is saved as "39.9".
		Util.getSharedTude(getActivity()).edit().putString("latitude", ""+location.getLatitude()).putString("longitude", ""+location.getLongitude()).commit();
		
		// The weather thread and the city-id request run at the same time, and neither waits for
		// the other.
		getWeather();
		getCityDistrict();
	}

}
/**
 * Registered with mLocClient in initviews; field initialization creates it before that method can
 * run.
 */
public MyLocationListenner myListener = new MyLocationListenner();

@Override
public void onDestroyView() {
	super.onDestroyView();
	// Stops location updates with the view; the client exists only once initviews has run, hence
	// the null check.
	if (mLocClient != null) {
		mLocClient.stop();
	}
}

	private void getCityDistrict() {
		HttpUtils http = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// Drops a trailing city suffix, e.g. "北京市" becomes "北京".
		if(!TextUtils.isEmpty(city)){
			if(city.endsWith("市")){
				city=city.substring(0, city.length()-1);
			}
		}
		params.addQueryStringParameter("cityname", city);
		http.send(HttpMethod.POST, Constants.CITYID, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
					JSONObject obj;
						try {
							obj = new JSONObject(result.result);
							// Only a success value of "1" stores the id; any other reply leaves
							// cityId as it was, and malformed JSON is only printed.
							if(obj.getString("success").equals("1")){
								cityId=obj.getString("city_id");
								// The trimmed city name is saved together with its id, so the
								// stored city has no trailing 市.
								Util.getSharedTude(getActivity()).edit().putString("city", city).putString("cityId", cityId).commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				
			}

			

			// Failures are ignored and cityId keeps its previous value.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			});
		
	}
	
	

@Override
public void onClick(View v) {
	// Shared by the merchant, news and web cases; the weather case builds its own intent.
	Intent intent = new Intent();
	switch (v.getId()) {
	
	case R.id.xianshi_tianqi:
		Intent in = new Intent(getActivity(), WeartherActivity.class);
		// Passes the whole weather list; it is null if no weather response has arrived yet.
		in.putExtra("weatherInfos", weatherInfos);
		startActivity(in);
		break;
	// Each merchant tile sends a display name and a string type id; the ids used are 0 for all and
	// 1 through 6, 8 and 9.
	case R.id.rl_meishi:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "美食");
		intent.putExtra("typeid", "1");
		startActivity(intent);
		break;
	case R.id.rl_cheshenghuo:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "车生活");
		intent.putExtra("typeid", "5");
		startActivity(intent);
		break;
	case R.id.rl_bianming:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "便民");
		intent.putExtra("typeid", "2");
		startActivity(intent);
		break;
		
	case R.id.rl_lvyou:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "旅游景点");
		intent.putExtra("typeid", "3");
		startActivity(intent);
		break;
	case R.id.rl_tiyu:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "体育");
		intent.putExtra("typeid", "4");
		startActivity(intent);
		break;

	// The tile stored in rl_caipiao carries this id and opens NewsActivity with no extras.
	case R.id.rl_jipiao:
		intent.setClass(getActivity(), NewsActivity.class);
		startActivity(intent);
		break;
	case R.id.rl_xiuxian:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "休闲娱乐");
		intent.putExtra("typeid", "6");
		startActivity(intent);
		break;
	case R.id.rl_jiadian:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "家装家电");
		intent.putExtra("typeid", "8");
		startActivity(intent);
		
		break;
	case R.id.rl_chongwu:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "宠物花鸟");
		intent.putExtra("typeid", "9");
		startActivity(intent);
		
		break;
	case R.id.rl_xinwen:
		// An implicit VIEW intent for a fixed web page, so the system picks the app that shows it.
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse("http://news.163.com/");
		intent.setData(content_url);
		startActivity(intent);
		break;
	case R.id.rl_quanbu:
		intent.setClass(getActivity(), MerchantActivity.class);
		intent.putExtra("typename", "全部");
		intent.putExtra("typeid", "0");
		startActivity(intent);
		break;

	default:
		break;
	}
}


/**
 * 显示街道
 */
private void showPop() {
	// Set first so the button toggle treats the popup as open while the district request is still
	// pending.
	pop_isShowwing = true;
	// All four ARGB channels are zero, so the background is fully transparent.
	ColorDrawable dw = new ColorDrawable(0x00000000);// 构建 popWin的背景
	popWin.setBackgroundDrawable(dw);
	//getLocationOnScreen函数会同时获取横纵坐标
	int pos[] = new int[2];  
      rl_top.getLocationOnScreen(pos);
	int distance=rl_top.getBottom()/2; //额外向下偏移rl_top底边位置的一半
	
	// With no gravity the offsets are measured from the window's top-left; if rl_top's bottom is
	// 200 px, distance is 100 and the popup appears at y = 300.
	popWin.showAtLocation(rl_top, Gravity.NO_GRAVITY, 0, rl_top.getBottom()+distance);
	// Any dismissal, including outside taps and back, clears the flag so the next tap reopens the
	// popup.
	popWin.setOnDismissListener(new OnDismissListener() {
		@Override
		public void onDismiss() {
			pop_isShowwing=false;			
		}
	});
	HttpUtils http=new HttpUtils(5000);
	// Runs on every opening; if cityId is still null, string concatenation yields cityid=null in
	// the query.
	http.send(HttpMethod.GET, Constants.DISTRICTS+"&cityid="+cityId, new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			try {
				JSONObject obj=new JSONObject(result.result);
				if(obj.getString("success").equals("1")){
					JSONArray arr=obj.getJSONArray("data");
					Gson gson=new Gson();
					// Gson maps each array element to a DistrictsInfoModel; the new list replaces
					// both the field and the adapter's list, while selectedPosition keeps its old
					// index.
					districts=gson.fromJson(arr.toString(), new TypeToken<List<DistrictsInfoModel>>(){}.getType());
					gv_adapter.list=districts;
					gv_adapter.notifyDataSetInvalidated();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	});
}

/**
 * Backs the district grid with a list it shares by reference with districts; the outer class swaps
 * list directly and then invalidates.
 */
private class MyGvAdapter extends BaseAdapter {
	private List<DistrictsInfoModel> list;
	private LayoutInflater inflater;
	public MyGvAdapter(Context context, List<DistrictsInfoModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	/**
	 * -1 matches no position, so nothing is highlighted until a cell is tapped.
	 */
	private Integer selectedPosition = -1;// 选中的位置

	public void setSelectedPosition(Integer position) {
		selectedPosition = position;
	}

	public Integer getSelectedPosition() {
		return selectedPosition;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is replaced.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Cells are recycled, so both branches below reset background and text colour; otherwise a
		// reused cell would keep the old highlight.
		if (view == null) {
			view = inflater.inflate(R.layout.at_select_districts_layout, null);
		}
		TextView ditricts = (TextView) view.findViewById(R.id.pop_districts);
		ditricts.setText(list.get(position).getRegion_name());
		// Comparing the Integer with an int unboxes it, so this compares values, not references.
		if (position == selectedPosition) {		
		  ditricts.setBackgroundResource(R.drawable.districts_btn_checked_bg);
		  ditricts.setTextColor(getResources().getColor(R.color.green));
		} else {
		  ditricts.setBackgroundResource(R.color.white);
		  ditricts.setTextColor(getResources().getColor(R.color.gray));
		}
		return view;
	}
  }
/**
 * Located city name; set by the location callback, trimmed of a trailing 市 by getCityDistrict, and
 * read by the weather thread.
 */
private String city;
/**
 * Created with no looper argument, so it runs on the thread that built the fragment, the main
 * thread, where the weather views may be touched.
 */
private Handler Handler=new Handler(){
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			// a failed request still posts this message
			if (weatherInfos == null || weatherInfos.isEmpty()) {
				break;
			}
			// Logs every parsed entry under the tag Wear.
			for(WeatherInfo info:weatherInfos){
				Log.d("Wear", info.toString());
			}
			// Only the first entry holds the response date and the index list, so the summary
			// reads index 0.
			tv_xingqi.setText(weatherInfos.get(0).getDate());
			tv_duoyu.setText(weatherInfos.get(0).getWeather());
			tv_wendu.setText(weatherInfos.get(0).getTemperature());
			// Shows the first index's title and value separated by two spaces, e.g. title A and
			// value B give "A  B".
			if (!weatherInfos.get(0).getWeatherIndexs().isEmpty()) {
				tv_shiyi.setText(""+weatherInfos.get(0).getWeatherIndexs().get(0).getTitle()+"  "+weatherInfos.get(0).getWeatherIndexs().get(0).getZs());
			}
		// Case 0 falls through to here, which only breaks.
		default:
			break;
		}
	};
};
/**
 * 获取天气
 */
private void getWeather(){
		// Each call opens the connection on a new thread and hands the result back through
		// Handler.
		new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						// Query values are URL-encoded with the platform default charset.
						String data = "location="+ URLEncoder.encode(city) +"&output="
								+ URLEncoder.encode("json") +"&ak="
								+ URLEncoder.encode("YOUR_BAIDU_AK");
						// 把header和data拼接好一个完整的URL
						URL url = new URL(
								"http://api.map.baidu.com/telematics/v3/weather?"
										+ data);
		
						// 打开链接
						conn = (HttpURLConnection) url.openConnection();
		
						// 设置连接超时时间
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(5000);
		
						// 获取数据
						int responseCode = conn.getResponseCode();
						// Only a 200 response is parsed; other codes are logged and the message is
						// still posted with the current weatherInfos.
						if (responseCode == 200) {
							InputStream is = conn.getInputStream();
							String datas = getStringFromInputStream(is);
							// A new list replaces the shared field before parsing, and entries are
							// added as they are parsed.
							weatherInfos=new ArrayList<WeatherInfo>();
							WeatherInfo wi = new WeatherInfo();
							JSONObject obj;
								obj = new JSONObject(datas);
								// Any other status returns without posting, leaving weatherInfos
								// as the empty list just created.
								if(obj.getString("status").equals("success")){
									wi.setError(obj.getInt("error"));
									List<WeatherIndex> weatherIndexs = new ArrayList<WeatherIndex>();
									wi.setDate(obj.getString("date"));
									wi.setStatus(obj.getString("status"));
									JSONArray result = new JSONArray(obj.getString("results"));
									for (int i = 0; i < result.length(); i++) {
										JSONObject reuslts = new JSONObject(result.getString(i));
										// Each result overwrites the city and PM2.5 on wi, and
										// index entries from all results accumulate in one
										// weatherIndexs list.
										wi.setCurrentCity(reuslts.getString("currentCity"));
										wi.setPm(reuslts.getDouble("pm25"));
										JSONArray index = new JSONArray(reuslts.getString("index"));
										for (int j = 0; j < index.length(); j++) {
											JSONObject indexObj = new JSONObject(index.getString(j));
											WeatherIndex wIndex = new WeatherIndex();
											wIndex.setTitle(indexObj.getString("title"));
											wIndex.setZs(indexObj.getString("zs"));
											wIndex.setTipt(indexObj.getString("tipt"));
											wIndex.setDes(indexObj.getString("des"));
											weatherIndexs.add(wIndex);
										}	
										
										JSONArray weather_data = new JSONArray(reuslts.getString("weather_data"));
										for (int k = 0; k < weather_data.length(); k++) {
											JSONObject wearObj =weather_data.getJSONObject(k);
												// Within a result, day 0 reuses wi, which already
												// holds the date, status, city, PM2.5 and indexes;
												// later days get a fresh WeatherInfo with only
												// per-day fields, so three days give three entries
												// and only the first has indexes.
												if(k == 0){
													wi.setWeatherIndexs(weatherIndexs);
												}else{
													wi=new WeatherInfo();
												}
												wi.setWeek(wearObj.getString("date"));
												wi.setDayPictureUrl(wearObj.getString("dayPictureUrl"));
												wi.setNightPictureUrl(wearObj.getString("nightPictureUrl"));
												wi.setWeather(wearObj.getString("weather"));
												wi.setWind(wearObj.getString("wind"));
												wi.setTemperature(wearObj.getString("temperature"));
												weatherInfos.add(wi);
										}
									}
									
								} else {
									return;
								}
						} else {
							Log.i(TAG, "访问失败: " + responseCode);
						}
						// 响应结果返回到主线程去显示
						Message msg = Message.obtain();
						msg.what=0;
						Handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Releases the connection on every path, including the early return.
						if (conn != null) {
							conn.disconnect();
						}
		
					}
		
				}

	}).start();
}
/**
 * Reads the whole stream into memory, decodes it once with the platform default charset to look
 * for a gbk or gb2312 marker, then decodes it again with the charset chosen.
 */
private String getStringFromInputStream(InputStream is) throws IOException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	byte[] buffer = new byte[1024];
	int len = -1;

	// 将输入流出入到字节数组输出流中
	while ((len = is.read(buffer)) != -1) {
		baos.write(buffer, 0, len);
	}
	// Closes the caller's stream, so it cannot be read again.
	is.close();
	String html = baos.toString();
	String charset = "utf-8";
	// A match anywhere in the body, not only in a header, switches decoding to gbk.
	if (html.contains("gbk") || html.contains("gb2312")
			|| html.contains("GBK") || html.contains("GB2312")) {
		charset = "gbk";
	}

	String html1 = new String(baos.toByteArray(), charset);
	// 最终得到的字符串
	baos.close();
	return html1;
}

}
