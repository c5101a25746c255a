/*
 * Searches goods by the keyword from the search intent extra and shows the results page by page in
 * a pull-to-refresh list. initListView sends a GET with the keyword, the city values from shared
 * preferences, and the current page and page size. The callback appends parsed items to a static
 * list shared by all instances and creates or refreshes one adapter. Pull-to-refresh clears the
 * list and reloads page 1, loading more raises currentPage and calls initListView again, and a
 * failed request steps the page back.
 */
package www.wrt.huishare.children;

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
import www.wrt.huishare.activity.domain.SearchGoods;
import www.wrt.huishare.adapter.SearchGoodsAdapter;
import www.wrt.huishare.parser.SearchGoodsParser;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 活动：展示商品搜索结果
 */
public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton iv_back;//返回键
	private ImageView imageView,imageView_notchecknet;//提示信息
	private AnimationDrawable ad;//帧动画
	private XListView aListView;
	private SearchGoodsActivity context;//当前Activity对象
	private String search;//搜索关键字

	/**
	 * Pages start at 1 and never drop below it, because a failure steps back only while the page
	 * is above 1.
	 */
	private int currentPage=1;//当前页
	private int pageSize=20;//每页条数
	private TextView show_title;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_search_goods);
        search = getIntent().getStringExtra("search");
        context = this;
        initviews();
        AppContext.activityList.add(this);
    }
	/**
	 * 实例化布局文件控件增加监听事件
	 */
	private void initviews() {
		//标题栏返回按钮
		iv_back = (ImageButton)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		imageView =(ImageView)findViewById(R.id.imageView);			
		ad = (AnimationDrawable)imageView.getDrawable();
		imageView_notchecknet =(ImageView)findViewById(R.id.imageView_notchecknet);
		show_title =(TextView)findViewById(R.id.show_title);
		if(Util.checkNet(context)){
			// The static list may still hold results from an earlier search, so it is cleared
			// before the first page is requested.
			allList.clear();
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//标题栏返回
		case R.id.iv_back:
			context.finish();
			break;


		}
	}
	//搜索结果数据集合
	public static ArrayList<SearchGoods> allList = new ArrayList<SearchGoods>();
	protected SearchGoodsAdapter searchGoodsAdapter;
	/**
	 * 初始化List列表
	 */
	private void initListView() {
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s","Search/life");
		params.addQueryStringParameter("version","1");
		params.addQueryStringParameter("cityId",Util.getSharedTude(this).getString("cityId",""));
		params.addQueryStringParameter("city", Util.getSharedTude(this).getString("city",""));
		params.addQueryStringParameter("search",search);
		params.addQueryStringParameter("page",currentPage+"");
		params.addQueryStringParameter("pageSize",pageSize+"");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
			//进度刷新
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onStart() {
				//等待进度条
				if (ad.isRunning()) {
					ad.stop();
				}
				ad.start();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = String.valueOf(responseInfo.result);
				LogUtil.s("商品搜索数据:"+result);
				if (result != null) {
					try {
						SearchGoodsParser goodsParser = new SearchGoodsParser();	
						ArrayList<SearchGoods> merchant = goodsParser.getSearchGoods(result);
						// Only an empty first result shows the no-results title; the list stays
						// hidden below in that case.
						if(allList.isEmpty()&&(merchant==null||merchant.size()<=0)){
							show_title.setVisibility(View.VISIBLE);
							aListView.setVisibility(View.GONE);
						}
						if (merchant != null) {
							if (!merchant.isEmpty()) {
								allList.addAll(merchant);
							}
						}
						// The adapter is set once; later pages only refresh it, keeping the list position.
						if (searchGoodsAdapter == null) {
							searchGoodsAdapter = new SearchGoodsAdapter(SearchGoodsActivity.this, allList);
							aListView.setAdapter(searchGoodsAdapter);
						} else {
							searchGoodsAdapter.notifyDataSetChanged();
						}
						// 进度图取消
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						// The list is shown only when it holds items, so an empty search keeps the
						// no-results title visible with no list.
						aListView.setVisibility(allList.isEmpty() ? View.GONE : View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						if (ad.isRunning()) {
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						// A parse error keeps the pages that were already shown and changes
						// nothing else.
						aListView.setVisibility(allList.isEmpty() ? View.GONE : View.VISIBLE);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Example: load-more moves page 2 to 3; if that request fails this returns it to
				// 2, while a failed first page stays at 1.
				if (currentPage > 1) {
					currentPage--;
				}
				// 进度图取消
				if (ad.isRunning()) {
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
			}
		});
		// The listener is set again on every call, including calls made from refresh and
		// load-more.
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				try {
					// 数据显示进度
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						// Refresh restarts from page 1 with an empty list, so new results replace
						// the old ones instead of being appended.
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
				// This runs right after the request is started, not in its callback, so the
				// refresh and load-more indicators stop before the answer arrives.
				onLoad(aListView);
			}

			public void onLoadMore() {
				try {
					// The page number rises before the request; a failed request steps it back,
					// so a retry repeats the same page.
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
	 * 停止刷新
	 * @param listView
	 * 
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh time label is set to fixed text meaning "just now", not to an actual time.
		listView.setRefreshTime("刚刚");
	}
}
