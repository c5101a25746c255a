/*
 * Lists the signed-in user's own released activities, split into two lists parsed from one server
 * response. The flow matches the exchange screen: onCreate binds the header and the loader. Only
 * when Util.checkNet reports a connection does initListView look up both list views and send a GET
 * with type 2; offline, the screen just shows the no-network image. onStart runs the loading
 * animation, and onSuccess fills the two static lists from getNeighborhood and getNeighborhood2
 * with one adapter each. The failure and error paths stop the animation and hide the loader.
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
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.ActionDetailActivity;
import www.wrt.huishare.w2_home.IdleExchangeIssuedActivity;
import www.wrt.huishare.widget.MyListView;
import www.wrt.huishare.widget.XListView;

public class MyReleaseNeighborhoodActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton iv_back;
	private ImageView imageView, imageView_notchecknet;
	private AnimationDrawable ad;
	private TextView tv_type_name;
	/**
	 * Static lists shared across instances; both are cleared at the start of each successful
	 * response before being refilled.
	 */
	public static ArrayList<MyRelease> allList = new ArrayList<MyRelease>();
	public static ArrayList<MyRelease> allList2 = new ArrayList<MyRelease>();
	private MyListView aListView, aListView2;
	private MyReleaseNeighborhoodActivity context;
	protected MyReleaseNeighborhoodAdapter myAdapter;
	/**
	 * Nothing here changes currentPage or pageSize, so each request asks for page 1 with 20 items.
	 */
	private int currentPage = 1;
	private int pageSize = 20;// 条目数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_my_release_list);
		context = this;
		initviews();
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
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		tv_type_name.setText("我发布的活动");
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The loading image's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;
		case R.id.bt_release:
			startActivity(new Intent(context, IdleExchangeIssuedActivity.class));
			break;

		default:
			break;
		}
	}

	private void initListView() {
		// The list views are looked up here rather than in initviews, so they stay null on the
		// offline path, which never calls this method.
		aListView = (MyListView) findViewById(R.id.listview_merchantall);
		aListView2 = (MyListView) findViewById(R.id.listview_merchantall2);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "member/myself");
		params.addQueryStringParameter("version", "1");
		// The stored user_id, or null when none is saved.
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("page", "" + currentPage);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// start() is ignored while the animation is running, so stopping it first
						// makes the animation restart from its first frame.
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

						allList.clear();
						allList2.clear();
						String result = String.valueOf(responseInfo.result);
						LogUtil.s("邻里拼车:" + result);
						if (result != null) {
							try {
								MyReleaseParser merchantParer = new MyReleaseParser();
								ArrayList<MyRelease> merchant = merchantParer
										.getNeighborhood(result);
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// Each adapter receives the type string "2" and
								// ActionDetailActivity.class alongside its list; both lists are
								// given the same pair.
								myAdapter = new MyReleaseNeighborhoodAdapter(
										MyReleaseNeighborhoodActivity.this,
										allList, "2", ActionDetailActivity.class);
								aListView.setAdapter(myAdapter);
								ArrayList<MyRelease> merchant2 = merchantParer
										.getNeighborhood2(result);
								if (merchant2 != null && !merchant2.isEmpty()) {
									allList2.addAll(merchant2);
								}
								MyReleaseNeighborhoodAdapter exchangeAdapter2 = new MyReleaseNeighborhoodAdapter(
										MyReleaseNeighborhoodActivity.this,
										allList2, "2", ActionDetailActivity.class);
								aListView2.setAdapter(exchangeAdapter2);
								aListView2.setVisibility(View.VISIBLE);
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
								Util.Toast(context, "加载失败");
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
	}

	/**
	 * Ends both the refresh and load-more states of the given XListView and sets its refresh-time
	 * label.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
