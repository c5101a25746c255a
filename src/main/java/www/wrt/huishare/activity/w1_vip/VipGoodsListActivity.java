/*
 * Shows one VIP goods category as a paged list fetched from the server by GET, with a single sort
 * tab above it. onCreate reads the category type and title from the intent, builds the sort tab
 * and, when the network is up, asks initListView for page 1. initListView adds type, page and
 * pageSize to params, sends the request, and on success appends the parsed goods to the static
 * allList and redraws the list. Choosing a sort, pulling to refresh and the first load all restart
 * at page 1 with allList cleared, while load-more moves currentPage on by one.
 */
package www.wrt.huishare.activity.w1_vip;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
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
public class VipGoodsListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so every instance of this activity shares one list; it holds the goods of all pages
	 * loaded so far and is cleared before each page 1 request.
	 */
	public static ArrayList<VIPGoodlists> allList=new ArrayList<VIPGoodlists>();
	private XListView aListView;
	private AnimationDrawable ad;
	private VipGoodsListActivity context;
	private TextView tv_tpye_name;
	private ImageView imageView ,imageView_notchecknet;	//菊花（项目版本） 和  提示网络
	protected VIPGoodlistsAdapter vipGoodlistsAdapter ;
	/**
	 * Query parameters for the next request; a chosen sort is added here before initListView adds
	 * the rest, and load-more swaps in a new object.
	 */
	private RequestParams params ;
	private String type,merchantid,sort;
	/**
	 * currentPage is the page to ask for next, starting at 1; pageSize is sent with every request.
	 */
	private int currentPage=1,pageSize=20 ;
	
	private VipGoodsListTabView expandTabView;	// 筛选条件
	private VipGoodRight viewRight;
	
	/**
	 * Drop-down views behind the tab bar, in tab order; getPositon looks them up here by identity,
	 * so the one sort view sits at index 0.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ImageButton iv_back;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_vip_goods_list);
		type=this.getIntent().getStringExtra("type");
		context = this;
		params = new RequestParams();
		initviews();
		AppContext.activityList.add(this);
	}
	private void initviews() {
		tv_tpye_name= (TextView) findViewById(R.id.tv_tpye_name);
		tv_tpye_name.setText(this.getIntent().getStringExtra("typeName"));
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
				expandTabView.setTitle(viewRight.getShowText(), 0);
				expandTabView.setPhoto(photo[0], 0);
				viewRight.setOnSelectListener(new VipGoodRight.OnSelectListener() {
			
					@Override
					public void getValue(String sortValue, String showText) {
						expandTabView.onPressBack();
						int position = getPositon(viewRight);
								if (position >= 0&& !expandTabView.getTitle(position).equals(showText)) {
									expandTabView.setTitle(showText, position);
								}
								// The sort goes onto the current params, so the request built by
								// initListView below carries it along with type, page and
								// pageSize.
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
			// The image's drawable must be an AnimationDrawable for the cast below; ad and
			// imageView have to be set before initListView, whose callbacks use both.
			imageView = (ImageView) findViewById(R.id.imageView);
			ad = (AnimationDrawable) imageView.getDrawable();	
			imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
			if(Util.checkNet(context)) {
				allList.clear();
				initListView() ;
			} else {
				imageView.setVisibility(View.GONE);
				imageView_notchecknet.setVisibility(View.VISIBLE);
			}
	}
		
	/**
	 * Closes the drop-down, renames the tab of the given view when its title differs from
	 * showText, and shows showText in a toast.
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
	 * Returns the index of tView in mViewArray by reference comparison, or -1 when absent;
	 * viewRight, the only view added, gives 0.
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
	 * Sends one page request and sets the list listeners again on each call; those listeners call
	 * back into this method. The request runs asynchronously, so the callbacks below fire after
	 * this method has returned.
	 */
	private void initListView() {
		aListView = (XListView) findViewById(R.id.listview_merchantall);
	params.addQueryStringParameter("s", "vip/vipGoods"); 
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("page", ""+currentPage);
		params.addQueryStringParameter("pageSize", ""+pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10/api.php",
			params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Stopping first makes the spinner restart from its first frame even if an
					// earlier request left it running.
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
							// Parsed goods are appended, so a later page adds to the rows already
							// held; a null or empty result leaves allList unchanged.
							ArrayList<VIPGoodlists> merchant = merchantParer.getMerchant(result);
							if(merchant!=null&&!merchant.isEmpty()){
								allList.addAll(merchant);
							}
							// A new adapter is set on every success, which moves the list back to
							// the top; the first visible row is saved here and selected again for
							// later pages, so a user reading row 15 when page 2 arrives stays at
							// row 15.
							int firstVisible = aListView.getFirstVisiblePosition();
							vipGoodlistsAdapter=new VIPGoodlistsAdapter(VipGoodsListActivity.this, allList);
							aListView.setAdapter(vipGoodlistsAdapter);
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
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {	//获取资料失败时
					if (ad.isRunning()) {
						ad.stop();
					}
					// On failure the list is shown again and no message is shown.
					imageView.setVisibility(View.GONE);
					aListView.setVisibility(View.VISIBLE);
					// Undoes the step made by load-more so the next load-more asks for the same
					// page: a failed page 3 leaves currentPage at 2, and the retry requests 3
					// again.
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
				// Runs right after the request is sent, not when it returns, so the pull header
				// closes at once and only the spinner shows the load.
				onLoad(aListView);
			}
			@Override
			public void onLoadMore() {	//加载更多
				try {
					// Moving to the next page uses fresh params, with any "sort" chosen earlier
					// added back. For example, the second page goes out as
					// s, type, page=2 and pageSize=20, plus sort when one was chosen.
					currentPage ++ ;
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
	 * Closes both the refresh header and the load-more footer, whichever is open, and sets the
	 * text shown as the last refresh time.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
