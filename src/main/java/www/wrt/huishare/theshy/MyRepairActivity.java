/*
 * Shows the current user's repair requests as a paged, pull-to-refresh list loaded from the
 * server, with a button that opens the release screen in repair mode. onCreate binds the views
 * and, if the network check passes, calls initMerchantAllListView, which posts a request for page
 * currentPage with type "0". On success it appends the parsed Maintenance items to the static
 * allList, sets empty-state views and rebuilds the adapter. The XListView listener reloads:
 * refresh resets to page 1 and clears the list, load-more advances the page. onRestart resets to
 * page 1 and reloads, and an animation on imageView runs while a request is pending.
 */
package www.wrt.huishare.theshy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import www.wrt.huishare.activity.domain.Maintenance;
import www.wrt.huishare.adapter.MaintenanceAdapter;
import www.wrt.huishare.parser.MaintenanceParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.PropertyServicesReleaseActivity;
import www.wrt.huishare.widget.XListView;

public class MyRepairActivity extends BaseActivity {

	private Context context;
	private ImageView iv_empty;
	private TextView tv_msg;
	private ImageView imageView;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;
	private XListView aListView;
	/**
	 * Static, so all instances share one list; it grows page by page until currentPage is 1 again
	 * or a refresh clears it.
	 */
	public static ArrayList<Maintenance> allList = new ArrayList<Maintenance>();
	protected MaintenanceAdapter CollAdapter;
	/**
	 * One-based page index; load-more increments it, while refresh and onRestart reset it to 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppContext.activityList.add(this);
		// Must run before initview, because findViewById only finds views once the layout is set.
		setContentView(R.layout.activity_my_repair);
		initview();

		// Without network the loader is hidden and the no-network image is shown; loading waits
		// for a refresh or onRestart.
		if (Util.checkNet(context)) {
			allList.clear();
			initMerchantAllListView();

		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

	}

	private void initview() {
		imageView = (ImageView) findViewById(R.id.imageView);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		// The image's drawable must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
		ImageButton ib_back = (ImageButton) findViewById(R.id.iv_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt_release = (Button) findViewById(R.id.bt_release);
		bt_release.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRepairActivity.this,
						PropertyServicesReleaseActivity.class);
				// Sends mode 1 and a title as extras; MyAdviceActivity opens the same screen with
				// mode 3.
				intent.putExtra("actionfb", 1);
				intent.putExtra("title", "报修发布");
				startActivity(intent);
			}
		});

	}

	public void initMerchantAllListView() {
		// Only page 1 starts from an empty list; a request for page 3 after pages 1 and 2 of 20
		// items each grows the list from 40 to 60.
		if (currentPage == 1) {
			allList.clear();
		}
		aListView = (XListView) findViewById(R.id.listview_merchantall);

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("s", "pro/property");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("page", "" + currentPage);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		// Property and village ids come from the stored user record, with null as the default when
		// a key is absent.
		params.addQueryStringParameter("proId", Util.getSharedUser(context)
				.getString("property_id", null));
		params.addQueryStringParameter("vid", Util.getSharedUser(context)
				.getString("village_id", null));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
						// Stopping first makes the animation restart from its first frame if it is
						// already running.
						if (ad.isRunning()) {
							ad.stop();
						}
						ad.start();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						imageView_notchecknet.setVisibility(View.GONE);
						String result = String.valueOf(responseInfo.result);
						// The loader is stopped and hidden as soon as any response arrives, before
						// parsing, so it is gone even if parsing throws.
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						LogUtil.s("报修列表:" + result);

						try {
							if (result != null) {
								MaintenanceParser merchantParer = new MaintenanceParser();
								ArrayList<Maintenance> merchant = merchantParer
										.getGoodlists(result);
								// Empty-state views follow only this page's count, so an empty
								// later page shows them even though allList keeps earlier items.
								if (merchant.size() == 0) {
									iv_empty.setVisibility(View.VISIBLE);
									tv_msg.setVisibility(View.VISIBLE);

								} else {
									iv_empty.setVisibility(View.GONE);
									tv_msg.setVisibility(View.GONE);
								}
								if (merchant != null && !merchant.isEmpty()) {

									allList.addAll(merchant);
									// The no_data view follows the same per-page emptiness as
									// iv_empty and tv_msg.
									findViewById(R.id.no_data).setVisibility(
											View.GONE);
								} else {
									findViewById(R.id.no_data).setVisibility(
											View.VISIBLE);
								}
								LogUtil.s("数量的条数:" + allList.size());

								// A new adapter over the whole allList is set after each page, so
								// every loaded page is listed.
								CollAdapter = new MaintenanceAdapter(context,
										allList, "0");
								aListView.setAdapter(CollAdapter);

								aListView.setVisibility(View.VISIBLE);

							}
						} catch (Exception e) {
							// On a parse or view error the empty-state views are shown; the loader
							// was already hidden above.
							e.printStackTrace();
							iv_empty.setVisibility(View.VISIBLE);
							tv_msg.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only stops and hides the loader; list and empty-state
						// views keep their state.
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});

		// Registered again on every call, replacing the earlier listener with an equivalent one.
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);

					if (Util.checkNet(context)) {
						// Refresh restarts from page 1 with an empty list while the loader image
						// is shown.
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

				// Called right after the request is queued, since http.send returns at once, so
				// the pull indicators stop before the data arrives.
				onLoad(aListView);

			}

			@Override
			public void onLoadMore() {
				try {
					// Example: after the first page, currentPage goes from 1 to 2 and the new
					// items are appended, since the clear runs only on page 1.
					currentPage += 1;

					initMerchantAllListView();
				} catch (Exception e) {
					e.printStackTrace();
				}

				onLoad(aListView);
			}
		});

	}

	/**
	 * Ends both the refresh and the load-more states of the list and sets the time label in its
	 * header.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resetting to page 1 makes the reload clear allList first, so entries released on another
		// screen show up when the user returns.
		currentPage = 1;
		initMerchantAllListView();

	}
}
