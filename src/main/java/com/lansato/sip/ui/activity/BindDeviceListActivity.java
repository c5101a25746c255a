/*
 * Lists the intercom devices bound to the stored cloud account and lets the user unbind one.
 * attemptUpdate posts the stored username and password, keeps only W_TALK entries in the shared
 * items list, and records each community id and name in CloudConfig. The adapter renders items
 * directly, so every change to the list ends with notifyDataSetChanged. Tapping a row opens a
 * chain of dialogs: a warning, a check of the typed login password against the stored one, then a
 * final confirmation. Only after that does attemptUnbind send a DELETE request; on success it
 * removes the row, rewrites the community records and may log the user out and return to
 * MainActivity.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.AutoLogin;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.BindDeviceBean;
import com.lansato.sip.json.GetBindListJson;
import com.lansato.sip.json.GetBindListReponseJson;
import com.lansato.sip.json.UnBindReponseJson;
import com.lansato.sip.json.UnbindJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.MainActivity;

/**
 * 绑定可视对讲设备列表
 */
public class BindDeviceListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private TitleBarView mTitleBarView;
	private TextView emptyHit;
	private ListView listView;
	/**
	 * Backing list for the adapter, shared by the refresh and unbind callbacks. Row N of the
	 * ListView maps to items.get(N-1), because the header view takes position 0.
	 */
	private ArrayList<BindDeviceItem> items;
	private BindDeviceAdapter adapter;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Created once in onCreate and reused for every unbind request. It is shown before the request
	 * is queued and dismissed in both Volley callbacks.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device_list_cloud);
		listView = (ListView) findViewById(R.id.listView1);
		emptyHit = (TextView) findViewById(R.id.emptyHit);

		// 显示标题栏
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setTitleText(R.string.bind);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The right button opens the bind screen with request code 0. onActivityResult reloads the
		// list only when that screen returns RESULT_OK.
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							BindDeviceActivity.class);
					intent.putExtra("from", "1");
					startActivityForResult(intent, 0);
			}
		});

		// The header row is added before the adapter is set, so ListView positions are shifted by
		// one relative to items; onItemClick relies on this offset.
		View headView = getLayoutInflater().inflate(
				R.layout.item_bind_device_list_header_cloud, null);
		listView.addHeaderView(headView);

		items = new ArrayList<BindDeviceItem>();
		adapter = new BindDeviceAdapter(this);
		listView.setAdapter(adapter);
		// The empty view is visible only while items is empty, so emptyHit also serves as the
		// status line for the loading, no-device and error texts.
		listView.setEmptyView(emptyHit);

		// 单击出现解绑弹框
		listView.setOnItemClickListener(this);

		// Bind refresh signal.
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// Pull-to-refresh and the initial call below both go through attemptUpdate. It turns the
		// spinner on and clears it in either Volley callback.
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						attemptUpdate();
					}
				});

		// Prepare progress dialog.
		progressDialog = new ProgressDialog(this);

		// Update device list.
		attemptUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent Data) {
		super.onActivityResult(requestCode, resultCode, Data);
		// Any other result, such as the user backing out of the bind screen, leaves the current
		// list untouched.
		if (resultCode == RESULT_OK) {
			attemptUpdate();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	     //点击头文件item,不响应任何动作
		if (position != 0) {
			// Position 0 is the header, so row position 1 corresponds to items index 0.
			final BindDeviceItem item = items.get(position-1);
			Log.e("devuser", "position："+(position-1));
			View view1 = LayoutInflater.from(this).inflate(
					R.layout.editview_only_one, null);
			EditText et = (EditText) view1.findViewById(R.id.editText1);
			et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Confirming here does not unbind yet; it opens the password dialog in showDialog,
			// which captures this item for the later request.
			new AlertDialog.Builder(BindDeviceListActivity.this).setTitle("是否解除设备绑定，当没有绑定设备时需要重新登录")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						showDialog(item);
					}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					}).create().show();
		}
	}

	/**
	 * 先输入登录密码,确认后弹出解绑的对话框
	 * @param item 要解绑的设备
	 */
	private void showDialog(final BindDeviceItem item) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_device_unbind_edt, null);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		//警示密码对话框
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					//获取本地密码与输入的密码做核对
					String password = CloudConfig.getCloudConfig().getString(BindDeviceListActivity.this, "key_password");
					EditText edt_password = (EditText) view.findViewById(R.id.edt_password);
					String password_input=edt_password.getText().toString();
					// The stored password is compared with the typed text. Any difference,
					// including an empty field, shows the error toast and closes the dialog
					// without asking again.
					if (!password.equals(password_input)) {
						Toast.makeText(BindDeviceListActivity.this, "密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}else{
						// A match opens a second confirmation, and only its positive button
						// reaches attemptUnbind, which is given an empty device password.
						new AlertDialog.Builder(BindDeviceListActivity.this).setTitle("解除设备绑定?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										attemptUnbind(item, "");
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
									}
								}).create().show();
					}


			}
		});
		alertDialog.setTitle("输入登录密码确认删除").setInverseBackgroundForced(true);
		alertDialog.setView(view);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.show();
	}


	/**
	 * Clears the proxy server and restarts automatic login, but only when devNum begins with the
	 * stored community id. For example, with id 12345678 a devNum of 1234567801 qualifies and
	 * 8765432101 does not.
	 */
	private void reLogin(String devNum) {
		String communityID = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_communityid");
		if (devNum.startsWith(communityID)) {
			CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
			AutoLogin.getAutoLogin(getApplicationContext()).start();
		}
	}

	/**
	 * Update bind devices.
	 */
	private void attemptUpdate() {
		// Show swipe refresh layout.
		swipeRefreshLayout.setRefreshing(true);

		// The credentials come from the same CloudConfig keys that the password check in
		// showDialog reads, and they go into the request body built by GetBindListJson.
		String username = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_username");
		String password = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_password");

		emptyHit.setText("正在加载...");

		final GetBindListJson getBindListJson = new GetBindListJson();
		getBindListJson.setUserName(username);
		getBindListJson.setPassword(password);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.POST,
				"https://web.vendor.example:8443/tnserver/user/device",
				getBindListJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("devuser", "response_list:" + response);
						// Hide swipe refresh layout.
						swipeRefreshLayout.setRefreshing(false);

						// Any exception while parsing or building the list is caught here and
						// replaces the empty-view text with the failure message. That includes a
						// devNum shorter than eight characters in the substring calls below.
						try {
							GetBindListReponseJson json = GetBindListReponseJson
									.parse(response);
							ArrayList<BindDeviceBean> bindDeviceBeans = json
									.getBindDeviceBeans();
							// The list is rebuilt from scratch on each response, so a refresh
							// drops rows the server no longer returns.
							items.clear();

							// Show host device only.

							for (BindDeviceBean bindDeviceBean : bindDeviceBeans) {
								// Only entries whose type equals W_TALK, ignoring case, are kept;
								// other device types never reach the list.
								if (bindDeviceBean.getDeviceType()
										.equalsIgnoreCase("W_TALK")) {
									BindDeviceItem item = new BindDeviceItem();
									item.deviceName = bindDeviceBean
											.getDeviceName();
									item.talkId = bindDeviceBean
											.getDeviceCode();
									item.deviceType = bindDeviceBean
											.getDeviceType();
									item.devNum = bindDeviceBean.getDevNum();
									items.add(item);
								}
							}
							if (items.isEmpty()) {
								emptyHit.setText("没有绑定任何设备");
							} else {
								// LinkedHashSet removes duplicates while keeping first-seen order,
								// so several devices of one community add a single id and a single
								// name.
								Set<String> communityIdList = new LinkedHashSet<String>();
								Set<String> communityNameList = new LinkedHashSet<String>();
								for (int i = 0; i < items.size(); i++) {
									// The community id is the first eight characters of devNum;
									// for example, 1234567890 gives 12345678.
									communityIdList.add(items.get(i).devNum.substring(0, 8));
									String deviceNameAll=items.get(i).deviceName;
									int position=deviceNameAll.indexOf("-");
									// Without a dash, the whole device name counts as the
									// community name: "Garden-Gate1" yields "Garden", while
									// "Lobby" yields "Lobby".
									if (position < 0) position = deviceNameAll.length();
									//设备名称前实际上就是小区名称
									communityNameList.add(deviceNameAll.substring(0, position));

									// Stores the community name under its eight-character id as
									// the key. When several devices share an id, each write
									// overwrites the last, so the value from the last such device
									// remains.
									CloudConfig.getCloudConfig().putString(BindDeviceListActivity.this, items.get(i).devNum.substring(0, 8), deviceNameAll.substring(0, position));
									Log.e("devuser", "--deviceId--:"+items.get(i).devNum.substring(0, 8));
									Log.e("devuser", "--deviceName--:"+deviceNameAll.substring(0, position));
								}
							Log.e("devuser", "--communityNameList--:"+communityNameList);
								Log.e("devuser", "--communityIdList--:"+communityIdList);
								// Both full sets replace the stored ones; the two reads that
								// follow only log what was saved.
								CloudConfig.getCloudConfig().putNames(BindDeviceListActivity.this,"communityNames",communityNameList);
								CloudConfig.getCloudConfig().putCommunityId(BindDeviceListActivity.this, "communityIds", communityIdList);
								Set<String> getcommunityNameList = CloudConfig.getCloudConfig().getNames(BindDeviceListActivity.this, "communityNames");
								Set<String> getcommunityIdList=CloudConfig.getCloudConfig().getCommunityId(BindDeviceListActivity.this, "communityIds");
								Log.e("devuser", "--getcommunityNameList--:"+getcommunityNameList);
								Log.e("devuser", "--getcommunityIdList--:"+getcommunityIdList);
							}
							// The adapter reads items directly, so it must be told about the
							// rebuild to redraw its rows.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();

							emptyHit.setText("无法获取到设备列表");
						}
					}
				}, new Response.ErrorListener() {
					// On a network or server error, items stays as it was; only the spinner stops
					// and the empty-view text changes.
					@Override
					public void onErrorResponse(VolleyError error) {
						// Hide swipe refresh layout.
						swipeRefreshLayout.setRefreshing(false);

						emptyHit.setText("无法获取到设备列表");
					}
				});
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Attempt to unbind.
	 */
	private void attemptUnbind(final BindDeviceItem item, String devicePassword) {
		// The device code (talkId) identifies the device to unbind. devicePassword is sent as
		// given, which is empty when called from showDialog.
		String talkid = item.talkId;
		String username = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_username");
		String password = CloudConfig.getCloudConfig().getString(
				getApplicationContext(), "key_password");

		// Show progress dialog.
		progressDialog.setMessage("正在解绑");
		// Touching outside cannot close the dialog, so it stays up until one of the two callbacks
		// dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		final UnbindJson unbindJson = new UnbindJson();
		unbindJson.setDeviceCode(talkid);
		unbindJson.setDevicePassword(devicePassword);
		unbindJson.setUserName(username);
		unbindJson.setPassword(password);

		// This constructor call passes no body; the unbind data travels in the "unbind" header
		// that getHeaders adds below.
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.DELETE,
				"https://web.vendor.example:8443/tnserver/device",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						    Log.e("devuser","respoense:"+response);
						// Hide progress dialog.
						if (progressDialog != null)
							progressDialog.dismiss();

						try {
							UnBindReponseJson json = UnBindReponseJson
									.parse(response);
							// Only status 1 counts as success. Any other status, or an exception
							// while parsing, shows the same failure toast.
							if (json.getStatus() == 1) {
								Toast.makeText(getApplicationContext(), "解绑成功", Toast.LENGTH_SHORT)
										.show();
								// 解绑成功后,CLOUD端登录状态置为false
									com.lansato.sip.config.CloudConfig.getCloudConfig().putBoolean(BindDeviceListActivity.this, "key_logined_cloud", false);
								// The cloud login flag is cleared on every successful unbind,
								// before checking whether the device belongs to the current
								// community.
								String userInputCommunityID=CloudConfig.getCloudConfig().getString(BindDeviceListActivity.this, "key_communityid");
								Log.e("devuser", "communityid::" + userInputCommunityID);
								String deviceNumber = item.devNum;
								Log.e("devuser", "item.devNum::" + deviceNumber);
								// The check uses contains, so the id matches wherever it appears
								// in devNum. On a match, local login is cleared, the proxy is
								// reset and MainActivity opens. The code below still runs, because
								// finish does not return.
								if(deviceNumber.contains(userInputCommunityID)){
									//设备编号包含当前小区编号时,退出当前登录
									CloudConfig.getCloudConfig().putBoolean(BindDeviceListActivity.this, "key_logined", false);
									//清除小区代理服务器
									CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
									Intent intent = new Intent(BindDeviceListActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}

								// Remove item from list.
								items.remove(item);

								for (int i = 0; i < items.size(); i++) {
									Log.e("devuser", "deviceName:"+items.get(i).deviceName);
									Log.e("devuser", "talkId:"+items.get(i).talkId);
									Log.e("devuser", "devNum:"+items.get(i).devNum);
								}

								// The items.remove call above drops the exact instance captured by
								// the dialog, since BindDeviceItem does not override equals. If a
								// refresh rebuilt the list in the meantime, nothing is removed. An
								// empty list then clears local login and the proxy. Navigation is
								// skipped here when the branch above already started MainActivity,
								// so it happens once.
								if (items.size() == 0) {
									emptyHit.setText("没有绑定任何设备");
								//解绑成功后cloud绑定状态位置为false
									com.lansato.sip.config.CloudConfig.getCloudConfig().putBoolean(BindDeviceListActivity.this, "key_logined",false);
									//清除小区代理服务器
									CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
									//导航到主页面
									if (!deviceNumber.contains(userInputCommunityID)) {
										Intent intent = new Intent(BindDeviceListActivity.this, MainActivity.class);
										startActivity(intent);
										finish();
									}
								} else {
									// Otherwise, the community id and name sets are rebuilt from
									// the remaining items with the same rules as attemptUpdate
									// (first eight characters, text before the dash) and replace
									// the stored sets.
									Set<String> communityIdList = new LinkedHashSet<String>();
									Set<String> communityNameList = new LinkedHashSet<String>();
									for (int i = 0; i < items.size(); i++) {
										communityIdList.add(items.get(i).devNum.substring(0, 8));
										String deviceNameAll=items.get(i).deviceName;
										int position=deviceNameAll.indexOf("-");
										if (position < 0) position = deviceNameAll.length();
										//设备名称前面的实际上就是小区名称
										communityNameList.add(deviceNameAll.substring(0, position));
										CloudConfig.getCloudConfig().putString(BindDeviceListActivity.this, items.get(i).devNum.substring(0, 8), deviceNameAll.substring(0, position));
										Log.e("devuser", "--deviceName--:"+deviceNameAll.substring(0, position));
									}
									CloudConfig.getCloudConfig().putNames(BindDeviceListActivity.this,"communityNames",communityNameList);
									CloudConfig.getCloudConfig().putCommunityId(BindDeviceListActivity.this, "communityIds", communityIdList);
								}

								// Redraws the rows so they match items after the removal.
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getApplicationContext(), "解绑失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();

							Toast.makeText(getApplicationContext(), "解绑失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Hide progress dialog.
						if (progressDialog != null)
							progressDialog.dismiss();

						// On a network or server error, the row stays in the list and only the
						// toast is shown.
						Toast.makeText(getApplicationContext(), "解绑失败", Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			// Adds the serialized unbind JSON, keyed "unbind", to whatever headers the parent
			// request supplies.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> superMap = super.getHeaders();
				superMap.put("unbind", unbindJson.getJson().toString());
				return superMap;
			}
		};
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getApplicationContext());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);

	}

	/**
	 * One displayed row. deviceName is the title; talkId is the subtitle and the code sent when
	 * unbinding; devNum gives the community id through its first eight characters.
	 */
	class BindDeviceItem {
		public String deviceName;
		public String talkId;
		public String deviceType;
		public String devNum;
	}

	/**
	 * Reads the activity's items list directly, so positions here are list indices without the
	 * header offset.
	 */
	class BindDeviceAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BindDeviceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, since items carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its TextViews are cached in a ViewHolder tag; recycled
			// rows are only rebound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_bind_device_list_cloud, null);
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.describeTextView = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BindDeviceItem item = items.get(position);
			holder.nameTextView.setText(item.deviceName);
			holder.describeTextView.setText(item.talkId);

			return convertView;
		}

		class ViewHolder {
			public TextView nameTextView;
			public TextView describeTextView;
		}

	}
}
