/*
 * Shows the logged-in user's shipping addresses in a swipe-menu list and lets a row be swiped to
 * reveal a delete button. On create, the user id is read from the stored user preferences, and the
 * list is loaded with a GET request only when the network is available. The static allList holds
 * the rows for both the adapter and the delete handler, so row positions index it directly. A
 * successful delete removes that row locally without reloading. A looping animation shows while
 * loading and is hidden once the request succeeds, fails or the result cannot be parsed.
 */
package www.wrt.huishare.activity.w1_vip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.Address;
import www.wrt.huishare.adapter.AddressAdapter2;
import www.wrt.huishare.parser.AddressParser;
import www.wrt.huishare.swipemenulistview.SwipeMenu;
import www.wrt.huishare.swipemenulistview.SwipeMenuCreator;
import www.wrt.huishare.swipemenulistview.SwipeMenuItem;
import www.wrt.huishare.swipemenulistview.SwipeMenuListView;
import www.wrt.huishare.utils.Util;

/**
 * 管理我的地址
 *
 */
public class ManagementAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shared by every instance: cleared when each fetch starts and filled from the parsed
	 * response, so its order must match the adapter rows the swipe menu indexes.
	 */
	public static ArrayList<Address> allList = new ArrayList<Address>();
	private SwipeMenuListView aListView;
	protected AddressAdapter2 addressAdapter;
	private ImageButton iv_back;
	private Button bt_add_address;
	/**
	 * Set in onCreate to the most recently created instance and used for toasts and intents.
	 */
	public static ManagementAddressActivity context;

	private ImageView imageView;
	private AnimationDrawable ad;
	private String user_id;
	private ImageView imageView_notchecknet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_management_address);
		context = this;
		// Null when no user id is stored; the value is passed as-is as the userId query parameter.
		user_id = Util.getSharedUser(context).getString("user_id", null);

		// Must run before initListView, because the request callbacks use ad and imageView.
		initviews();
		// Without a network the list is never requested and the swipe menu is never configured;
		// only the no-network image shows.
		if (Util.checkNet(context)) {
			initListView();
		} else {
			// 把动画隐藏
			imageView.setVisibility(View.GONE);
			// 显示检查网络图片
			imageView_notchecknet.setVisibility(View.VISIBLE);
		}
		// 添加到activity池
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化控件
	 */
	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		bt_add_address = (Button) findViewById(R.id.bt_add_address);
		iv_back.setOnClickListener(this);
		bt_add_address.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.imageView);
		// 获得图标的动画
		ad = (AnimationDrawable) imageView.getDrawable();

		imageView_notchecknet = (ImageView) findViewById(R.id.imageView_notchecknet);
	}

	/**
	 * 点击响应事件
	 */
	public void onClick(View v) {
		// Only the back icon and the add button are wired to this listener.
		switch (v.getId()) {
		case R.id.iv_back:
			// 跳转到选择地址页面
			Intent intent = new Intent(context, ChooseShippingAddressActivity.class);
			startActivity(intent);
			// Finishing after starting the next screen removes this one from the back stack, while
			// the add-address branch keeps it underneath.
			finish();
			break;
		case R.id.bt_add_address:
			// 跳转到添加地址页面
			Intent intent1 = new Intent(context, AddAddressActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initListView() {
		// Assigned before the request so the callbacks and the menu setup below can use it.
		aListView = (SwipeMenuListView) findViewById(R.id.listview_merchantall);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "order/getAddress");
		params.addQueryStringParameter("userId", user_id);
		HttpUtils http = new HttpUtils();
		// Asks for the order/getAddress endpoint for this user; the callbacks below drive the
		// animation and the list visibility.
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Clearing at start keeps repeated loads from duplicating rows; stop then
						// start restarts the animation from its first frame.
						allList.clear();
						if (ad.isRunning()) {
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
								AddressParser addressparser = new AddressParser();
								ArrayList<Address> merchant = addressparser
										.getAddress(result);
								// A null or empty parse result still installs an adapter and shows
								// the list, which then has no rows.
								if (merchant != null && !merchant.isEmpty()) {
									allList.addAll(merchant);
								}
								// A new adapter wraps the same shared list on each load.
								addressAdapter = new AddressAdapter2(
										ManagementAddressActivity.this, allList);
								aListView.setAdapter(addressAdapter);

								if (ad.isRunning()) {
									ad.stop();
								}
								// 把动画隐藏
								imageView.setVisibility(View.GONE);
								// 显示列表
								aListView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								// Any parse or adapter error hides the animation and shows a
								// load-failure toast, leaving the list hidden.
								e.printStackTrace();
								if (ad.isRunning()) {
									ad.stop();
								}
								// 把动画隐藏
								imageView.setVisibility(View.GONE);
								Util.Toast(context, "加载失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only hides the animation; no toast is shown and the
						// list stays hidden.
						if (ad.isRunning()) {
							ad.stop();
						}
						// 把动画隐藏
						imageView.setVisibility(View.GONE);
					}
				});
		

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets exactly one menu item, a 90 dp wide delete button with a fixed RGB
			// background and a delete icon.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		aListView.setMenuCreator(creator);

		// step 2. listener item click event
		aListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The row is looked up before the request; position is final so the success
				// callback removes that same index.
				final Address item = allList.get(position);
				switch (index) {
				// Index 0 is the only item the creator adds, the delete button.
				case 0:
					// 调接口删除
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("s", "order/addressDel");
					params.addQueryStringParameter("version", "1");
					params.addQueryStringParameter("addressId", item.getId());
					HttpUtils http = new HttpUtils();
					// Posts order/addressDel with version 1 and the row's address id.
					http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php",
							params, new RequestCallBack<String>() {
								@Override
								public void onStart() {
									// The waiting dialog opened here is closed at the end of
									// onSuccess and in onFailure.
									showWaitingDialog("正在删除...");
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String result = String
											.valueOf(responseInfo.result);
									// An empty body counts as failure.
									if (Util.isEmpty(result)) {
										Util.Toast(context, "删除失败");
									} else {
										try {
											JSONObject json = new JSONObject(
													result);
											// Deletion counts only when the JSON has success equal
											// to 1; the row is then dropped locally and the
											// adapter refreshed without refetching.
											if (json.has("success")
													&& json.getInt("success") == 1) {
												allList.remove(position);
												addressAdapter.notifyDataSetChanged();
												showSuccessfulDialog("恭喜！删除成功！");
												// The success dialog closes itself after 2000 ms.
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		// 关闭Dialog
																		dismissSuccessfulDialog();
																	}
																}, 2000);
											} else {
												// The server's msg is shown; optString yields an
												// empty string when msg is absent.
												Util.Toast(context, ""
														+ json.optString("msg"));
											}
										} catch (JSONException e) {
											// Malformed JSON is reported as a failed delete.
											e.printStackTrace();
											Util.Toast(context, "删除失败");
										}
									}
									// Reached after every branch above, so the waiting dialog
									// always closes on success.
									dismissWaitingDialog();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									dismissWaitingDialog();
									Util.Toast(context, "删除失败");
								}
							});
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		// set SwipeListener
		aListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

	}

	/**
	 * Sends the same delete request as the swipe menu but leaves allList and the adapter
	 * unchanged; only dialogs and toasts react.
	 */
	private void delete(Address item) {
		// 调接口删除
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "order/addressDel");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("addressId", item.getId());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showWaitingDialog("正在删除...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						if (Util.isEmpty(result)) {
							Util.Toast(context, "删除失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.has("success")
										&& json.getInt("success") == 1) {
									showSuccessfulDialog("恭喜！删除成功！");
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// 关闭Dialog
											dismissSuccessfulDialog();
										}
									}, 2000);
								} else {
									Util.Toast(context,
											"" + json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "删除失败");
							}
						}
						dismissWaitingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "删除失败");
					}
				});
	}

	/**
	 * Converts dp to pixels with the display density; for example 90 dp at density 2.0 gives 180
	 * px, and the int cast truncates fractions.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	@Override
	public void onBackPressed() {
		// The system back key closes this screen without opening the choose-address page that the
		// back icon opens.
		finish();
		super.onBackPressed();
	}
}
