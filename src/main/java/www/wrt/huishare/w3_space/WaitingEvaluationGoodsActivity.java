/*
 * Lists the user's orders awaiting review (type "3") in a paged XListView with pull-to-refresh and
 * load-more. Results collect in the static allList, which is cleared on create when online and on
 * refresh. initListView sends a GET with the stored user id and the current page, then appends the
 * parsed orders and rebuilds the adapter. onLoadMore raises currentPage and calls initListView
 * again. A failed request lowers the page back so the same page can be asked for again.
 */
package www.wrt.huishare.w3_space;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import www.wrt.huishare.activity.domain.TheOrder;
import www.wrt.huishare.adapter.WaitingEvaluationGoodsAdapter;
import www.wrt.huishare.parser.TheOrderParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;
import www.wrt.huishare.widget.XListView.IXListViewListener;

public class WaitingEvaluationGoodsActivity extends BaseActivity implements OnClickListener{

	private XListView aListView;
	private AnimationDrawable ad;
	private ImageView imageView;
	private ImageView imageView_notchecknet;
	protected WaitingEvaluationGoodsAdapter orderAdapter;
	/**
	 * Static, so the context and the list outlive any single instance and are shared by all of
	 * them.
	 */
	public static WaitingEvaluationGoodsActivity context = null;
	public static ArrayList<TheOrder> allList = new ArrayList<TheOrder>();
	/**
	 * One-based page number: load-more raises it, refresh resets it to 1, and a failure above page
	 * 1 lowers it.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private TextView tv_typename;
	private ImageButton iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_waiting_pay);
		
		context = this;
		initClassifyView();
		// When offline, no request is made; the loading image is swapped for the no-network image.
		if(Util.checkNet(context)){
			allList.clear();
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		// Registered in the app-wide activity list.
		AppContext.activityList.add(this);
	}

	private void initClassifyView() {
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		tv_typename.setText("待评论");
		imageView = (ImageView) findViewById(R.id.imageView);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
		
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Each call finds the list again, sends one page request and sets the refresh listener again.
	 */
	public void initListView()  {
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "order/userOrder");
		params.addQueryStringParameter("version", "1");
		// The user id comes from the stored user preferences, with null as the default.
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("type", "3");
		// E.g. currentPage 3 with pageSize 20 sends page=3&pageSize=20.
		params.addQueryStringParameter("page", currentPage+"");
		params.addQueryStringParameter("pageSize", pageSize+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php",params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Stopped first so the loading animation restarts from its first frame.
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				if (result!=null) {

					try {
						TheOrderParser merchantParer = new TheOrderParser();
						ArrayList<TheOrder> merchant = merchantParer.getTheOrderPay(result);
						// An empty or null parse adds nothing, but the adapter is still rebuilt
						// below.
						if(merchant!=null&&!merchant.isEmpty()){
							allList.addAll(merchant);
						}

						// The position is saved before setAdapter replaces the adapter; on pages
						// after the first it is restored, so load-more keeps the user's place.
						int firstVisible = aListView.getFirstVisiblePosition();
						orderAdapter = new WaitingEvaluationGoodsAdapter(context, allList);
						aListView.setAdapter(orderAdapter);
						if (currentPage > 1) {
							aListView.setSelection(firstVisible);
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
						Util.Toast(context, "数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the load-more increment; page 1 is never lowered.
				if (currentPage > 1) {
					currentPage--;
				}
				if (ad.isRunning()) {
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
			}
		});
		aListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				try {
					// Shows the loading image and hides the list until the new first page arrives.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if(Util.checkNet(context)){
						currentPage=1;
						allList.clear();
						initListView();
					}else{
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs right after the request is sent, not when it completes, so the header and
				// footer indicators stop at once.
				onLoad(aListView);
				
			}
			
			@Override
			public void onLoadMore() {
				try {
					currentPage++;
					initListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
				
			}
		});
		
	}
	/**
	 * Ends both the refresh and load-more indicators and sets the time label.
	 */
	private void onLoad(XListView lv) {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}
	@Override
	public void onBackPressed() {
		// Finishes the screen and then still lets the superclass handle back.
		finish();
		super.onBackPressed();
	}
}
