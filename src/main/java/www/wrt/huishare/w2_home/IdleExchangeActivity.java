/*
 * Lists flea-market exchange items page by page. onCreate and onRestart check the network, reset
 * to page one, clear the shared list and send a POST request. Each response is parsed into
 * IdleExchange items, appended to allList and bound to the XListView through a new adapter.
 * Load-more raises currentPage before requesting, and a failed or unparsable load lowers it again.
 * Pull-to-refresh restarts from page one. The release button opens IdleExchangeIssuedActivity.
 */
package www.wrt.huishare.w2_home;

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
import www.wrt.huishare.activity.domain.IdleExchange;
import www.wrt.huishare.adapter.IdleExchangeAdapter;
import www.wrt.huishare.parser.IdleExchangeParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 跳蚤市场(闲置交换)的交易生活
 */
public class IdleExchangeActivity extends BaseActivity implements View.OnClickListener {
	private IdleExchangeActivity context;
	private ImageButton iv_back;
	private XListView aListView;
	private Button bt_release;// 我要发布
	/**
	 * Static, so every instance of this activity shares it; it is cleared before each page-one
	 * load and grows by up to pageSize items per later page.
	 */
	private static ArrayList<IdleExchange> allList = new ArrayList<IdleExchange>();
	private IdleExchangeAdapter exchangeAdapter;
	/**
	 * Holds the page sent with the next request: 1 after create, restart or refresh, and one
	 * higher after each load-more unless that load fails.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private ImageView imageView, imageView_notchecknet;
	private AnimationDrawable ad;
	private ImageView iv_empty;
	private TextView tv_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_idle_exchange);
		context = this;
		initviews();
		// Data is requested only if the network check passes; otherwise the no-network image
		// replaces the loading image.
		if (Util.checkNet(context)) {
			allList.clear();
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		AppContext.activityList.add(this);
	}

	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The cast requires imageView's drawable in the layout to be an AnimationDrawable.
		ad = (AnimationDrawable) imageView.getDrawable();

		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_msg = (TextView) findViewById(R.id.tv_msg);

		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
		bt_release = (Button) findViewById(R.id.bt_release);
		bt_release.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.context.finish();
			break;
		case R.id.bt_release:/* 我要发布 */
			// Coming back from the publish screen triggers onRestart, which reloads the list from
			// page one.
			startActivity(new Intent(context, IdleExchangeIssuedActivity.class));
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs on every return to this activity, not only from the publish screen, so
		// any return refetches page one and drops pages loaded earlier.
		if (Util.checkNet(context)) {
			currentPage = 1;
			allList.clear();
			initListView();
			imageView_notchecknet.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}

	}

	// 初始化数据
	private void initListView() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "survey/fetchList");// 接口地址
		// propertyId is read from the stored user's village_id preference, with null as the
		// default.
		params.addQueryStringParameter("propertyId",Util.getSharedUser(context).getString("village_id", null));
		params.addQueryStringParameter("page",currentPage + "");
		params.addQueryStringParameter("pageSize",pageSize + "");
		HttpUtils http = new HttpUtils();
		// The request uses POST, but the values are still added as query-string parameters.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (ad.isRunning()) {
						ad.stop();
					}
					imageView_notchecknet.setVisibility(View.GONE);
					ad.start();
				}
                @Override
				public void onLoading(long total, long current,boolean isUploading) {
				}
                @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = String.valueOf(responseInfo.result);
					LogUtil.s("闲置交换内容---->>result:"+ result);
					try {
						if (result != null) {
							IdleExchangeParser merchantParer = new IdleExchangeParser();
							ArrayList<IdleExchange> merchant = merchantParer.getIdleExchange(result);
							// The empty image and message are shown only when this response and
							// the items already loaded are both empty.
							if(merchant.size()==0 && allList.isEmpty()){
								iv_empty.setVisibility(View.VISIBLE);
								tv_msg.setVisibility(View.VISIBLE);
							}else{
								iv_empty.setVisibility(View.GONE);
								tv_msg.setVisibility(View.GONE);
							}
							if (merchant != null && !merchant.isEmpty()) {
								allList.addAll(merchant);
							}
							// A fresh adapter is set on each page; after load-more the earlier
							// scroll position is restored.
							int position = aListView.getFirstVisiblePosition();
							exchangeAdapter = new IdleExchangeAdapter(
									IdleExchangeActivity.this, allList);
							aListView.setAdapter(exchangeAdapter);
							// On page one the list is left at its top; on later pages the saved
							// first visible row is restored.
							if (currentPage > 1) {
								aListView.setSelection(position);
							}
							if (ad.isRunning()) {
								ad.stop();
							}
							imageView.setVisibility(View.GONE);
							aListView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						// Parse errors stop the animation, hide the loading image and show the
						// list view again.
						if (currentPage > 1) {
							// Example: page 3 fails to parse, so currentPage goes from 3 back to 2
							// and the next load-more asks for page 3 again; page 1 is never
							// lowered below 1.
							currentPage = currentPage - 1;
						}
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
					}
				}
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure lowers the page the same way but leaves the list's visibility
                // unchanged.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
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
					// Refresh hides the list behind the loading image until a successful response
					// shows it again.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						currentPage = 1;
						allList.clear();
						initListView();// 初始化ListView
					} else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onLoad runs straight after the request is sent, so the header closes before the
				// response arrives.
				onLoad(aListView);
			}

			// 加载更多
			public void onLoadMore() {
				try {
					// The counter advances before the request; a failed load steps it back, so
					// that page is requested again next time.
					currentPage = currentPage + 1;
					// The new page is appended to allList in onSuccess rather than replacing it.
					initListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}
		});
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the header's last-refresh text to
	 * "刚刚" ("just now").
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
