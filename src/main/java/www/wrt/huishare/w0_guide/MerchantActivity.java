/*
 * Lists merchants page by page. onCreate reads the city and category, then getMerchants posts the
 * current filters with currentPage and either replaces the list (page 1) or appends the parsed
 * sellers. Pulling down resets to page 1 and pulling up moves to the next page. A search result
 * from GuideSearchActivity sets the search text, clears the category and reloads from page 1.
 * currentPage is shared by the list callbacks and the response handlers, which step it back when a
 * load fails.
 */
package www.wrt.huishare.w0_guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Seller;
import www.wrt.huishare.adapter.MerchantAllAdapter;
import www.wrt.huishare.parser.MerchantParser;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 商家列表：按分类（extra typename 标题、typeid）或搜索词列出所在城市（extra cityId，没有时用定位保存的
 * cityId）的商家，Constants.BUSINESS_BY_CITYID {city_id,type,search,page,pageSize}。右上角搜索打开
 * GuideSearchActivity，返回的 search（和 typeId：分类名）替换当前条件。点商家进入商家详情。
 */
public class MerchantActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_SEARCH = 1;

	private MerchantActivity context;
	private XListView aListView;
	private TextView tv_typename, show_title;
	private ArrayList<Seller> allList = new ArrayList<Seller>();
	private MerchantAllAdapter adapter;
	private String cityId;
	private String typeid;
	private String search = "";
	private int currentPage = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_merchant);
		context = this;
		Intent intent = getIntent();
		// The "cityId" extra comes first, then the cityId saved from location, then "" if neither
		// is set.
		cityId = intent.getStringExtra("cityId");
		if (TextUtils.isEmpty(cityId)) {
			cityId = Util.getSharedTude(this).getString("cityId", "");
		}
		typeid = intent.getStringExtra("typeid");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		tv_typename.setText(intent.getStringExtra("typename"));
		show_title = (TextView) findViewById(R.id.show_title);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		adapter = new MerchantAllAdapter(this, allList);
		aListView.setAdapter(adapter);
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				currentPage = 1;
				getMerchants();
			}

			public void onLoadMore() {
				// The page is advanced before the request; getMerchants steps it back if no
				// request is sent or if the request fails.
				currentPage++;
				getMerchants();
			}
		});
		getMerchants();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(context, GuideSearchActivity.class);
			intent.putExtra("cityId", cityId);
			startActivityForResult(intent, REQUEST_SEARCH);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
			// A missing "search" extra becomes "", so the query parameter is never null.
			search = data.getStringExtra("search") == null ? "" : data.getStringExtra("search");
			String typeName = data.getStringExtra("typeId");
			// The header shows the category name when one comes back; otherwise it shows the
			// search text.
			tv_typename.setText(TextUtils.isEmpty(typeName) ? search : typeName);
			// Clearing typeid drops the category filter, so the new search is not limited to the
			// old category.
			typeid = "";
			currentPage = 1;
			getMerchants();
		}
	}

	private void getMerchants() {
		if (!Util.checkNet(context)) {
			Util.Toast(context, "网络不可用");
			// With no network, the page just advanced by onLoadMore is undone. For example, 3 goes
			// back to 2, so the next pull asks for page 3 again; page 1 stays at 1.
			if (currentPage > 1) {
				currentPage--;
			}
			// Both the refresh header and the load-more footer are stopped so the list is not left
			// spinning.
			onLoad();
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("city_id", cityId);
		params.addQueryStringParameter("type", typeid == null ? "" : typeid);
		params.addQueryStringParameter("search", search);
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// page keeps the number this request asked for, because currentPage may have changed by
		// the time the answer arrives.
		final int page = currentPage;
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constants.BUSINESS_BY_CITYID, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (page == 1) {
							// Only first-page loads show the waiting dialog; load-more uses the
							// list footer.
							showWaitingDialog("加载中...");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissWaitingDialog();
						onLoad();
						ArrayList<Seller> merchant = new MerchantParser().getMerchant(responseInfo.result);
						// Page 1 (start, refresh or a new search) replaces the list; later pages
						// are appended.
						if (page == 1) {
							allList.clear();
						}
						// A null parse result adds nothing; on page 1 the list has already been
						// emptied.
						if (merchant != null) {
							for (Seller seller : merchant) {
								// 评分为空时按 0 分显示（列表项把它当数字读）
								if (Util.isEmpty(seller.getStar())) {
									seller.setStar("0");
								}
							}
							allList.addAll(merchant);
						}
						adapter.notifyDataSetChanged();
						// The empty-list notice is visible only while no merchant is listed.
						show_title.setVisibility(allList.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						// The page is rolled back only if no newer request has moved currentPage.
						// For example, if page 4 fails while currentPage is still 4, it becomes 3;
						// if the user has already pulled to 5, it is left alone.
						if (page > 1 && currentPage == page) {
							currentPage = page - 1;
						}
						onLoad();
						Util.Toast(context, "加载失败");
					}
				});
	}

	private void onLoad() {
		aListView.stopRefresh();
		aListView.stopLoadMore();
		aListView.setRefreshTime("刚刚");
	}
}
