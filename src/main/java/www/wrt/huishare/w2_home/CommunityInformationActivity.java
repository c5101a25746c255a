/*
 * Loads the community notice list for the user's saved property, village and user id into a
 * pull-to-refresh XListView. onCreate binds the views, then clears the static allList and calls
 * initListView when the network is available. initListView POSTs the request with the current page
 * and page size, then refills allList from the parsed reply and sets a new adapter. It also
 * installs the refresh and load-more listener. A pull-down refresh resets the page to 1, clears
 * the list and calls initListView again, and onLoad ends the list's refresh and load-more states.
 */
package www.wrt.huishare.w2_home;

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
import www.wrt.huishare.activity.domain.Information;
import www.wrt.huishare.adapter.InformationAdapter;
import www.wrt.huishare.parser.InformationParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

public class CommunityInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private CommunityInformationActivity context;
	/**
	 * Static list shared by all instances; it is cleared in onCreate, on refresh and at the start
	 * of every successful response.
	 */
	public static ArrayList<Information> allList = new ArrayList<Information>();

	private XListView aListView;
	protected InformationAdapter informationAdapter;
	private ImageButton iv_back;
	private String proId;
	private String vid;
	/**
	 * Sent as the "page" and "pageSize" strings; with the initial values the request carries
	 * page=1 and pageSize=20.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private ImageView imageView;
	private ImageView iv_empty;
	private TextView tv_msg;
	private AnimationDrawable ad;
	private ImageView imageView_notchecknet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_community_information);
		context = this;
		initviews();
		
			// The list is cleared only when a request is about to be made; without a network the
			// no-network image replaces the loading image.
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
		imageView = (ImageView) findViewById(R.id.imageView);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initListView() {
        // Logs property id, village id and user id joined by "***" and "-", each null if not
        // stored.
        LogUtil.s(Util.getSharedUser(context).getString("property_id", null)+"***"+Util.getSharedUser(context).getString("village_id", null)+"-"+Util.getSharedUser(context).getString("user_id", null));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/noticelist");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("proId",Util.getSharedUser(context).getString("property_id", null));// 物业id
		params.addQueryStringParameter("vid",Util.getSharedUser(context).getString("village_id", null));// 社区id
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		// Concatenating with "" turns the int into its decimal string, e.g. 1 becomes "1".
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}
					@Override
					public void onStart() {
						if (ad.isRunning()) {
							ad.stop();
						}
						ad.start();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Each success replaces the list contents with the parsed reply rather
						// than appending to them.
						allList.clear();
						String result = String.valueOf(responseInfo.result);
						LogUtil.s("社区咨询数据:"+result);
						try {
							if (result != null) {
								InformationParser merchantParer = new InformationParser();
								ArrayList<Information> merchant = merchantParer.getInformation(result);
								// Null or empty parse shows the empty-state views; a non-empty one
								// hides them again, so a later filled reply clears an earlier
								// empty state.
								if (merchant == null || merchant.size() == 0) {
									iv_empty.setVisibility(View.VISIBLE);
									tv_msg.setVisibility(View.VISIBLE);
								}else{
									iv_empty.setVisibility(View.GONE);
									tv_msg.setVisibility(View.GONE);
								}
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// A fresh adapter is set on each response instead of notifying the
								// previous one.
								informationAdapter = new InformationAdapter(context,allList);
								aListView.setAdapter(informationAdapter);
								if (ad.isRunning()) {
									ad.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (ad.isRunning()) {
								ad.stop();
							}
							imageView.setVisibility(View.GONE);
							aListView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
						Util.Toast(context, "加载失败");
					}
				});
		aListView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						try {
							// The loading image is shown and the list hidden before the network
							// check, so the spinner covers the reload; with no network the
							// no-network image replaces it.
							imageView.setVisibility(View.VISIBLE);
							aListView.setVisibility(View.GONE);
							if (Util.checkNet(context)) {
							    // Page is reset to 1 and the list cleared so the reload starts
							    // from the first page.
							    currentPage = 1;
							    allList.clear();
							    initListView();
							} else {
								imageView.setVisibility(View.GONE);
								imageView_notchecknet.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The HTTP send returns at once and the result arrives later in the
						// callback, so this ends the pull-to-refresh state as soon as the request
						// starts, not when data arrives.
						onLoad(aListView);
					}
					@Override
					public void onLoadMore() {
						try {
							currentPage = currentPage + 1;
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						onLoad(aListView);
					}
				});

	}

	/**
	 * 控件加载成功时的调用函数
	 * @param mListView
	 */
	private void onLoad(XListView mListView) {
		// Both states are stopped whichever one triggered the call, and the refresh time label is
		// set to the fixed "just now" text.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
