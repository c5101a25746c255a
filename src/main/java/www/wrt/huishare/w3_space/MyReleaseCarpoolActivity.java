/*
 * Lists the user's own carpool posts, 20 per page, in an XListView with pull-to-refresh and
 * load-more. Each request carries the current page number. Page 1 clears the static allList; later
 * pages append to it. After every reply the adapter is rebuilt over the whole list. A looping
 * animation plays while a request runs, and a no-network image replaces it when offline. Refresh
 * resets to page 1, load-more advances the page, and a failed request steps it back.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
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
import www.wrt.huishare.activity.domain.MyRelease;
import www.wrt.huishare.adapter.MyReleaseNeighborhoodAdapter;
import www.wrt.huishare.parser.MyReleaseParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.IdleExchangeIssuedActivity;
import www.wrt.huishare.w2_home.NeighbourCarSharingDetailActivity;
import www.wrt.huishare.widget.XListView;

//我发布的拼车
public class MyReleaseCarpoolActivity extends BaseActivity implements View.OnClickListener{

	private MyReleaseCarpoolActivity context;
	private ImageButton iv_back;
	private TextView tv_type_name;
	private XListView  aListView;
	private ImageView imageView;//正在加载
	private ImageView imageView_notchecknet;//没有网络
	protected MyReleaseNeighborhoodAdapter myAdapter;
	/**
	 * Because it is static, this list outlives the activity and is shared by every instance.
	 * onCreate and onRefresh clear it before loading page 1.
	 */
	public static ArrayList<MyRelease> allList = new ArrayList<MyRelease>();
	private AnimationDrawable ad;//定义动画加载
	/**
	 * This 1-based page number is sent as "page". onRefresh resets it to 1, onLoadMore raises it,
	 * and onFailure lowers it again.
	 */
	private int currentPage=1;//当前页
	private int pageSize=20;//每页记录数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_my_release_carpool);
		context=this;
		initviews();
		// Without a network, no request is sent, and the spinner is swapped for the no-network
		// image.
		if (Util.checkNet(context)) {
			allList.clear();
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		AppContext.activityList.add(this);
	}
	
	//初始化控件
	private void initviews(){
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		tv_type_name.setText("我发布的拼车");

		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);// 正在加载
		// The loading image's drawable must be an AnimationDrawable, or this cast throws.
		ad = (AnimationDrawable) imageView.getDrawable();// 定义动画加载
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);// 没有网络
	}
	
//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			context.finish();
			break;
		case R.id.bt_release:
			startActivity(new Intent(context, IdleExchangeIssuedActivity.class));
			break;
		}

	}
	
	/**
	 * This runs for the first load and again for every refresh and load-more. Each call looks up
	 * the list view again and sets its listener again.
	 */
	private void initListView() {
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "member/myself");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		// The adapter is created below with this same "3".
		params.addQueryStringParameter("type", "3");//获取数据类型
		// For example, after two load-mores this sends page=3 with pageSize=20.
		params.addQueryStringParameter("page", currentPage + "");// 当前页
		params.addQueryStringParameter("pageSize", pageSize + "");// 每页记录数
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Stopping first makes an animation that is already running restart from
						// its first frame.
						if (ad.isRunning()) {
							ad.stop();
						}
					ad.start();// 开始加载动画
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The first page replaces the whole list; later pages are appended to it.
						if (currentPage == 1) {
							allList.clear();
						}
						String result = String.valueOf(responseInfo.result);
						if (result != null) {
							try {
								MyReleaseParser merchantParer = new MyReleaseParser();
								// When the parser returns null or an empty list, nothing is
								// appended, but the adapter is still rebuilt and the list is
								// shown.
								ArrayList<MyRelease> merchant = merchantParer.getNeighborhood(result);
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// Rebuilding the adapter over allList makes the list show every
								// page loaded so far.
								myAdapter = new MyReleaseNeighborhoodAdapter(MyReleaseCarpoolActivity.this, allList,"3", NeighbourCarSharingDetailActivity.class);
								aListView.setAdapter(myAdapter);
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
								Util.Toast(context, "加载失败");
							}

						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Rolling back the page means the next load-more asks for the same page
						// again.
						if (currentPage > 1) {
							currentPage--;
						}
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});
		

		aListView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				try {
					// The list stays hidden behind the spinner until onSuccess makes it visible
					// again.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						currentPage = 1;
						allList.clear();
						initListView();
					} else {
						imageView.setVisibility(View.GONE);// 正在加载
						imageView_notchecknet.setVisibility(View.VISIBLE);// 没有网络
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// http.send is asynchronous, so the refresh header stops as soon as the request is
				// sent, not when the reply arrives.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					// The page grows before the request; a failed request steps it back.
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
	 * This stops both the refresh and load-more indicators and sets the last-refresh label to the
	 * fixed text "刚刚".
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
