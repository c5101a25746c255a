/*
 * Shows search results for the text typed into et_search. Tapping the search button trims the text
 * and, if the network check passes, clears the shared result list, resets to page one and sends a
 * GET request. The callback parses the reply into Information items and binds them to the
 * XListView through a new adapter. A loading animation on imageView runs while a request is
 * pending and is stopped on success, on a parse error and on failure. Each request also attaches
 * the pull-to-refresh and load-more handlers to the list.
 */
package www.wrt.huishare.w2_home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import www.wrt.huishare.parser.InformationParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.HomeSearchAdapter;
import www.wrt.huishare.widget.XListView;

/**
 * 搜索结果
 */
public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {
	private HomeSearchActivity context;
	private ImageButton iv_back;
	private TextView tv_title;
	private XListView aListView;
	private ImageButton ib_search;
	private EditText et_search;
	private String search;
	/**
	 * Static, so every instance of this activity shares it and other classes can reach it; it is
	 * cleared before each page-one load and again in onSuccess.
	 */
	public static ArrayList<Information> allList = new ArrayList<Information>();
	protected HomeSearchAdapter informationAdapter;
	/**
	 * Page number sent with each request; pull-to-refresh and a new search reset it to 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private ImageView imageView,imageView_notchecknet;
	private AnimationDrawable ad;
	private RelativeLayout rl_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_community_information);
		getIntent();
		context = this;
		initviews();
		AppContext.activityList.add(this);
	}

	private void initviews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("搜索结果");
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rl_search=(RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.VISIBLE);
		et_search=(EditText) findViewById(R.id.et_search);
		ib_search=(ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		imageView=(ImageView) findViewById(R.id.imageView);
		// The cast requires imageView's drawable in the layout to be an AnimationDrawable,
		// otherwise onCreate throws ClassCastException.
		ad=(AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet=(ImageView) findViewById(R.id.imageView_notchecknet);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Hides the soft keyboard through et_search's window token before the activity
			// finishes, so the keyboard does not stay open over the previous screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
			this.context.finish();
			break;
		case R.id.ib_search:
			search=et_search.getText().toString().trim();
			 // With no network, the loading image is hidden and the no-network image is shown; the
			 // list keeps its earlier content.
			 if (Util.checkNet(this.context)) {
	                allList.clear();
	                currentPage = 1;
                    initListView();
	            }else{
	            	imageView.setVisibility(View.GONE);
	                imageView_notchecknet.setVisibility(View.VISIBLE);
	           }
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initListView() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/noticelist");// 接口地址
		params.addQueryStringParameter("version", "1");
		// proId is read from the stored user's property_id preference, with null as the default
		// when the key is missing.
		params.addQueryStringParameter("proId",Util.getSharedUser(context).getString("property_id", null));
		params.addQueryStringParameter("search", search);
		// Values are sent as strings; a new search sends page=1 and pageSize=20.
		params.addQueryStringParameter("page",currentPage + "");
		params.addQueryStringParameter("pageSize",pageSize + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Stopping a running animation before start() makes it replay from its
						// first frame; the no-network image is hidden once a request begins.
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView_notchecknet.setVisibility(View.GONE);
						ad.start();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The list is cleared here too, so each response replaces the shown
						// results rather than adding to them.
						allList.clear();
						String result = String.valueOf(responseInfo.result);
						LogUtil.s("搜索结果:" + result);
						if (result != null) {
							try {
								InformationParser merchantParer = new InformationParser();
								ArrayList<Information> merchant = merchantParer.getInformation(result);
								// When the parser returns no items, a toast reports it and the
								// list is bound empty.
								if (merchant.size() == 0) {
									Util.Toast(context, "小慧没用帮您搜索到内容 :(");
								}
								if (merchant != null && !merchant.isEmpty()) 
								{
									allList.addAll(merchant);
								}
								// A new adapter is built on every response, wrapping the same
								// static list.
								informationAdapter = new HomeSearchAdapter(HomeSearchActivity.this,allList);
								aListView.setAdapter(informationAdapter);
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
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
					}
				});

		// This listener is registered again on every request.
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			/*
			 * 下拉刷新
			 */
			public void onRefresh() {
				try {
					// Refresh shows the loading image and hides the list until onSuccess shows it
					// again; onLoad then closes the header at once, because the request runs
					// asynchronously.
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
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
				onLoad(aListView);
			}

			/*
			 * 加载更多
			 */
			public void onLoadMore() {
				try {
					currentPage = currentPage + 1;
					Thread.sleep(1000);// 加载更多的过程，默认给线程加一个1秒中的延迟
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
