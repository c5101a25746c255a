/*
 * Lists neighbourhood activities for the user's village, with pull-down refresh, pull-up paging, a
 * detail screen per item and a button that opens the release screen. Setup builds first-page
 * params and shows a progress dialog before the first request. onRestart and pull-down rebuild
 * first-page params with is_refresh set; pull-up moves to the next page with it cleared.
 * getNewAction POSTs the params; when "success" is "1" it replaces or appends items from the
 * "data" array, toggles the empty view and rebuilds the adapter. A handler ends the refresh
 * indicator two seconds after a success; a failure ends it at once and rolls back the page.
 */
package www.wrt.huishare.w2_home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.adapter.HomeNeighboursAdapter;
import www.wrt.huishare.entity.NeighboursActionModel;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CustomProgressDialog;

public class HomeNeighboursActivity extends BaseActivity {
	private PullToRefreshListView listView;
	/**
	 * Static, so every instance shares one client built with a 10000 timeout argument.
	 */
	private static final HttpUtils http = new HttpUtils(10000);
	private List<NeighboursActionModel> news;
	private HomeNeighboursAdapter adapter;

	private Gson gson = new GsonBuilder().create();

	private String village_id;
	private RequestParams params;
	private int currentPage = 1; 
	private int pageSize = 20; 

	/**
	 * Read in getNewAction to choose between replacing news and appending to it; each request sets
	 * it first.
	 */
	private boolean is_refresh = true; // 是刷新还是加载
	private CustomProgressDialog dialog;
	private ImageView iv_empty;
	private TextView tv_msg;
	private TextView tx_release;

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_neighbours_action);
		initView();
		AppContext.activityList.add(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 初始化数据，重新添加一遍
		currentPage = 1; 
		params = new RequestParams();
		params.addQueryStringParameter("proId",
				Util.getSharedUser(this).getString("village_id", null));
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		is_refresh = true;
		listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
		getNewAction();
	}

	private void initView() {
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tx_release = (TextView) findViewById(R.id.tx_release);
		tx_release.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到邻里活动发布页面
				startActivity(new Intent(HomeNeighboursActivity.this,
						NeighboursActionRelease.class));
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.new_action_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new MyRefreshListener());
		news = new ArrayList<NeighboursActionModel>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent in = new Intent(HomeNeighboursActivity.this,
						ActionDetailActivity.class);
				in.putExtra("action_id",
						news.get(position - 1).getId());
				in.putExtra("action_type","1");
				in.putExtra("uid",
						news.get(position - 1).getUid());
				startActivity(in);
			}
		});

		village_id = Util.getSharedUser(HomeNeighboursActivity.this)
				.getString("village_id", null);

		// 创建添加参数
		params = new RequestParams();
		params.addQueryStringParameter("proId", village_id);
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		// The dialog is shown only for this first load; both callbacks dismiss it only if it is
		// still showing.
		this.dialog = CustomProgressDialog.createDialog(this);

		this.dialog.setMessage("");
		this.dialog.show();

		getNewAction();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeRefresh();
		};
	};

	private void closeRefresh() {
		// onRefreshComplete is called only while a refresh is shown, so a late handler message
		// does nothing.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			currentPage = 1; // 重新请求第一页数据
			params = new RequestParams();
			params.addQueryStringParameter("proId", village_id);
			params.addQueryStringParameter("page", currentPage + "");
			params.addQueryStringParameter("pageSize", pageSize + "");

			is_refresh = true;
			listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
			getNewAction();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage++;
			params = new RequestParams();
			params.addQueryStringParameter("proId", village_id);
			params.addQueryStringParameter("page", currentPage + "");
			params.addQueryStringParameter("pageSize", pageSize + "");
			is_refresh = false;
			getNewAction();
		}
	}

	private void getNewAction() {
		http.send(HttpRequest.HttpMethod.POST, Constants.NEIGHBOUR_ACTION, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed pull-up undoes its increment so the next pull-up asks for the
						// same page again, e.g. page 3 fails, the page returns to 2, and the next
						// pull-up requests 3 again.
						if (!is_refresh && currentPage > 1) {
							currentPage--;
						}
						closeRefresh();
						ToastUtils.show(HomeNeighboursActivity.this, "请检查网络...");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> resultInfo) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						LogUtil.s("邻里活动的数据" + resultInfo.result);
						try {
							JSONObject obj = new JSONObject(resultInfo.result);
							LogUtil.s("qu ni ma le ge bi de:"
									+ obj.getString("data"));
							// Any other value leaves news and the views unchanged, though the
							// refresh is still closed later.
							if (obj.getString("success").trim().equals("1")) {
								if (is_refresh) {
									// Refresh swaps in a new list, dropping every earlier page.
									news = gson
											.fromJson(
													obj.getString("data"),
													new TypeToken<List<NeighboursActionModel>>() {
													}.getType());
								} else {
									List<NeighboursActionModel> data = new ArrayList<NeighboursActionModel>();
									data = gson
											.fromJson(
													obj.getString("data"),
													new TypeToken<List<NeighboursActionModel>>() {
													}.getType());
									if (data != null && data.size() >= 0) {
									}
									// Pull-up appends the new page to the items already shown.
									news.addAll(data);
								}
								// The empty image and message show only when no items remain after
								// the update.
								if(news.size()==0){
									iv_empty.setVisibility(View.VISIBLE);
									tv_msg.setVisibility(View.VISIBLE);
								}else{
									iv_empty.setVisibility(View.GONE);
									tv_msg.setVisibility(View.GONE);
								}
								LogUtil.s("数据的长度:" + news.size());
								adapter = new HomeNeighboursAdapter(
										HomeNeighboursActivity.this,
										news);
								listView.setAdapter(adapter);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even when parsing throws, so the refresh indicator always closes
						// 2000 ms after a successful response.
						handler.sendEmptyMessageDelayed(1, 2000);
					}
				});
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
