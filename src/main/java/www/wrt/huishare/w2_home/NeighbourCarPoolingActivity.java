/*
 * Shows a paged list of car-pooling entries for the user's village, fetched by POST from
 * Constants.NEIGHBOUR_CAR_SHARING and parsed with Gson into NeighboursActionModel objects. First
 * creation, onRestart and pull-down all request page 1 and replace the list, while pull-up
 * requests the next page and appends to it. Each trigger rebuilds the shared fields params,
 * currentPage and is_refresh before calling getNewAction, and the response callback reads
 * is_refresh to choose between replacing and appending. After a response, the refresh indicator is
 * closed through the handler two seconds later, or at once on failure.
 */
package www.wrt.huishare.w2_home;

import android.app.Activity;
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

import www.wrt.huishare.R;
import www.wrt.huishare.adapter.NeighbourCarPllingActionAdapter;
import www.wrt.huishare.entity.NeighboursActionModel;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CustomProgressDialog;

public class NeighbourCarPoolingActivity extends Activity{
	private PullToRefreshListView listView;
	private NeighbourCarPllingActionAdapter adapter;
	private List<NeighboursActionModel> news;
	private Gson gson = new Gson();
	/**
	 * Being static, one client is shared by every instance of this activity.
	 */
	private static final HttpUtils http = new HttpUtils(10000);
	private String village_id;
	private ImageView iv_empty;
	private TextView tv_msg;
	private TextView tx_release;
	
	//定义Handler
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			closeRefresh();
		};
	};
	private RequestParams params;
	/**
	 * currentPage is the page sent with the next request, and is_refresh tells the callback to
	 * replace the list (true) or append to it (false).
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private boolean is_refresh = true;
	private CustomProgressDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_neighbours_sharing);
		initView();
	}
	
	public void back(View v){
		finish();
	}

	private void initView() {
		iv_empty = (ImageView)findViewById(R.id.iv_empty);
		tv_msg   = (TextView)findViewById(R.id.tv_msg);
		tx_release = (TextView)findViewById(R.id.tx_release);
		tx_release.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(NeighbourCarPoolingActivity.this,NeighboursActionRelease.class);
				in.putExtra("type", "car");
				startActivity(in);
			}
		});
		listView = (PullToRefreshListView)findViewById(R.id.new_action_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new MyRefreshListener());
		news = new ArrayList<>();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 进入到车辆拼车详情页面
				Intent in = new Intent(NeighbourCarPoolingActivity.this, NeighbourCarSharingDetailActivity.class);
				// List positions are offset by one from the news list, so tapping position 1 opens
				// news index 0.
				in.putExtra("action_id", news.get(position-1).getId());
				in.putExtra("uId", news.get(position-1).getUid());
				startActivity(in);
			}
		});
		
		// village_id is null when the preference is absent, and it is sent as proId either way.
		village_id = Util.getSharedUser(this).getString("village_id", null);
		params = new RequestParams();
		params.addQueryStringParameter("proId", village_id);
		params.addQueryStringParameter("type",  "0");
		params.addQueryStringParameter("page", currentPage+"");// 页编码
		params.addQueryStringParameter("pageSize", pageSize+"");// 每页条数
		
		// The progress dialog is shown only for this first load, and both callbacks dismiss it if
		// it is still showing.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("");
		dialog.show();
		getNewAction();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the foreground reloads page 1 and reads village_id from preferences again.
		currentPage = 1;
		params = new RequestParams();
		village_id = Util.getSharedUser(this).getString("village_id", null);
		params.addQueryStringParameter("proId", village_id);
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("page", currentPage+"");// 页编码
		params.addQueryStringParameter("pageSize", pageSize+"");// 每页条数
		
		is_refresh = true;
		listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
		getNewAction();
	}
	
	private void getNewAction(){
		http.send(HttpRequest.HttpMethod.POST, Constants.NEIGHBOUR_CAR_SHARING, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				closeRefresh();
				ToastUtils.show(NeighbourCarPoolingActivity.this, "请检查网络...");
				// Only a failed pull-up rolls the page back; for example, a failed request for
				// page 3 leaves currentPage at 2.
				if (!is_refresh) {
					currentPage--;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					JSONObject obj = new JSONObject(resultInfo.result);
					LogUtil.s("邻里拼车:"+resultInfo.result);
					// 服务器正常返回
					if (obj.getString("success").trim().equals("1")) {
						if (is_refresh) {
							// Replacing reassigns news, which is why the adapter below is rebuilt
							// over the new list.
							news = gson.fromJson(obj.getString("data"), new TypeToken<List<NeighboursActionModel>>() {
							}.getType());
						}else {
							List<NeighboursActionModel> datas = new ArrayList<>();
							datas = gson.fromJson(obj.getString("data"), new TypeToken<List<NeighboursActionModel>>() {
							}.getType());
							// An empty page undoes the increment from onPullUpToRefresh and shows
							// a "no more" toast.
							if (datas == null || datas.size() == 0) {
								ToastUtils.show(NeighbourCarPoolingActivity.this, "没有更多了...");
								currentPage--;
							}
							news.addAll(datas);
						}
						if (news.size()==0) {
							iv_empty.setVisibility(View.VISIBLE);
							tv_msg.setVisibility(View.VISIBLE);
						}else {
							iv_empty.setVisibility(View.GONE);
							tv_msg.setVisibility(View.GONE);
						}
						// The adapter is recreated on every successful response rather than
						// notified of changes.
						adapter = new NeighbourCarPllingActionAdapter(NeighbourCarPoolingActivity.this, news);
						listView.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The delayed message is sent even when parsing throws or success is not "1", so
				// the indicator still closes.
				handler.sendEmptyMessageDelayed(1, 2000);// 耗时操作后关闭刷新
			}
		});
	}
	
	class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A pull-down always restarts at page 1 with freshly built parameters.
			currentPage = 1;
			params = new RequestParams();
			params.addQueryStringParameter("proId", village_id);
			params.addQueryStringParameter("type", "0");
			params.addQueryStringParameter("page", currentPage+"");// 页编码
			params.addQueryStringParameter("pageSize", pageSize+"");// 每页条数
			
			is_refresh = true;
			listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
			getNewAction();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number goes up before the request and is rolled back on failure or an
			// empty page, so the next pull-up asks for the same page again.
			currentPage ++;
			params = new RequestParams();
			params.addQueryStringParameter("proId", village_id);
			// Like a pull-down, this request sends the "type" parameter.
			params.addQueryStringParameter("type", "0");
			params.addQueryStringParameter("page", currentPage+"");// 页编码
			params.addQueryStringParameter("pageSize", pageSize+"");// 每页条数
			
			// false makes the callback append the returned page to news instead of replacing it.
			is_refresh = false;
			getNewAction();
		}
		
	}
	
	/**
	 * The back key finishes the activity, and the event is still passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//关闭刷新
	private void closeRefresh(){
		// onRefreshComplete is called only while a refresh is in progress, so the delayed handler
		// message does nothing once the failure path has already closed it.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();//关闭刷新
		}
	}
}
