/*
 * Shows one neighbourhood activity, loaded by the id and type passed in the intent, and lets the
 * user sign up or cancel. onCreate reads the extras and calls initViews. initViews builds the
 * shared sign-up parameters, wires the views and starts two requests: getData fills the page and
 * caches its fields, and getIsApply switches the button to its cancel state if the user has
 * already signed up. The apply button goes through apply, which picks applyAction or cancelApply
 * from isApply, and both reuse the params built in initViews. getData runs again on
 * pull-to-refresh and onRestart, and a delayed handler message ends the refresh spinner.
 */
package www.wrt.huishare.w2_home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.photoview.ImagePagerActivity;
import www.wrt.huishare.utils.Constants;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.ToastUtils;
import www.wrt.huishare.utils.UserUtils;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.CustomProgressDialog;

public class ActionDetailActivity extends BaseActivity {

	private PullToRefreshScrollView scrollView;

	public void back(View v) {
		finish();
	}

	private TextView action_title; // 标题
	private TextView action_date;// 活动时间
	private TextView action_address; // 地址
	private TextView person_limit; // 人数限制
	private TextView sign_count;
	private TextView action_des;
	private TextView person_telperson; // 联系人
	private TextView person_phone; // 联系电话
	private TextView tv_my_time;
	private TextView tv_my_name;
	private Button apply; // 报名按钮

	private String action_id; // 活动id
	private String action_type; // 活动类型
	private String uid; // 发送活动用户id
	/**
	 * One client held statically and shared by every instance for the status, sign-up and cancel
	 * requests; getData creates its own client instead.
	 */
	private static final HttpUtils http = new HttpUtils();
	private CustomProgressDialog dialog;
	/**
	 * Built once in initViews with the activity id and the stored user id and real name, then
	 * reused unchanged by getIsApply, applyAction and cancelApply.
	 */
	private RequestParams params; // 请求参数

	private Context context;
	/**
	 * Cleared by getData when the sign-up count reaches the limit; applyAction then refuses to
	 * send a request.
	 */
	private boolean booCanApply = true;
	/**
	 * Set once getData has parsed a successful response; until then a tap on the apply button does
	 * nothing.
	 */
	private boolean is_have_data = false; // 判断是否获取到数据的变量
	/**
	 * Chooses between signing up and cancelling in apply; getIsApply, applyAction and cancelApply
	 * set it from their server answers.
	 */
	private boolean isApply = false; // 判断是否报名（默认没报名）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbours_action_detail);

		Intent in = getIntent();
		// The extras are read before initViews, which needs action_id for the request parameters
		// and uid to decide whether the edit entry appears.
		action_id = in.getStringExtra("action_id");
		action_type = in.getStringExtra("action_type");
		uid = in.getStringExtra("uid");
		imageLoader = new ImageLoader(ActionDetailActivity.this);
		this.context = this;
		initViews();
	}

	private ImageLoader imageLoader;

	private TextView tx_release;
	private SmartImageView action_img;
	private TextView limit_list;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The user id and name come from the stored user profile, with empty strings when they are
		// absent.
		params = new RequestParams();
		params.addQueryStringParameter("actionId", action_id);// 活动id
		params.addQueryStringParameter("userId", Util
				.getSharedUser(ActionDetailActivity.this).getString("user_id",
						"")); // 报名用户的id
		params.addQueryStringParameter("userName", Util
				.getSharedUser(ActionDetailActivity.this).getString(
						"true_name", ""));

		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		// The getIsApply callbacks dismiss this dialog; the getData callbacks never touch it.
		dialog.show();

		tx_release = (TextView) findViewById(R.id.tx_release);
		String currentUserUid = Util.getSharedUser(context).getString(
				"user_id", "");
		// Only the publisher, whose extras uid equals the stored user id, sees the edit entry; a
		// null uid fails the comparison, and for everyone else the entry is removed from the
		// layout.
		if (currentUserUid.equals(uid)) {
			tx_release.setText("修改");
		} else {
			tx_release.setVisibility(View.GONE);
		}
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		action_title = (TextView) findViewById(R.id.action_title);
		action_img = (SmartImageView) findViewById(R.id.action_img);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		ViewGroup.LayoutParams mparams = action_img.getLayoutParams();
		// The image fills the screen width at a 4:3 ratio, e.g. 1080 px wide gives 810 px high.
		mparams.height = (int) (width * 0.75);
		mparams.width = width;
		action_img.setLayoutParams(mparams);

		action_date = (TextView) findViewById(R.id.action_date);
		action_address = (TextView) findViewById(R.id.action_address);
		action_des = (TextView) findViewById(R.id.action_des);
		person_limit = (TextView) findViewById(R.id.person_limit);
		sign_count = (TextView) findViewById(R.id.sign_count);
		limit_list = (TextView) findViewById(R.id.limit_list);
		person_telperson = (TextView) findViewById(R.id.person_telperson);
		person_phone = (TextView) findViewById(R.id.person_phone);
		tv_my_time = (TextView) findViewById(R.id.tv_my_time);
		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		apply = (Button) findViewById(R.id.apply);
		tx_release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the values cached by the last successful getData; before that they are
				// still null.
				Intent intent = new Intent(ActionDetailActivity.this,
						NeighboursActionRelease.class);
				intent.putExtra("uid", uid);
				intent.putExtra("id", zh_id);
				intent.putExtra("title", zh_title);
				intent.putExtra("content", zh_content);
				intent.putExtra("number", zh_number);
				intent.putExtra("start_time", zh_start_time);
				intent.putExtra("end_time", zh_end_time);
				intent.putExtra("phone", zh_phone);
				intent.putExtra("address", zh_address);
				intent.putExtra("telperson", zh_telperson);
				startActivity(intent);
			}
		});
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until the detail has loaded, so booCanApply reflects the count
				// that came back.
				if (is_have_data) {
					apply(params);
				}
			}
		});
		// Pull-to-refresh reloads only the detail; the sign-up status is not queried again.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
		// Both requests are sent at once, so their callbacks may arrive in either order.
		getData();// 获取数据
		getIsApply();// 判断用户是否已经报名
	}

	private String zh_title, zh_content, zh_number, zh_start_time,
			zh_end_time, zh_telperson, zh_phone, zh_address;
	private String zh_id;
	/**
	 * Every message ends the refresh spinner; getData and getIsApply post one two seconds after
	 * their response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeRefresh();
		}
	};

	/**
	 * The params argument is not read; both branches send the params field.
	 */
	private void apply(RequestParams params) {
		if (isApply) { // 代表已经报过名
			cancelApply();
		} else { // 代表还没有报过名
			applyAction();
		}
	}

	/**
	 * Single-entry array holding the activity picture URL, handed to the image pager by
	 * MyClickListener.
	 */
	private String[] imagepaths = new String[1];

	/**
	 * 获得活动详情数据
	 */
	private void getData() {
		// Local parameters, separate from the params field, that select the activityInfo endpoint
		// with the id and type.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "pro/activityInfo");
		params.addQueryStringParameter("actionId", action_id); // id
		params.addQueryStringParameter("type", action_type); // 活动类型

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						closeRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							// Any other success value skips every UI update but still schedules
							// the refresh close below, and a missing success or content key throws
							// JSONException.
							if (obj.getString("success").trim().equals("1")) {
								obj = obj.getJSONObject("data");
								final String id = obj.optString("id");
								LogUtil.s("活动的id*****" + responseInfo.result);
								action_title.setText(obj.optString("title"));
								tv_my_time.setText(obj.optString("add_time"));
								tv_my_name.setText(obj.optString("author"));
								imageLoader.DisplayImage(
										obj.optString("pic"), action_img);
								imagepaths[0] = obj.optString("pic");
								action_img
										.setOnClickListener(new MyClickListener(
												0));
								action_date.setText("活动时间: "
										+ obj.optString("start_time") + " 至  "
										+ obj.optString("end_time"));
								action_address.setText("活动地点: "
										+ obj.optString("address"));
								action_des.setText(obj.getString("content"));
								person_limit.setText(obj.optString("number"));

								// Example: number 20 and sign_count 20 give iSign >= iNum, so the
								// label reads full and sign-up is blocked, while number 20 and
								// sign_count 5 shows 5. If either value is empty or not a number,
								// iNum becomes Integer.MAX_VALUE and iSign 0, so the full check
								// never trips.
								int iNum;
								int iSign;
								try {
									iNum = Integer.parseInt(obj.optString(
											"number", "0"));
									iSign = Integer.parseInt(obj.optString(
											"sign_count", "0"));
								} catch (NumberFormatException e) {
									// 人数限制或报名人数为空或不是数字时不判断名额
									iNum = Integer.MAX_VALUE;
									iSign = 0;
								}
								// A count of 0 or an empty value shows 0 and leaves booCanApply as
								// it was.
								if (!"0".equals(obj.optString("sign_count"))
										&& (obj.optString("sign_count") != null)
										&& (!"".equals(obj
												.optString("sign_count")))) {
									if (iSign >= iNum) {
										sign_count.setText("名额已满");
										booCanApply = false;
									} else {
										sign_count.setText(obj
												.optString("sign_count"));
									}
								} else {
									sign_count.setText("0");
								}
								zh_telperson = obj.optString("telperson");
								person_telperson.setText(obj
										.optString("telperson")); // 联系人
								person_phone.setText(obj.optString("phone")); // 联系电话

								// Cache the detail for the edit screen opened from tx_release.
								zh_id = id;
								zh_title = obj.optString("title");
								zh_content = obj.optString("content");
								zh_number = obj.optString("number");
								zh_start_time = obj.optString("start_time");
								zh_end_time = obj.optString("end_time");
								zh_phone = obj.optString("phone");
								zh_address = obj.optString("address");
								is_have_data = true; // 设置值为true
														// 表示已经获取到数据

								String uid = obj.optString("uid"); // 发布者
								// Compares the publisher id in the response with the logged-in
								// user; this local uid shadows the intent field.
								String myuid = UserUtils.getUserId(context); // 我
								// The publisher cannot sign up. Once someone has signed up, the
								// publisher gets an entry that opens the sign list for this
								// activity id in a web page.
								if (uid != null && uid.equals(myuid)) {
									apply.setVisibility(View.GONE); // 隐藏
									if (!"0".equals(obj.optString("sign_count"))
											&& (obj.optString("sign_count") != null)
											&& (!"".equals(obj
													.optString("sign_count")))) {
										limit_list.setVisibility(View.VISIBLE);
										limit_list
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																context,
																UrlForAdvertisingActivity.class);
														intent.putExtra(
																"weburl",
																"http://app-server.example/mobile.php?s=Sign&id="
																		+ id);
														intent.putExtra("title",
																"报名列表");
														startActivity(intent);
													}
												});
									} else {
										limit_list.setVisibility(View.GONE);
									}
								} else {
									apply.setVisibility(View.VISIBLE); // 显示
									limit_list.setVisibility(View.GONE);
								}
							}
							// Reached on any parsed response, including one without success 1, so
							// the spinner stops two seconds later.
							handler.sendEmptyMessageDelayed(1, 2000);
						} catch (JSONException e) {
							e.printStackTrace();
							closeRefresh();
							ToastUtils.show(ActionDetailActivity.this, "加载失败");
						}
					}
				});
	}

	/**
	 * 判断是否已经报过名了
	 */
	private void getIsApply() {
		// Sends the shared params with the user id and activity id; a data value of 1 means the
		// user has already signed up.
		http.send(HttpRequest.HttpMethod.POST, Constants.IS_APPLY, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ActionDetailActivity.this, "请检查网络");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// Only switches to the cancel state; any other value leaves the button
							// as laid out.
							if (jsonObj.optString("data").trim().equals("1")) { // 1表示已经报过名了
								apply.setText("取消报名");
								isApply = true;
							}
							handler.sendEmptyMessageDelayed(1, 2000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 报名
	 */
	private void applyAction() {
		// 人数限制
		if (!booCanApply) {
			// booCanApply is false only after getData saw a full count, in which case no request
			// is sent.
			ToastUtils.show(this, "名额已满，下次再约");
		} else {
			// Uses the same params as getIsApply; success 1 flips the button to cancel and shows a
			// confirmation that closes after one second.
			http.send(HttpRequest.HttpMethod.POST, Constants.NETGHBOUR_APPLY, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.show(ActionDetailActivity.this,
									"请检查网络...");
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							JSONObject obj;
							try {
								obj = new JSONObject(responseInfo.result);
								if (obj.getString("success").trim()
										.equals("1")) {
									apply.setText("取消报名");
									showSuccessfulDialog("恭喜!报名成功!");
									isApply = true;
									// Posted as a Runnable, so it closes the dialog without going
									// through handleMessage.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissSuccessfulDialog();
										}
									}, 1000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 取消报名
	 */
	private void cancelApply() {
		// The cancellation counts as done only when data is 1; the button text and isApply are
		// then reset, so the next tap signs up again.
		http.send(HttpRequest.HttpMethod.POST, Constants.NETGHBOUR_APPLY_CANCEL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ActionDetailActivity.this, "请检查网络");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							if (jsonObj.optString("data").trim().equals("1")) {
								apply.setText("报名");
								isApply = false;
								showSuccessfulDialog("取消成功");
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										dismissSuccessfulDialog();
									}
								}, 1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Completes only a refresh that is in progress, so the delayed messages after the first load
	 * do nothing.
	 */
	private void closeRefresh() {
		if (scrollView.isRefreshing()) {
			scrollView.onRefreshComplete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity before the key is passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the detail whenever the activity comes back to the front, for example after the
		// edit screen, so changes show up.
		getData();
	}

	/**
	 * Opens the pager with all the URLs and the index to show first.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Binds a fixed index into imagepaths; getData uses 0, which is the only entry.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			imageBrower(position, imagepaths);

		}

	}
}
