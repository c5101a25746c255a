/*
 * Lists the current user's entries from api.php (s=member/myself, type=3) in an XListView with
 * pull-to-refresh and paging. Rows are parsed with MyReleaseParser.getCarJoin. They are appended
 * to the static allList and bound through a MyReleaseNeighborhoodAdapter that gets "3" and
 * NeighbourCarSharingDetailActivity. currentPage is the shared cursor: refresh sets it to 1,
 * load-more adds one, and a failed request takes that step back.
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
import www.wrt.huishare.activity.domain.MyRelease;
import www.wrt.huishare.adapter.MyReleaseNeighborhoodAdapter;
import www.wrt.huishare.parser.MyReleaseParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.NeighbourCarSharingDetailActivity;
import www.wrt.huishare.widget.XListView;

/**
 * 我参与的拼车
 */
public class MyParticipateCarFragment extends Fragment {
	private int currentPage = 1;// 当前页
	private int pageSize = 20;// 每页多少条数据
	private XListView aListView;
	/**
	 * Static, so every instance shares it; each first load and refresh clears it, and pages are
	 * then appended.
	 */
	public static ArrayList<MyRelease> allList = new ArrayList<MyRelease>();
	protected MyReleaseNeighborhoodAdapter myAdapter;
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework adds the view to the container itself.
		return inflater.inflate(R.layout.ft_vip_order, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Finds the views through the activity once, so it must come before any request or
		// listener uses them.
		initview();
		if (Util.checkNet(getActivity())) {
			// Drops rows an earlier instance left in the static list before page 1 loads.
			allList.clear();
			initMerchantAllListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
	}
	private void initview() {
		// Unlike the request method, the list is looked up only here and reused by every later
		// request.
		aListView = (XListView) getActivity().findViewById(R.id.listview_merchantall);
		imageView = (ImageView) getActivity().findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) getActivity().findViewById(R.id.imageView_notchecknet);
	}

	/**
	 * 连接网络加载数据
	 */
	public void initMerchantAllListView() {
		// 我参与的顺风车
		RequestParams params = new RequestParams();
		// 设置请求参数
		params.addQueryStringParameter("s", "member/myself");
		params.addQueryStringParameter("version", "1");
		// Null if shared preferences hold no user_id.
		params.addQueryStringParameter("userId", Util.getSharedUser(getActivity()).getString("user_id", null));
		params.addQueryStringParameter("type", "3");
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
						// Stopped first because start() ignores an animation that is already
						// running.
						ad.start();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						if (result != null) {
							try {
								MyReleaseParser merchantParer = new MyReleaseParser();
								ArrayList<MyRelease> merchant = merchantParer.getCarJoin(result);
								// A null or empty page adds nothing, but the adapter is still
								// rebuilt over the current rows.
								if (merchant != null&& !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								
								// A new adapter over all of allList each time, so the list shows
								// every page since the last clear.
								myAdapter = new MyReleaseNeighborhoodAdapter(getActivity(), 
										allList,"3",NeighbourCarSharingDetailActivity.class);
								aListView.setAdapter(myAdapter);
								if(ad.isRunning()){
									ad.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								// A parse error hides the loading image; currentPage keeps its
								// value, unlike the network-failure path.
								e.printStackTrace();
								if(ad.isRunning()){
									ad.stop();
								}
								imageView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Takes back the step load-more made, so the next load-more asks again for
						// the page that failed: if the request for page 4 fails, the cursor
						// returns to 3. Page 1 is never lowered.
						if (currentPage > 1) {
							currentPage = currentPage - 1;
						}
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
					imageView.setVisibility(View.VISIBLE);
					// The loading image stays in place of the list until page 1 comes back.
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(getActivity())) {
						currentPage = 1;
						allList.clear();
						initMerchantAllListView();
					}else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called as soon as the request is sent, so the pull header and footer close
				// without waiting for the response.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					// Raised before the request so it asks for the next page; onFailure lowers it
					// again.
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
	 * Stops both the pull and the load-more states and sets the last-refresh text.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
