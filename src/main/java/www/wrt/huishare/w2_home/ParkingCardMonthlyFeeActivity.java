/*
 * Shows a paged list of parking card monthly fee bills for the signed-in user between a start
 * month and an end month, loaded from the server with xUtils GET requests. onCreate sets a default
 * range of this month to next month and loads page 1 if the network is up. The search button
 * checks the chosen months, records them in searchStart and searchEnd, and reloads from page 1.
 * Refresh and load-more call initListView again, and it rebuilds the query from those fields each
 * time. Each successful response appends to the static allList, and a failed load-more lowers the
 * page number again.
 */
package www.wrt.huishare.w2_home;

import android.app.DatePickerDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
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
import www.wrt.huishare.adapter.BillManagementAdapter2;
import www.wrt.huishare.parser.BillManagementParser;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.XListView;

/**
 * 账单管理--停车卡月费
 */
public class ParkingCardMonthlyFeeActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout bt_search;
	private TextView tv_start_date;
	private TextView tv_end_date;
	protected BillManagementAdapter2 billAdapter;
	/**
	 * Static, so every instance shares it and it outlives the activity; it is cleared before each
	 * first-page load and added to by each successful response.
	 */
	public static ArrayList<BillManagement> allList = new ArrayList<BillManagement>();
	private ImageButton iv_back;
	private TextView tv_typename;
	private XListView aListView;
	private ParkingCardMonthlyFeeActivity context;
	private RequestParams params;
	private ImageView imageView;
	/**
	 * 1-based page number sent with each request; set to 1 on search and refresh, raised on
	 * load-more and lowered again when that request fails.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private ImageView imageView_notchecknet;
	/**
	 * Picked months of the form year-month with an unpadded month from 1 to 12; they are sent only
	 * after a search copies them into searchStart and searchEnd.
	 */
	private String start_date;
	private String end_date;
	/**
	 * Range of the last search that passed the check with the network up; both stay null until
	 * then, and while null no dates are sent.
	 */
	private String searchStart;
	private String searchEnd;
	/**
	 * Today's year, 0-based month and day, read once in initviews; both date pickers always open
	 * on these values.
	 */
	private int year;
	private int month;
	private int day;
	private AnimationDrawable ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_bill_management2);
		context = this;

		initviews();
		// This object is replaced by initListView before any request is sent.
		params = new RequestParams();
		// 检查网络状态
		if (Util.checkNet(context)) {
			// The static list may still hold rows from an earlier instance, so it is emptied
			// before page 1 is fetched.
			allList.clear();
			initListView();
		} else {
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		AppContext.activityList.add(context);
	}

	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		tv_typename.setText("停车卡月费");

		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);

		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// //为Calendar对象设置时间为当前日期

		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		
		start_date = year + "-" + (month+1);
		// The next month is worked out by hand: month index 11 wraps to month 1 of the next year,
		// and any other index i gives i+2 as the 1-based next month, e.g. index 4 gives 6.
		end_date = (month == 11 ? year + 1 : year) + "-" + (month == 11 ? 1 : month+2);
		
		tv_start_date.setText(year+"年" + (month+1) + "月");
		tv_end_date.setText((month == 11 ? year + 1 : year)+"年" + (month == 11 ? 1 : month+2) + "月");
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);

		bt_search = (LinearLayout) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);

		aListView = (XListView) findViewById(R.id.listview_merchantall);

		imageView = (ImageView) findViewById(R.id.imageView);
		// The image's drawable must be an AnimationDrawable, or this cast throws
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
		case R.id.tv_start_date:
			DatePickerDialog dpd1 = new DatePickerDialog(context, Datelistener1,
					year, month, day);
			dpd1.show();// 显示DatePickerDialog组件
			break;
		case R.id.tv_end_date:
			DatePickerDialog dpd2 = new DatePickerDialog(context, Datelistener2,
					year, month, day);
			dpd2.show();// 显示DatePickerDialog组件
			break;
		case R.id.bt_search:
			// The pattern also parses unpadded months such as Y-3; only a start strictly after the
			// end is refused, so equal months pass. If parsing throws, the exception is swallowed
			// and the search goes ahead without the check.
			DateFormat df = new SimpleDateFormat("yyyy-MM");// 设置日期格式
			try {
				Date dt1 = df.parse(start_date);
				Date dt2 = df.parse(end_date);
				if (dt1.getTime() > dt2.getTime()) {
					Util.Toast(context, "起始时间不能比结束时间大");
					return;
				}
			} catch (Exception exception) {
			}

			if (Util.checkNet(context)) {
				// A fresh params object drops the query values of the previous search. The searched
				// range is also kept so initListView adds it again on every load.
				params = new RequestParams();
				params.addQueryStringParameter("startTime", start_date);
				params.addQueryStringParameter("endTime", end_date);
				searchStart = start_date;
				searchEnd = end_date;
                imageView.setVisibility(View.VISIBLE);
                imageView_notchecknet.setVisibility(View.GONE);
				aListView.setVisibility(View.VISIBLE);
				// Paging restarts and the old rows are dropped, so this range's results replace
				// what was shown.
				currentPage = 1;
				allList.clear();
				initListView();
			} else {
				imageView.setVisibility(View.GONE);
				imageView_notchecknet.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	// 选择开始日期
	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
				int dayOfMonth) {
			tv_start_date.setText(myyear + "年" + (monthOfYear + 1) + "月");
			// Only the year and month are kept; the picked day is dropped.
			start_date = myyear + "-" + (monthOfYear + 1);
		}
	};
	// 选择结束日期
	private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
				int dayOfMonth) {
			tv_end_date.setText(myyear + "年" + (monthOfYear + 1) + "月");
			end_date = myyear + "-" + (monthOfYear + 1);
		}
	};
	/*
	 * 加载ListView
	 */
	public void initListView() {

		// Builds a fresh params object on every call, including refresh and load-more, with the
		// searched date range, if any, before the page and filter fields.
		params = new RequestParams();
		// searchEnd is always set together with searchStart, so testing one of them covers both.
		if (searchStart != null) {
			params.addQueryStringParameter("startTime", searchStart);
			params.addQueryStringParameter("endTime", searchEnd);
		}
		params.addQueryStringParameter("s", "Fee/car");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context)
				.getString("user_id", null));
		params.addQueryStringParameter("page", "" + currentPage);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		HttpUtils http = new HttpUtils();
		// send returns before the response arrives; the callbacks below handle the result later.
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// 开始请求时调用
						if (ad.isRunning()) {
							ad.stop();
						}
						ad.start();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// loading过程中调用
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						if (result != null) {
							try {
								BillManagementParser merchantParer = new BillManagementParser();
								ArrayList<BillManagement> merchant = merchantParer
										.getBillManagementParkingCard(result);
								if (merchant != null && !merchant.isEmpty()) {
									// Rows are appended, so load-more pages land below earlier
									// ones; a null or empty page adds nothing.
									allList.addAll(merchant);
								}

								// A new adapter over the whole list is set after every response,
								// so all rows are redrawn.
								billAdapter = new BillManagementAdapter2(
										context, allList);
								aListView.setAdapter(billAdapter);
								if (ad.isRunning()) {
									ad.stop();
								}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);

							} catch (Exception e) {
								// A parse error still hides the loader and shows whatever rows
								// allList already holds.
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
						// After a failed load-more this brings the page back, so the next
						// load-more asks for the same page again; the page never goes below 1.
						if (currentPage > 1) {
							currentPage--;
						}
					}
				});

		// Each call installs a new listener object on the list view.
		aListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					if (Util.checkNet(context)) {
						// Refresh starts again at page 1 with an empty list and keeps the searched
						// range.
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
				// onLoad runs as soon as the request is sent, so the pull indicators close before
				// the response arrives.
				onLoad(aListView);
			}

			@Override
			public void onLoadMore() {
				try {
					// The page number is raised before the request and is lowered again if the
					// request fails.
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
	 * Closes both the refresh header and the load-more footer, whichever was active, and sets the
	 * refresh time label text.
	 */
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
