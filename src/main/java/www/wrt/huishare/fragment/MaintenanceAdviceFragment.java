/*
 * Shows a paged list of maintenance advice entries from api.php with action pro/property and type
 * 2. onActivityCreated binds the views and starts the first load when the network is up; otherwise
 * it shows the no-network image. Each load parses the response into Maintenance items and appends
 * them to the static allList. On page 1 it binds a fresh adapter, while later pages only notify
 * the existing one. Pull-to-refresh restarts at page 1 with an empty list, and load-more advances
 * the page, which onFailure rolls back.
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

/**
 * @fuctionName : 维护建议
 *
 */
public class MaintenanceAdviceFragment extends Fragment {
	private XListView aListView;
	/**
	 * Static, so every instance shares this list, and each adapter is built on the same object.
	 */
	public static ArrayList<Maintenance> allList = new ArrayList<Maintenance>();
	private ImageView imageView;
	private ImageView imageView_notchecknet;
	private AnimationDrawable ad;// 加载动画
	private int currentPage = 1;// 分页查询--代表当前页码
	private int pageSize = 20;// 分页查询--代表每页显示记录数
	/**
	 * Rebuilt on every page-1 response and reused for later pages.
	 */
	protected MaintenanceAdapter CollAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_maintenance, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
	 * @category 初始化
	 */
	private void initview() {
		// 控件
		imageView = (ImageView) getActivity().findViewById(R.id.imageView);
		// The cast requires the loading image's drawable to be an AnimationDrawable.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) getActivity().findViewById(
				R.id.imageView_notchecknet);

	}

	/**
	 * 加载维护建议列表（type=2）
	 */
	public void initMerchantAllListView() {
		// Found through the activity, so the id resolves anywhere in its hierarchy; it is looked
		// up again on every load.
		aListView = (XListView) getActivity().findViewById(
				R.id.listview_merchantall);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/property");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(
				getActivity()).getString("user_id", null));
		// type 2 is sent with every page, and the adapter below receives the same code as the
		// string "2".
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Stopping before starting makes the animation restart from its first
						// frame.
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
								MaintenanceParser merchantParer = new MaintenanceParser();
								ArrayList<Maintenance> merchant = merchantParer
										.getGoodlists(result);
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// currentPage == 1 covers both the first load and every refresh,
								// so a refreshed list always gets a new adapter over the cleared
								// allList.
								if (CollAdapter == null || currentPage == 1) {
									CollAdapter = new MaintenanceAdapter(
											getActivity(), allList, "2");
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
						// Rolls back the page advanced by onLoadMore; at page 1 nothing changes,
						// so a failed first load keeps asking for page 1.
						if (currentPage > 1) {
							currentPage--;
						}
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});

		aListView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);

					if (Util.checkNet(getActivity())) {
						// Resets paging and empties the shared list so the refetched page 1 is not
						// appended to old rows.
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
					// Advances to the next page; its rows are appended after the ones already in
					// allList.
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
	 * @category 停止刷新和加载
	 * @param aListView
	 */
	private void onLoad(final XListView aListView) {

		// Ends both list indicators and sets the refresh label; the callers run this right after
		// sending the request, not when it completes.
		aListView.stopRefresh();
		aListView.stopLoadMore();
		aListView.setRefreshTime("刚刚");
	}
}
