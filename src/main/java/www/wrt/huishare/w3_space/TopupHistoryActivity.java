/*
 * Shows the signed-in user's recharge records in a pull-to-refresh XListView. onCreate binds the
 * views through initview. When Util.checkNet passes, it empties the shared static list and calls
 * initMerchantAllListView, which sends an asynchronous GET. That request's callbacks run the
 * loading animation, fill allList from the parsed response and attach a fresh adapter. A pull-down
 * refresh repeats the same clear-and-fetch path; when the check fails, the loading image is hidden
 * and the no-network image is shown instead.
 */
package www.wrt.huishare.w3_space;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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
import www.wrt.huishare.adapter.TopupHistoryAdapter;
import www.wrt.huishare.entity.RechargeModel;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 充值记录
 */

public class TopupHistoryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the list is shared by every instance and outlives the activity; each fetch clears
	 * it first so records are not appended a second time.
	 */
	public static ArrayList<RechargeModel> allList = new ArrayList<RechargeModel>();
	private ImageButton iv_back;
	private TopupHistoryAdapter adapter;
	private XListView aListView;
	private TopupHistoryActivity context;
	private ImageView imageView;
	private AnimationDrawable loadingAnimation;
	private ImageView imageView_notchecknet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_top_up_history);
		context = TopupHistoryActivity.this;
		// Must run before the request below, because the request callbacks use loadingAnimation,
		// imageView and aListView, which initview assigns.
		initview();

		if (Util.checkNet(context)) {
			allList.clear();
			initMerchantAllListView();// 网络请求加载列表
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the user_id read from the shared user preferences as a query parameter, or null when
	 * none is stored. On success the parsed records are appended to allList, a new adapter over it
	 * replaces the old one, and the loading image is swapped for the list.
	 */
	private void initMerchantAllListView() {

		RequestParams params2 = new RequestParams();
		params2.addQueryStringParameter("s", "Recharge/notes");
		params2.addQueryStringParameter("version", "1");
		params2.addQueryStringParameter("userId",
				Util.getSharedUser(context).getString("user_id", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params2,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 开始加载动画
						if (loadingAnimation.isRunning()) {
							loadingAnimation.stop();
						}
						loadingAnimation.start();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求成功
						String result = String.valueOf(responseInfo.result);
						if (result != null) {
							try {
								ArrayList<RechargeModel> merchant = RechargeModel
										.getRecharges(result);
								// A null or empty parse result leaves allList as it is but still
								// installs the adapter, so the list is shown empty.
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								adapter = new TopupHistoryAdapter(context, allList);
								aListView.setAdapter(adapter);
								// 加载完成
								if (loadingAnimation.isRunning()) {
									loadingAnimation.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
								if (loadingAnimation.isRunning()) {
									loadingAnimation.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
								Util.Toast(context, "加载失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败，停止加载动画
						if (loadingAnimation.isRunning()) {
							loadingAnimation.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});
	}

	private void initview() {
		//返回
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.imageView);
		// The drawable set on this ImageView in the layout must be an AnimationDrawable, or this
		// cast throws a ClassCastException.
		loadingAnimation = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);


		aListView = (XListView) findViewById(R.id.iv_list);
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				listOnRefresh();
			}

			@Override
			public void onLoadMore() {
				listOnLoadMore();

			}
		});
	}
	/**
	 * Hides the list and shows the loading image before refetching, so the user sees the spinner
	 * until a success callback makes the list visible again.
	 */
	private void listOnRefresh() {
		try {
			imageView.setVisibility(View.VISIBLE);
			aListView.setVisibility(View.GONE);

			if (Util.checkNet(context)) {
				allList.clear();
				initMerchantAllListView();// 网络请求加载列表
			} else {
				imageView.setVisibility(View.GONE);
				imageView_notchecknet.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is asynchronous, so this runs right after it is sent, and the refresh header
		// stops without waiting for the response.
		onLoad(aListView);

	}

	private void listOnLoadMore() {
		
	}
	/**
	 * 停止刷新、重置时间
	 */
	private void onLoad(XListView xListView) {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;

		default:
			break;
		}
	}

}
