/*
 * Shows a paged, month-ranged bill list with the unit 吨, fetched with an xUtils GET and parsed by
 * getBillManagementWater. initviews binds the views that the request callbacks use, so it runs
 * before the first initListView. A search, a pull-to-refresh or a load-more changes params and
 * currentPage and then calls initListView. Each success appends to the static allList, rebuilds
 * the adapter and, for later pages, restores the scroll position. The list's refresh and load-more
 * indicators are closed only when a response or a failure arrives, or when no request is sent.
 */
package www.wrt.huishare.w2_home;

import android.app.DatePickerDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.BillManagement;
import www.wrt.huishare.adapter.BillManagementAdapter;
import www.wrt.huishare.parser.BillManagementParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

public class BillManagementWaterActivity extends BaseActivity implements View.OnClickListener {

	private AnimationDrawable ad;
	private ImageView imageView;
	protected BillManagementAdapter billAdapter;
	/**
	 * Static, so it is shared across all instances; emptied before page-1 loads and appended on
	 * every successful response.
	 */
	public static ArrayList<BillManagement> allList = new ArrayList<>();
	/**
	 * Reset by search and refresh and raised by load-more; a failed request leaves it unchanged.
	 */
	private int currentPage = 1; // 当前页码
	private int pageSize = 20; // 每页的大小
	private XListView aListView;
	private BillManagementWaterActivity context;
	/**
	 * Replaced on each search with one holding only the date range; initListView then adds the
	 * paging fields.
	 */
	private RequestParams params;
	private ImageView imageView_notchecknet;
	private LinearLayout bt_search;
	private TextView tv_start_date, tv_end_date;
	private String start_date, end_date;
	private int year, month, day;
	/**
	 * Passed to the adapter with every rebuild.
	 */
	String unit = "吨";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_bill_management_water);
		context = this;
		initviews();
		params = new RequestParams();
		if (Util.checkNet(context)) {
			allList.clear();
			initListView(); // 初始化账单列表
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		AppContext.activityList.add(context);
	}

	private void initviews() {
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		start_date=year+"-"+(month+1);
		// December (index 11) rolls to January of the next year, e.g. "Y-12" to "(Y+1)-1"; index 4
		// gives "Y-5" to "Y-6".
		int endYear = month == 11 ? year + 1 : year;
		int endMonth = month == 11 ? 1 : month + 2;
		end_date=endYear+"-"+endMonth;
		tv_start_date.setText(year + "年" + (month+1)+ "月");
		tv_end_date.setText(endYear + "年" + endMonth+ "月");
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		bt_search = (LinearLayout) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The imageView drawable in the layout must be an AnimationDrawable for this cast.
		ad = (AnimationDrawable) imageView.getDrawable();
		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_date:
			// Both pickers start at the startup date rather than at the month picked last.
			DatePickerDialog dpd1 = new DatePickerDialog(context, // 上下文
			        Datelistener1, // 监听
			        year, month, day); // 日期
			dpd1.show();// 显示DatePickerDialog组件
			break;
		case R.id.tv_end_date:
			DatePickerDialog dpd2 = new DatePickerDialog(context, // 上下文
			        Datelistener2, // 监听
			        year, month, day); // 日期
			dpd2.show();// 显示DatePickerDialog组件
			break;
		case R.id.bt_search:
			//判断查询的时间前面不能比后面大
			DateFormat df = new SimpleDateFormat("yyyy-MM"); 
			try {
				Date dt1 = df.parse(start_date);
				Date dt2 = df.parse(end_date);
				boolean flag =dt1.getTime() > dt2.getTime();
				if(flag){
					Util.Toast(context, "起始时间不能比结束时间大");
					break;
				}
			} catch (Exception e) {
			}
			if (Util.checkNet(context)) {
				// A new params object keeps earlier query fields out of this search.
				params=new RequestParams();
				params.addQueryStringParameter("startTime", start_date);
				params.addQueryStringParameter("endTime", end_date);
				imageView.setVisibility(View.VISIBLE);
				imageView_notchecknet.setVisibility(View.GONE);
				aListView.setVisibility(View.VISIBLE);
				currentPage = 1;
				allList.clear();
				initListView(); 
			} else {
				imageView.setVisibility(View.GONE);
				imageView_notchecknet.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	//起始时间
	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {
		// The day is dropped; only year and 1-based month are stored.
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			tv_start_date.setText(myyear + "年" + (monthOfYear + 1) + "月");
			start_date=myyear + "-" + (monthOfYear + 1) ;
		}
	};
	//结束时间
	private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			tv_end_date.setText(myyear + "年" + (monthOfYear + 1) + "月");
			end_date=myyear + "-" + (monthOfYear + 1) ;
		}
	};

	/**
	 * 请求并解析数据，初始化列表
	 */
	public void initListView() {
		// Paging uses currentPage as it is when the call is made, so refresh, search and load-more
		// set it before calling.
		params.addQueryStringParameter("s", "Fee/water");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (ad.isRunning()) { // 如果动画正在执行
					ad.stop();
				}
				ad.start(); // 开始帧动画
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The indicators are closed here when the response arrives, not when the request
				// starts.
				onLoad(aListView);
				String result = String.valueOf(responseInfo.result);
				if (result != null) {
					try {
						BillManagementParser merchantParer = new BillManagementParser();
						ArrayList<BillManagement> merchant = merchantParer.getBillManagementWater(result);
						if (merchant != null && !merchant.isEmpty()) {
							allList.addAll(merchant);
						}
						// setAdapter puts the list back at the top, so the first visible row is
						// read first; e.g. at row 15 when page 2 arrives, setSelection(15) returns
						// the user to that row.
						int position = aListView.getFirstVisiblePosition();
						billAdapter = new BillManagementAdapter(context, unit,allList);
						aListView.setAdapter(billAdapter);
						// Page 1 loads stay at the top.
						if (currentPage > 1) {
							aListView.setSelection(position);
						}
						if (ad.isRunning()) { // 如果动画正在执行
							ad.stop();
						}
						imageView.setVisibility(View.GONE);
						aListView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						if (ad.isRunning()) { // 如果动画正在执行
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
				if (ad.isRunning()) { // 如果动画正在执行
					ad.stop();
				}
				imageView.setVisibility(View.GONE);
				// Indicators are closed on failure too, so a failed load-more does not leave the
				// footer spinning.
				onLoad(aListView);
			}
		});
		// The listener is set again on each load, each time replacing the one before.
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					// 刷新任务重置页码，列表数据，初始化
					if (Util.checkNet(context)) {
						currentPage = 1;
						allList.clear();
						initListView(); // 初始化账单列表
					} else {
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
						// No request is sent offline, so the indicators have to be closed here.
						onLoad(aListView);
					}

				} catch (Exception e) {
					e.printStackTrace();
					onLoad(aListView);
				}
			}

			@Override
			public void onLoadMore() {
				try {
					// The page is raised before the request; onFailure does not lower it again.
					currentPage++;
					initListView(); // 加载下一页
				} catch (Exception e) {
					e.printStackTrace();
					onLoad(aListView);
				}
			}

		});

	}

	/**
	 * Closes both the refresh header and the load-more footer and sets the refresh label to 刚刚.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
