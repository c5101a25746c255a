/*
 * Shows a paged list of the user's collected life entries, fetched from api.php with action
 * vip/commentList. onActivityCreated looks up the views and, when the network is up, clears the
 * shared list and sends the first request; otherwise it swaps the loading image for the no-network
 * image. Each response is parsed and appended to the static allList. The adapter wraps that list,
 * so later pages only need notifyDataSetChanged. Pull-to-refresh resets currentPage to 1 and
 * clears the list before refetching, while load-more increments currentPage and refetches.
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
import www.wrt.huishare.activity.domain.Collection;
import www.wrt.huishare.adapter.CollectionLifeAdapter;
import www.wrt.huishare.parser.CollectionParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

public class LifeCollectionFragment extends Fragment {

	private XListView aListView;
	private ImageView imageView;
	private ImageView imageView_notchecknet;// 无网络情况下才调用
	/**
	 * Frame animation taken from imageView's drawable; the cast fails unless that image's drawable
	 * is an AnimationDrawable.
	 */
	private AnimationDrawable ad;// 加载动画

	/**
	 * Static, so every instance of this fragment shares one list; the adapter is built on this
	 * same list object, which is why appending here and calling notifyDataSetChanged is enough to
	 * show new rows.
	 */
	public static ArrayList<Collection> allList = new ArrayList<Collection>();
	private int currentPage = 1;// 分页查询--代表当前页码
	private int pageSize = 20;// 分页查询--代表每页显示记录数
	protected CollectionLifeAdapter CollAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_vip_order2, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the network check, since both branches touch imageView.
		initview();
		if (Util.checkNet(getActivity())) {
			allList.clear();
			initMerchantAllListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Looks the views up through the activity rather than the inflated view, so the ids are
	 * resolved across the activity's whole view hierarchy.
	 */
	private void initview() {

		// 控件
		imageView = (ImageView) getActivity().findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) getActivity().findViewById(
				R.id.imageView_notchecknet);
		aListView = (XListView) getActivity().findViewById(
				R.id.listview_merchantall);

	}

	public void initMerchantAllListView() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "vip/commentList");
		params.addQueryStringParameter("version", "1");
		// user_id is read from the shared user preferences and falls back to null when none is
		// stored.
		params.addQueryStringParameter("userId", Util.getSharedUser(
				getActivity()).getString("user_id", null));
		// Starts at 1; the first pull-up sends page=2 with pageSize=20.
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

						// Stopping first makes the animation restart from its first frame if a
						// previous request left it running.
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
								CollectionParser merchantParer = new CollectionParser();
								ArrayList<Collection> merchant = merchantParer
										.getLife(result);
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// The adapter is created on the first successful response; later
								// pages reuse it over the same allList.
								if (CollAdapter == null) {
									CollAdapter = new CollectionLifeAdapter(
											getActivity(), allList);
									aListView.setAdapter(CollAdapter);
								} else {
									CollAdapter.notifyDataSetChanged();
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
								aListView.setVisibility(View.VISIBLE);
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});

		// The listener is set again on every request, not only the first.
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			// 下拉刷新
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);

					if (Util.checkNet(getActivity())) {
						currentPage = 1;
						allList.clear();
						initMerchantAllListView();
					} else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 停止刷新
				onLoad(aListView);
			}

			// 上拉加载更多
			public void onLoadMore() {

				try {
					// Moves to the next page; its rows are appended to allList rather than
					// replacing it.
					currentPage++;
					initMerchantAllListView();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 停止加载
				onLoad(aListView);
			}
		});

	}

	/**
	 * Ends both the pull-down and pull-up indicators and sets the refresh label; the callers run
	 * it right after the request is sent, not when the response arrives.
	 */
	private void onLoad(final XListView aListView) {

		aListView.stopRefresh();
		aListView.stopLoadMore();
		aListView.setRefreshTime("刚刚");

	}

}
