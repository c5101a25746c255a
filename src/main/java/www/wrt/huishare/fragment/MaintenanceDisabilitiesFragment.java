/*
 * Fetches pages of Maintenance records from api.php (s=pro/property, type=0) into an XListView
 * with pull-to-refresh and load-more. Each response is appended to the static allList and rebound
 * through a new MaintenanceAdapter built with "0". A no_data view follows whether the latest page
 * had rows, and the scroll position is kept when later pages arrive. currentPage is reset to 1 by
 * refresh and raised by load-more, and the next request sends it.
 */
package www.wrt.huishare.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Maintenance;
import www.wrt.huishare.adapter.MaintenanceAdapter;
import www.wrt.huishare.parser.MaintenanceParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

public class MaintenanceDisabilitiesFragment extends Fragment {
	private int currentPage = 1;// 当前页
	private int pageSize = 20;// 每页多少条数据
	private XListView aListView;
	/**
	 * Static and shared by every instance; it is cleared before the first load and each refresh.
	 */
	public static ArrayList<Maintenance> allList = new ArrayList<Maintenance>();
	protected MaintenanceAdapter CollAdapter;
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_maintenance, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views come from the activity, so this needs the fragment's view already attached.
		initview();
		if (Util.checkNet(getActivity())) {
			allList.clear();
			initMerchantAllListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
	}
	
	private void initview() {
		imageView = (ImageView) getActivity().findViewById(R.id.imageView);
		// The drawable must be an AnimationDrawable, or this cast throws.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) getActivity().findViewById(R.id.imageView_notchecknet);
	}

	/**
	 * 连接网络加载数据
	 */
	public void initMerchantAllListView() {
		aListView = (XListView) getActivity().findViewById(R.id.listview_merchantall);
		RequestParams params = new RequestParams();
		// 设置请求参数
		params.addQueryStringParameter("s", "pro/property");
		params.addQueryStringParameter("version", "1");
		// Null when shared preferences hold no user_id.
		params.addQueryStringParameter("userId", Util.getSharedUser(getActivity()).getString("user_id", null));
		params.addQueryStringParameter("type", "0");
		// After two load-more gestures from page 1, this sends "3", with pageSize "20".
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// 请求
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if(ad.isRunning()){
							ad.stop();
						}
						// start() ignores a running animation, so it is stopped first to restart
						// from frame one.
						ad.start();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						// The try covers the view lookups too, so a missing no_data view takes the
						// same path as a parse error.
						try {
							if (result != null) {
									MaintenanceParser merchantParer = new MaintenanceParser();
									ArrayList<Maintenance> merchant = merchantParer.getGoodlists(result);
									if (merchant != null&& !merchant.isEmpty()) {
										allList.addAll(merchant);
										// no_data follows only the page just parsed, not how many
										// rows allList already holds.
										getActivity().findViewById(R.id.no_data).setVisibility(View.GONE);
									}else {
										getActivity().findViewById(R.id.no_data).setVisibility(View.VISIBLE);
									}
									// Read before setAdapter, since binding a new adapter puts the
									// list back at its top.
									int position = aListView.getFirstVisiblePosition();
									CollAdapter = new MaintenanceAdapter(getActivity(),allList,"0");
									aListView.setAdapter(CollAdapter);
									if (currentPage > 1) {
										// Skipped on page 1 so a fresh load starts at the top; on
										// later pages, a user at row 35 stays at row 35 and the
										// new rows appear below.
										aListView.setSelection(position);
									}
									if(ad.isRunning()){
										ad.stop();
									}
									imageView.setVisibility(View.GONE);
									aListView.setVisibility(View.VISIBLE);
							 }
						} catch (Exception e) {
							// On failure the animation stops and the loading image hides; the list
							// is left as it was.
							e.printStackTrace();
							if(ad.isRunning()){
								ad.stop();
							}
							imageView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(ad.isRunning()){
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});

		// 设置可拉动
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				try {
					// The loading image replaces the list until the new first page arrives.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(getActivity())) {
						currentPage = 1;
						// Cleared before the request so page 1 is not appended to the old rows.
						allList.clear();
						initMerchantAllListView();
					}else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called as soon as the request is sent, so the header and footer close before the
				// data arrives.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					// Raised before the request, which then asks for the next page.
					currentPage = currentPage + 1;
					initMerchantAllListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}
		});
	}

	/**
	 * Closes both the pull header and the load-more footer, and sets the last-refresh label.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
