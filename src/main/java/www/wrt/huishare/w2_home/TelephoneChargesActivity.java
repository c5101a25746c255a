/*
 * Loads the logged-in user's phone-fee bill records for a month range from a remote API and shows
 * them in a pull-to-refresh list. The start month defaults to the current month and the end month
 * to the following month. The date pickers only rewrite those two strings, and the search button
 * turns them into request parameters. initListView adds the fixed and paging parameters and sends
 * a GET request. A successful page is appended to the static allList and the whole list is
 * rebound. Refresh resets currentPage and clears allList before reloading; load-more only
 * increments currentPage, so pages accumulate.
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

public class TelephoneChargesActivity extends BaseActivity implements View.OnClickListener{

	private TelephoneChargesActivity context;
	private XListView aListView;
	/**
	 * Page number sent to the server: set back to 1 by search and refresh, and raised by one for
	 * each load-more.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	
	private LinearLayout bt_search;
	//加载动画
	private AnimationDrawable ad;
	private ImageView imageView;
	/**
	 * Holds the startTime/endTime pair from the last search; initListView adds the paging
	 * parameters to this same object.
	 */
	private RequestParams params;

	private ImageButton iv_back;
	private TextView tv_typename;
	private TextView tv_start_date;
	private TextView tv_end_date;
	private String start_date;
	private String end_date;
	private ImageView imageView_notchecknet;
	private int year, month, day;
	
	/**
	 * Static, so one list is shared by every instance of this screen; each first-page load clears
	 * it before new records are appended.
	 */
	public static ArrayList<BillManagement> allList = new ArrayList<BillManagement>();
	protected BillManagementAdapter2 billAdapter;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_bill_management2);
		context = this;
		initviews();
		
		params = new RequestParams();
		if(Util.checkNet(context)){
			allList.clear();
			initListView();
		}else{
			imageView.setVisibility(View.GONE);
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		// 将当前activity加到activity集合中
		AppContext.activityList.add(context);
	}

	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		tv_typename.setText("电话费");
		
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		//获取当前的年月
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH); // 获取到的月份是从0开始计数
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, so December is 11 and rolls over to January of the next
		// year. For example, month 4 (May) gives start "Y-5" and end "Y-6", while month 11 gives
		// "Y-12" and "(Y+1)-1".
		int endYear = month == 11 ? year + 1 : year;
		int endMonth = month == 11 ? 1 : month + 2;
		start_date = year + "-" + (month+1);
		end_date = endYear + "-" + endMonth;
		tv_start_date.setText(year + "年" + (month+1) + "月");
		tv_end_date.setText(endYear + "年" + endMonth + "月");
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		
		bt_search = (LinearLayout) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
		aListView = (XListView) findViewById(R.id.listview_merchantall);
		
		imageView = (ImageView) findViewById(R.id.imageView);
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
			// year, month and day are set only once in initviews, so the picker always opens on
			// today rather than on the month already chosen.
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
			//验证时间
			DateFormat df = new SimpleDateFormat("yyyy-MM");
			try {
				Date dt1 = df.parse(start_date);
				Date dt2 = df.parse(end_date);
				if (dt1.getTime() > dt2.getTime()) {
					Util.Toast(context, "起始时间不能比结束时间大");
					break;
				}
			} catch (Exception e) {
			}
			
			if(Util.checkNet(context)){
				// A fresh params object replaces the old one so that the date filter becomes part
				// of this and later page requests.
				params = new RequestParams();
				params.addQueryStringParameter("startTime", start_date);
				params.addQueryStringParameter("endTime", end_date);
				imageView.setVisibility(View.VISIBLE);
				imageView_notchecknet.setVisibility(View.GONE);
				aListView.setVisibility(View.VISIBLE);
				currentPage = 1;
				allList.clear();
				initListView();
			}else{
				imageView.setVisibility(View.GONE);
				imageView_notchecknet.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置日期
	 */
	private DatePickerDialog.OnDateSetListener Datelistener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			tv_start_date.setText(myyear + "年" + (monthOfYear+1) + "月");
			// Only the year and 1-based month are kept; the chosen day is dropped.
			start_date = myyear + "-" + (monthOfYear+1);
		}
	};
	
	private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			tv_end_date.setText(myyear + "年" + (monthOfYear+1) + "月");
			end_date = myyear + "-" + (monthOfYear+1);
		}
	};
	
	/**
	 * Sends one page request with the current params, then registers the pull-to-refresh and
	 * load-more handlers, which call back into this method.
	 */
	public void initListView(){ // 待绑定的数据
		
		params.addQueryStringParameter("s", "Fee/mobile");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("page", currentPage + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Restarting the animation makes the loading indicator play from its first
						// frame for every request.
						if(ad.isRunning()){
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
						String result = String.valueOf(responseInfo.result);
						if (result != null) {
							try {
								BillManagementParser merchantParer = new BillManagementParser();
								ArrayList<BillManagement> merchant = merchantParer
										.getBillManagementTelephone(result);
								if (null != merchant && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// A new adapter over the full allList is set after each page, so
								// the list redraws with all accumulated rows.
								billAdapter = new BillManagementAdapter2(context, allList);
								aListView.setAdapter(billAdapter);
								
								if(ad.isRunning()){ad.stop();}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
								
							} catch (Exception e) {
								e.printStackTrace();
								if(ad.isRunning()){ad.stop();}
								imageView.setVisibility(View.GONE);
								aListView.setVisibility(View.VISIBLE);
								Util.Toast(context, "数据解析失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(ad.isRunning()){ad.stop();}
						imageView.setVisibility(View.GONE);
					}
				});
		
		// The same listener is set again on every call and replaces the previous one.
		aListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				try {
					imageView.setVisibility(View.VISIBLE);
					aListView.setVisibility(View.GONE);
					// 下拉刷新
					if(Util.checkNet(context)){
						currentPage = 1;
						allList.clear();
						// Pull-to-refresh follows the same order as a search: reset the page,
						// clear the list, then reload.
						initListView();
					}else{
						imageView.setVisibility(View.GONE);
						imageView_notchecknet.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The refresh header is stopped right after the request is sent, not when its
				// response arrives.
				onLoad(aListView);
			}

			public void onLoadMore() {
				try {
					// 加载更多
					currentPage += 1;
					initListView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad(aListView);
			}
		});
	}
	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
