/*
 * Shows the current user's orders awaiting shipment. They are requested in pages of 20 from the
 * order endpoint with type 1 and gathered in a static list for an XListView. onCreate binds the
 * views, checks the network, clears the list, and calls initMerchantAllListView. That method sends
 * an asynchronous GET, parses the reply with getTheOrderPay, appends the orders, and hooks
 * pull-to-refresh and load-more back to itself. A frame animation plays while each request runs,
 * and onDestroy drops the static instance reference if it still points at the closing screen.
 */
package www.wrt.huishare.w3_space;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import www.wrt.huishare.activity.domain.TheOrder;
import www.wrt.huishare.adapter.WaitingSendGoodsAdapter;
import www.wrt.huishare.parser.TheOrderParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 待发货
 */
public class WaitingSendGoodsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Most recently created instance; set in onCreate and cleared in onDestroy only if it still
	 * refers to that same instance.
	 */
	public static WaitingSendGoodsActivity context = null;

	/**
	 * Static list shared by all instances; onCreate and onRefresh clear it, and each successful
	 * response appends a page.
	 */
	public static ArrayList<TheOrder> allList = new ArrayList<>();
	private XListView aListView;
	private ImageView imageView;
	private ImageView imageView_notchecknet;
	private AnimationDrawable ad;
	private ImageButton iv_back;
	// 订单数据适配器
	protected WaitingSendGoodsAdapter orderAdapter;
	private TextView tv_typename;

	/** 当前页 */
	private int currentPage = 1;
	/** 每页显示个数 */
	private int pageSize = 20;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_waiting_pay);
		context = this;
		initClassifyView();
		// 判断网络
		if (Util.checkNet(context)) {
			// 清空集合中的数据
			allList.clear();
			// Reached only with network; otherwise the no-network image shows and neither a
			// request nor list listeners are set up.
			initMerchantAllListView();
		} else {
			// 显示无网络页面
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		// 添加Activity到列表
		AppContext.activityList.add(this);
	}
	
	/** 
	 * 实例化
	 */
	private void initClassifyView() {
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		tv_typename.setText("待发货");
		
		imageView = (ImageView) findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);

		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 所有数据展示
	 */
	public void initMerchantAllListView() {
		aListView = (XListView) findViewById(R.id.listview_merchantall);

		// 加载网络数据
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s",
				"order/userOrder");
		params.addQueryStringParameter("version", "1");
		
		// A missing stored user id is sent as null.
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id",null));
		params.addQueryStringParameter("type", "1");

		// currentPage starts at 1 and rises by one per pull-up; with pageSize 20, the second
		// pull-up sends page=3.
		params.addQueryStringParameter("page", "" + currentPage);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// 启动加载动画
						if (ad.isRunning()) {
							// Stopping before start() makes the animation restart from frame one
							// when a previous request left it running.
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
						LogUtil.s("待发货界面数据---->>result"+result);
						/**
						 * 解析Json数据
						 */
						if (result != null) {
							try {
								TheOrderParser merchantParer = new TheOrderParser();
								ArrayList<TheOrder> merchant = merchantParer
										.getTheOrderPay(result);

								// Null or empty results leave allList as it was; the adapter step
								// below still runs.
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}

								if (orderAdapter == null) {
									// Built with the activity itself rather than the static
									// context field; only the first response creates it, and later
									// ones just notify it.
									orderAdapter = new WaitingSendGoodsAdapter(WaitingSendGoodsActivity.this, allList);
									aListView.setAdapter(orderAdapter);
								} else {
									orderAdapter.notifyDataSetChanged();
								}
								
								// 停止动画
								if (ad.isRunning()) {
									ad.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);

							} catch (Exception e) {
								e.printStackTrace();
								// A parse error still hides the loading image and shows the list
								// with its previous rows.
								if (ad.isRunning()) {
									ad.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 停止加载动画
						if (ad.isRunning()) {
							ad.stop();
						}
						// A failure hides only the loading image and leaves the list's visibility
						// unchanged.
						imageView.setVisibility(View.GONE);
					}
				});

		//XListView 上拉加载和下拉刷新
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				try {

					// The loading image replaces the list while the first page is fetched again.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						currentPage = 1;
						// 清空集合中的数据
						allList.clear();
						initMerchantAllListView();
					} else {
						// 显示无网络页面
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				// 上拉加载
				try {
					// The page is advanced before the request, so the new rows are appended to
					// those already shown.
					currentPage += 1;
					initMerchantAllListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs right after sending, so both indicators stop before the response is
				// handled.
				onLoad(aListView);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the reference; this check avoids clearing
		// that one.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	private void onLoad(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onBackPressed() {
		// Ends this screen with no navigation elsewhere.
		finish();
		super.onBackPressed();
	}

}
