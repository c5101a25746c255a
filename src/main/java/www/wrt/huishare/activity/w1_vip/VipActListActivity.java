/*
 * Shows the goods of one merchant activity in a paged pull-to-refresh list, with a countdown clock
 * whose end time comes from the zongtime extra. Each request fetches page currentPage, 20 items at
 * a time, and appends the results to the static allList. The adapter is rebuilt over that list
 * each time, and the scroll position is restored for pages after the first. Refresh resets to page
 * 1 and clears the list, load-more moves to the next page, and a failed load moves the page back.
 */
package www.wrt.huishare.activity.w1_vip;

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
import www.wrt.huishare.activity.domain.VIPActGoodlists;
import www.wrt.huishare.adapter.VIPActGoodlistsAdapter;
import www.wrt.huishare.parser.VIPActGoodlistsParser;
import www.wrt.huishare.utils.Logger;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CustomDigitalClock;
import www.wrt.huishare.widget.XListView;

/**
 * 商家活动商品列表页面
 * 
 * 
 */
public class VipActListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared by every instance: cleared before the first load and on refresh, and appended to for
	 * each page.
	 */
	public static ArrayList<VIPActGoodlists> allList = new ArrayList<VIPActGoodlists>();
	private ImageButton iv_back;
	private XListView aListView;
	/**
	 * Starts at 1; incremented by load-more, decremented on failure while above 1, and reset to 1
	 * by refresh.
	 */
	protected int currentPage = 1;
	private String merchantid;// 商家id
	protected VIPActGoodlistsAdapter vipGoodlistsAdapter;
	private VipActListActivity context;
	private CustomDigitalClock time_main_end_time;
	private String zongtime;// 剩余时间
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;
	private String activityid;

	/**
	 * 初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_act_goods_list);
		Intent intent = getIntent();
		// 获取活动id
		activityid = intent.getStringExtra("activityid");
		// 获得剩余时间
		zongtime = intent.getStringExtra("zongtime");
		context = this;
		initviews();
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化控件
	 */
	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		time_main_end_time = (CustomDigitalClock) findViewById(R.id.time_main_end_time);

		// zongtime must be present and numeric; parseLong throws on null or non-numeric text.
		long endtime = Long.parseLong(zongtime);
		time_main_end_time.setEndTime(endtime);

		imageView = (ImageView) findViewById(R.id.imageView);
		// 获得图标的动画
		ad = (AnimationDrawable) imageView.getDrawable();

		// 显示无网络图片页面
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);

		if (Util.checkNet(context)) {
			// Cleared first so rows left by an earlier visit are not shown again.
			allList.clear();
			initListView();
		} else {
			// 把动画隐藏
			imageView.setVisibility(View.GONE);
			// 显示检查网络图片
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 点击事件触发
	 */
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
	 * 初始化视图
	 */
	private void initListView() {
		// Looks up the same view on every call, so refresh and load-more can call this method
		// again.
		aListView = (XListView) findViewById(R.id.listview_merchantall);

		// 调取商家活动中的商品列表
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "vip/actAll");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("activityId", activityid);
		// The page number goes out as text, together with a fixed page size of 20.
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", "20");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (ad.isRunning()) {
							ad.stop();
						}
						ad.start();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						if (result != null) {
							try {
								VIPActGoodlistsParser merchantParer = new VIPActGoodlistsParser();
								ArrayList<VIPActGoodlists> merchant = merchantParer
										.getMerchant(result);
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// Read before setAdapter resets the scroll. For example, a reader
								// at row 15 who loads page 2 is put back at row 15.
								int firstVisible = aListView.getFirstVisiblePosition();
								vipGoodlistsAdapter = new VIPActGoodlistsAdapter(
										VipActListActivity.this, allList);
								aListView.setAdapter(vipGoodlistsAdapter);
								if (currentPage > 1) {
									aListView.setSelection(firstVisible);
								}

								// 把动画隐藏
								imageView.setVisibility(View.GONE);
								// 显示列表
								aListView.setVisibility(View.VISIBLE);
								if (ad.isRunning()) {
									ad.stop();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (ad.isRunning()) {
									ad.stop();
								}
								// 把动画隐藏
								imageView.setVisibility(View.GONE);
								// The no-network image appears only if the list was never shown,
								// so a failed later page keeps the existing rows visible.
								if (aListView.getVisibility() != View.VISIBLE) {
									imageView_notchecknet.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (ad.isRunning()) {
							ad.stop();
						}
						// 把动画隐藏
						imageView.setVisibility(View.GONE);
						if (aListView.getVisibility() != View.VISIBLE) {
							imageView_notchecknet.setVisibility(View.VISIBLE);
						}
						// Moving the page back makes the next load-more request the same page
						// again.
						if (currentPage > 1) {
							currentPage--;
						}
					}
				});

		// Item clicks are only logged.
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.i("点击了ListView");
			}
		});
		// 设置支持下拉刷新、提供回调方法
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Shows the loading animation and hides the list until the new first page arrives.
				try {
					// 显示页面加载动画
					imageView.setVisibility(View.VISIBLE);
					// 隐藏列表
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						currentPage = 1;
						allList.clear();
						// 下载商品列表信息
						initListView();
					} else {
						// 把动画隐藏
						imageView.setVisibility(View.GONE);
						// 显示检查网络图片
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called right after the request starts, not when it finishes, so the refresh
				// indicator stops at once.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {// 点击加载更多
				try {
					// The page moves forward before the request, and the failure callback undoes
					// this.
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
	 * 结束刷新和加载更多
	 */
	private void onLoad(XListView aListView) {
		// Stops both the refresh and load-more indicators and labels the last refresh time as
		// "刚刚".
		aListView.stopRefresh();
		aListView.stopLoadMore();
		aListView.setRefreshTime("刚刚");

	}
}
