/*
 * Shows a paged list of hotels for the city and keyword passed in the launching intent. When the
 * device is online, onCreate and initviews start the first request, and initListView posts it with
 * the page and page size. initListView parses the response into Hotel objects, appends them to the
 * static allList and shows them through a new adapter. Pull-to-refresh resets to page 1 and
 * reloads. Load-more raises the page number and requests again. A frame animation runs as the
 * loading indicator while a request is pending.
 */
package www.wrt.huishare.w0_guide;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Hotel;
import www.wrt.huishare.adapter.HotelAdapter;
import www.wrt.huishare.parser.HotelParser;
import www.wrt.huishare.utils.Logger;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

public class HotelListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so one list is shared by every instance of this activity and keeps its contents
	 * after the activity finishes.
	 */
	public static ArrayList<Hotel> allList = new ArrayList<Hotel>();
	protected HotelAdapter hotelAdapter;
	private XListView aListView;
	private RequestParams params;
	private String keyword, cityname;
	/**
	 * One-based page number sent with each request. Refresh resets it to 1, load-more raises it,
	 * and a failed request lowers it unless it is already 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private HotelListActivity context;
	private AnimationDrawable ad;
	private ImageButton iv_back;
	private ImageView imageView,imageView_notchecknet;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_hotel_list);
		Intent intent=getIntent();
		cityname=intent.getStringExtra("cityname");
		keyword = intent.getStringExtra("keyword");
		context = this;
		params=new RequestParams();
		initviews();
		AppContext.activityList.add(this);		
	}

	private void initviews() {
		iv_back=(ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The cast requires the layout to give this ImageView an AnimationDrawable.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);		
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		// The list listeners are set only inside initListView, so with no network at start neither
		// the refresh nor the load-more listener is registered.
		if(Util.checkNet(context)){
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Each call builds a fresh set of query parameters for the current page. It also
	 * re-registers both list listeners every time it runs.
	 */
	private void initListView() {
		params = new RequestParams();
		params.addQueryStringParameter("s", "Hotal/hotalList");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("city", cityname);
		params.addQueryStringParameter("keyword", keyword);
		params.addQueryStringParameter("page", String.valueOf(currentPage));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,new RequestCallBack<String>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onStart() {
				// Stopping first makes start replay the animation from its first frame when an
				// earlier request left it running.
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The shared static list is emptied only when the first page arrives, so a
				// load-more result is appended to the earlier pages.
				if (currentPage == 1) {
					allList.clear();
				}
				String result = String.valueOf(responseInfo.result);
				if (result != null) {
					// If parsing throws, the stack trace is printed and the loading image and
					// hidden list stay as they were.
					try {
						HotelParser merchantParer = new HotelParser();
						ArrayList<Hotel> merchant = merchantParer.getHotels(result);
						if(merchant!=null&&!merchant.isEmpty()){
							allList.addAll(merchant);							
						}
						// A new adapter is built over the whole combined list on each success. For
						// example, page 2 with 20 more hotels gives an adapter over 40 items.
						hotelAdapter = new HotelAdapter(HotelListActivity.this, allList);
						aListView.setAdapter(hotelAdapter);
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(HttpException error, String msg) {
				if (ad.isRunning()) {
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
				aListView.setVisibility(View.VISIBLE);
				Util.Toast(context, "加载失败");
				// Example: load-more raises the page from 2 to 3, the request fails, and the page
				// drops back to 2, so the next load-more asks for page 3 again.
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Logger.i("点击了ListView");
			}});

		aListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				try {
					// Shows the loading image in place of the list until a response arrives. With
					// no network, it shows the no-network image instead, and the list stays
					// hidden.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if(Util.checkNet(context)){
						currentPage = 1;	
						allList.clear();
						initListView();
					}else{
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The request is sent asynchronously by xUtils, so the refresh header is stopped
				// right after sending rather than when the response arrives.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					// The page number goes up before the request is sent and is lowered again if
					// the request fails.
					currentPage++;
					initListView();			
				} catch (Exception e) {
					e.printStackTrace();
				}				
				onLoad(aListView);
			}
		});
	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators and sets the refresh-time label,
	 * because either listener may call it.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}	
}
