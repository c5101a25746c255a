/*
 * Shows the signed-in user's VIP orders in a paged pull-to-refresh list fetched over HTTP. Once
 * the activity exists it looks up the views, then clears the shared order list and requests page
 * one if the network is up, or shows the no-network image if not. Each response is appended to
 * allList and a new adapter is built from it. Pull-down resets to page one and clears the list,
 * pull-up moves to the next page and keeps earlier rows, and a tapped row opens the detail screen
 * with that order's id.
 */
package www.wrt.huishare.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.TheOrder;
import www.wrt.huishare.adapter.TheOrderAdapter;
import www.wrt.huishare.parser.TheOrderParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.VipOrderDetailActivity;
import www.wrt.huishare.widget.XListView;

/**
 * VIP订单页
 */
public class VIPOrderFragment extends Fragment {
	private int currentPage = 1;//默认加载第一页
	private int pageSize = 20;//每页20条数据
	private XListView aListView;
	private AnimationDrawable ad;
	/**
	 * Static, so it is shared by every instance of this fragment and outlives it; it is cleared
	 * before each first-page load so pages are not added twice.
	 */
	public static ArrayList<TheOrder> allList = new ArrayList<TheOrder>();
	protected TheOrderAdapter orderAdapter;
	private ImageView imageView;
	private ImageView imageView_notchecknet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view_ac_order_all = inflater.inflate(R.layout.ft_vip_order, null);
		return view_ac_order_all;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initview has to run first because the request callbacks use imageView, ad and
		// imageView_notchecknet.
		initview();
		if (Util.checkNet(this.getActivity())) {
			//如果有网络，就要清空一次所有数据，然后在加载数据即可。
			allList.clear();
			initMerchantAllListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

	}

	private void initview() {
		// Views are looked up on the activity, so the fragment's layout must already be attached
		// when onActivityCreated runs; the loading image's drawable must be an AnimationDrawable
		// or the cast fails.
		imageView = (ImageView) this.getActivity().findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) this.getActivity().findViewById(R.id.imageView_notchecknet);
	}

	/**
	 * Called once for every page; each call binds the click and refresh listeners again and sends
	 * one GET for currentPage.
	 */
	public void initMerchantAllListView() {
		aListView = (XListView) this.getActivity().findViewById(R.id.listview_merchantall);
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getActivity(), VipOrderDetailActivity.class);
				// Row positions are offset by one, so tapping position 1 opens allList.get(0).
				in.putExtra("orderId", allList.get(position - 1).getOid());//把订单编号传进去
				startActivity(in);
			}
		});
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "order/userAll");
		params.addQueryStringParameter("version", "1");
		// The user id comes from shared preferences and is null when none is stored.
		params.addQueryStringParameter("userId", Util.getSharedUser(getActivity()).getString("user_id", null));
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("page", "" + currentPage);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				LogUtil.s("VIP订单界面--->>" + result);
				// Ends the refresh or load-more indicator before parsing, so it stops even if
				// parsing throws.
				onLoad(aListView);
				if (result != null) {
					try {
						TheOrderParser merchantParer = new TheOrderParser();
						ArrayList<TheOrder> merchant = merchantParer.getTheOrder(result);
						if (merchant != null && !merchant.isEmpty()) {
							allList.addAll(merchant);
						}
						// The scroll position is read before the new adapter resets the list and
						// is restored only for later pages, so a load-more keeps the user's place.
						int position = aListView.getFirstVisiblePosition();
						orderAdapter = new TheOrderAdapter((BaseActivity) getActivity(), allList, "vip");
						aListView.setAdapter(orderAdapter);
						if (currentPage > 1) {
							aListView.setSelection(position);
						}
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						// The no-network image only appears when no list is showing; rows already
						// loaded stay visible after a failed load-more.
						if (aListView.getVisibility() != View.VISIBLE) {
							imageView_notchecknet.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the page step taken by onLoadMore: a failure on page 3 puts currentPage
				// back to 2, so the next pull-up asks for page 3 again.
				if (currentPage > 1) {
					currentPage--;
				}
				onLoad(aListView);
				if (ad.isRunning()) {
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
				if (aListView.getVisibility() != View.VISIBLE) {
					imageView_notchecknet.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStart() {
				// Stopping a running animation before start makes it replay from its first frame.
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});

		//list的刷新监听事件
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			//下拉刷新  加载最新数据 清空数据
			@Override
			public void onRefresh() {

				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(getActivity())) {
						currentPage = 1;
						//如果有网络，就要清空一次所有数据，然后在加载数据即可。
						allList.clear();
						initMerchantAllListView();
					} else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
						onLoad(aListView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			//上拉加载更多 不清空之前数据
			@Override
			public void onLoadMore() {
				try {
					// The page is raised before the request and lowered again in onFailure if the
					// request fails.
					currentPage += 1;
					initMerchantAllListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resets both the pull-down and the pull-up indicator, whichever one is active, and stamps the
	 * refresh time.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
