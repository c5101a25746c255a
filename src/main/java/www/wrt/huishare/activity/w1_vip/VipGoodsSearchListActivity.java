/*
 * Lists VIP goods matching a search text taken from the intent, fetched page by page with GET,
 * with a sort tab above the list. initviews builds the sort tab and loads page 1 when the network
 * is up. initListView adds the search text, page and pageSize to params, sends the request, and
 * appends the parsed goods to the static allList that the adapter reads. A chosen sort, a refresh
 * and the first load restart at page 1 with allList cleared, and load-more asks for the next page
 * with new params.
 */
package www.wrt.huishare.activity.w1_vip;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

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
import www.wrt.huishare.activity.domain.VIPGoodlists;
import www.wrt.huishare.adapter.VIPGoodlistsAdapter;
import www.wrt.huishare.parser.VIPGoodlistsParser;
import www.wrt.huishare.utils.Logger;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.VipGoodRight;
import www.wrt.huishare.widget.VipGoodsListTabView;
import www.wrt.huishare.widget.XListView;

/***
 *  抢购VIP的商品列表的类型列表
 */
public class VipGoodsSearchListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so it is shared by every instance; it gathers all loaded pages, and the adapter made
	 * on the first success reads this same list object.
	 */
	public static ArrayList<VIPGoodlists> allList=new ArrayList<VIPGoodlists>();
	private XListView aListView;
	private AnimationDrawable ad;
	private VipGoodsSearchListActivity context;
	private ImageView imageView ,imageView_notchecknet;	//菊花（项目版本） 和  提示网络
	protected VIPGoodlistsAdapter vipGoodlistsAdapter ;
	/**
	 * Parameters for the next request; the sort listener adds to it, initListView adds the rest,
	 * and load-more replaces it.
	 */
	private RequestParams params ;
	private String search,merchantid;
	/**
	 * Last chosen sort value, kept so load-more can put it on the new params.
	 */
	private String sort;
	/**
	 * currentPage is the next page to request, starting at 1; pageSize goes out with each request.
	 */
	private int currentPage=1,pageSize=20 ;
	
	private VipGoodsListTabView expandTabView;	// 筛选条件
	private VipGoodRight viewRight;
	
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ImageButton iv_back;			//返回键
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_vip_goods_list);
		search=this.getIntent().getStringExtra("search");
		context = this;
		params = new RequestParams();
		initviews();
		AppContext.activityList.add(this);
	}
	private void initviews() {
		iv_back=(ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		expandTabView = (VipGoodsListTabView) findViewById(R.id.expandtab_view);
		//设置筛选条件
				 viewRight = new VipGoodRight(this);
				mViewArray.add(viewRight);
				ArrayList<String> mTextArray = new ArrayList<String>();
				mTextArray.add("排序");
				int[] photo ={R.drawable.fengexian};
				expandTabView.setValue(mTextArray, mViewArray,photo);
				expandTabView.setTitle(viewRight.getShowText(), 2);
				expandTabView.setPhoto(photo[0], 0);
				viewRight.setOnSelectListener(new VipGoodRight.OnSelectListener() {
			
					@Override
					public void getValue(String sortValue, String showText) {
						expandTabView.onPressBack();
						// viewRight is the only view in mViewArray, so this gives 0 and that tab's
						// title follows the choice.
						int position = getPositon(viewRight);
								if (position >= 0&& !expandTabView.getTitle(position).equals(showText)) {
									expandTabView.setTitle(showText, position);
								}
								// Added before initListView runs, so the page 1 request below
								// carries the sort with search, page and pageSize.
								params.addQueryStringParameter("sort", sortValue);
								sort = sortValue;
								imageView.setVisibility(View.VISIBLE);
								aListView.setVisibility(View.GONE);
								if(Util.checkNet(context)) {
									currentPage = 1;
									allList.clear();
									initListView();
								} else {
									imageView.setVisibility(View.GONE);
									imageView_notchecknet.setVisibility(View.VISIBLE);		//提示网络
								}
					}
				});
			// The cast needs the layout's drawable to be an AnimationDrawable; both fields must be
			// set before initListView, whose callbacks use them.
			imageView = (ImageView) findViewById(R.id.imageView);
			ad = (AnimationDrawable) imageView.getDrawable();		//img 中加载
			imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
			// With no network no request is sent and the network notice image replaces the
			// spinner.
			if(Util.checkNet(context)) {
				allList.clear();
				initListView() ;
			} else {
				imageView.setVisibility(View.GONE);
				imageView_notchecknet.setVisibility(View.VISIBLE);
			}
	}
		
	/**
	 * Closes the drop-down, retitles the tab of the given view if showText differs, and shows
	 * showText in a toast.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Index of tView in mViewArray by reference, or -1 when absent.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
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
	 * Each call sends one page request asynchronously and registers the list listeners again;
	 * refresh and load-more both call back into this method.
	 */
	private void initListView() {
		aListView = (XListView) findViewById(R.id.listview_merchantall);
	params.addQueryStringParameter("s", "vip/vipsearch"); 
		params.addQueryStringParameter("search", search);
		params.addQueryStringParameter("page", ""+currentPage);
		params.addQueryStringParameter("pageSize", ""+pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/api.php",
			params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Stopping before starting restarts the spinner from its first frame.
					if (ad.isRunning()) {
						ad.stop();
					}
					ad.start();
				}
				@Override
				public void onLoading(long total, long current,boolean isUploading) {	}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {	//获取资料成功时
					String result = String.valueOf(responseInfo.result);		//即是服务器返回的信息
					if (result != null) {
						try {
							VIPGoodlistsParser merchantParer = new VIPGoodlistsParser();
							// New goods are appended to allList; null or empty results add
							// nothing.
							ArrayList<VIPGoodlists> merchant = merchantParer.getMerchant(result);
							if(merchant!=null&&!merchant.isEmpty()){
								allList.addAll(merchant);
							}
							// The adapter is built once over the accumulated list and notified on later pages.
							if (vipGoodlistsAdapter == null) {
								vipGoodlistsAdapter=new VIPGoodlistsAdapter(VipGoodsSearchListActivity.this, allList);
								aListView.setAdapter(vipGoodlistsAdapter);
							} else {
								vipGoodlistsAdapter.notifyDataSetChanged();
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
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {	//获取资料失败时
					if (ad.isRunning()) {
						ad.stop();
					}
					imageView.setVisibility(View.GONE);
					aListView.setVisibility(View.VISIBLE);
					// Unlike the list of type goods, a failure here tells the user with a short
					// toast.
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
					// Rolls back the increment made by load-more: a failed page 3 leaves
					// currentPage at 2, so the next load-more asks for page 3 again.
					if (currentPage > 1) {
						currentPage--;
					}
				}
			});
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.i("点击了ListView");
				
			}
			
		});
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {	//刷新
				// Refresh keeps the same params object, so a chosen sort stays on it, and restarts
				// at page 1.
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if(Util.checkNet(context)) {
						currentPage = 1;
						allList.clear();
						initListView() ;
					} else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);		//提示网络
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called as soon as the request is sent rather than when it returns, so the pull
				// header closes at once.
				onLoad(aListView);
			}
			@Override
			public void onLoadMore() {	//加载更多
				try {
					currentPage ++ ;
					// Fresh params carry the chosen "sort" again, so later pages keep the order.
					params = new RequestParams();
					if (sort != null) {
						params.addQueryStringParameter("sort", sort);
					}
					initListView() ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}
		});
	}
	/**
	 * Closes the refresh header and load-more footer and sets the last refresh time text.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
