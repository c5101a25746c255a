/*
 * Runs a dialer that turns a typed number into a cloud intercom call, and lets the user switch the
 * active community. A dial press calls attemptCall, which posts the stored credentials to the
 * device endpoint and keeps the W_TALK devices. It then resolves a room number, sends the
 * display-name and call commands through CmdHelper, and files an outgoing call log. The resolved
 * number sits in the static callNumber so the broadcast receiver can hand it to CallingActivity
 * when the call-begun broadcast arrives. Tapping the community bar opens a popup that fills in
 * from the apps endpoint, and picking an entry stores the new community and restarts auto login.
 */
package com.lansato.sip.ui.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.AutoLogin;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.BindDeviceBean;
import com.lansato.sip.json.GetBindListJson;
import com.lansato.sip.json.GetBindListReponseJson;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.ui.activity.BindDeviceActivity;
import com.lansato.sip.ui.activity.CallLogFragmentActivity;
import com.lansato.sip.ui.activity.CallingActivity;
import com.lansato.sip.ui.view.DialerView;
import com.lansato.sip.util.CallFormat;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

public class cCallFragment extends Fragment implements DialerView.OnCallButtonClickListener,
		DialerView.OnLeftFunctionButtonClickListener, View.OnClickListener {
	/**
	 * Bundle key that onCreateView reads on recreation to put a number back into the dialer.
	 */
	private static final String FLAG_CALL_NUMBER = "call_number";

	protected DialerView dialerView;
	private View spView;
	private TextView spTextView;
	/**
	 * Static so that the static attemptCall can write it and the receiver can read it, which means
	 * every instance of this fragment shares one value.
	 */
	private static String callNumber;

	/**
	 * Registered in onCreate and unregistered in onDestroy against the same activity, so both
	 * calls must stay in these matching callbacks.
	 */
	private MyBroadcastReceive myBroadcastReceive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.lansato.sip.action.callBegined");
		getActivity().registerReceiver(myBroadcastReceive, intentfilter);
		// Sets CallFormat's values for the application context with fixed arguments, before any
		// dial can run on this screen.
		CallFormat.setCallFormat(getActivity().getApplicationContext(), 0, 0, 0, 0, 0, 2, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_call_cloud, null);
		setHasOptionsMenu(true);
		dialerView = (DialerView) rootView.findViewById(R.id.dialer);
		spView = rootView.findViewById(R.id.spLayout);
		spTextView = (TextView) rootView.findViewById(R.id.spTextView);
		dialerView.setOnCallButtonClickListener(this);
		dialerView.setOnLeftFunctionButtonClickListener(this);
		// Runs only on recreation, and the stored string is null if nothing was saved under the
		// key.
		if (savedInstanceState != null) {
			dialerView.setCallNumber(savedInstanceState.getString(FLAG_CALL_NUMBER));
		}
		String communityName = CloudConfig.getCloudConfig().getString(getActivity(), "key_communityname");
		// Falls back to the placeholder label when the stored community name is null or empty.
		spTextView.setText(TextUtils.isEmpty(communityName)?"未知":communityName);
		spView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen clears the missed-call state, not just the first display.
		clearNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBroadcastReceive);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 10 must match the case in onOptionsItemSelected that opens the call log.
		MenuItem item = menu.add(Menu.NONE, 10, 0, "通话记录");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 10: {
			Intent intent = new Intent(getActivity(), CallLogFragmentActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		// The handled item still falls through to the superclass result instead of returning true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spLayout:
			spButton();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view, String number) {
		// DialerView reports several buttons through this callback, and only the call button
		// starts a dial.
		if (view.getId() == R.id.call) {
			attemptCall(getActivity(), number);
		}
	}

	/**
	 * Resets the missed-call count kept on the application object and cancels the notification
	 * with that id; getActivity must be non-null, so this runs only while attached.
	 */
	private void clearNotification() {
		((AppContext) getActivity().getApplication()).setMissCallNumber(0);
		((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(17716);
	}

	/**
	 * Shown when no W_TALK device is bound; the positive button opens BindDeviceActivity from the
	 * given context, and the negative button only closes the dialog.
	 */
	private static void unbindDialog(final Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage("还没有绑定任何分机!").setPositiveButton("马上绑定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, BindDeviceActivity.class);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.show();
	}

	/**
	 * Static so any screen can dial with just a Context; the progress dialog stays up until one of
	 * the Volley listeners dismisses it, and all work after queueing happens in those callbacks.
	 */
	public static void attemptCall(final Context context, final String number) {

		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在拨号...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		final String username = CloudConfig.getCloudConfig().getString(context.getApplicationContext(),
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(context.getApplicationContext(),
				"key_password");

		GetBindListJson getBindListJson = new GetBindListJson();
		getBindListJson.setUserName(username);
		getBindListJson.setPassword(password);

		// The body carries the stored username and password.
		DAuJsonObjectRequest jsonRequest = new DAuJsonObjectRequest(Request.Method.POST,
				"https://api.example:8443/tnserver/user/device", getBindListJson.getJson(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressDialog.dismiss();
						try {
							GetBindListReponseJson getBindListReponseJson = GetBindListReponseJson.parse(response);
							ArrayList<BindDeviceBean> bindDeviceBeans = getBindListReponseJson.getBindDeviceBeans();

							// keep only intercom devices
							for (Iterator<BindDeviceBean> iterator = bindDeviceBeans.iterator(); iterator.hasNext();) {
								BindDeviceBean bindDeviceBean = iterator.next();
								if (!bindDeviceBean.getDeviceType().equalsIgnoreCase("W_TALK")) {
									iterator.remove();
								}
							}

							// An account that has bindings but no W_TALK device also ends up here,
							// because the filter has emptied the list.
							if (bindDeviceBeans.isEmpty()) {
								unbindDialog(context);
							} else {
								String roomNumber = null;
								// A number of 10 or 23 characters counts as complete and is used
								// as is; any other length, for example a 4-digit entry, is
								// expanded by CallFormat.roomNumberT23 using the first device
								// whose number starts with the stored community id.
								if (number.length() == 10 || number.length() == 23) {
									roomNumber = number;
								} else {
									String communityId = CloudConfig.getCloudConfig().getString(context,
											"key_communityid");
									for (BindDeviceBean bindDeviceBean : bindDeviceBeans) {
										// If no community id is stored, startsWith throws and the
										// catch below shows the failure toast.
										if (bindDeviceBean.getDevNum().startsWith(communityId)) {
											roomNumber = CallFormat.roomNumberT23(context.getApplicationContext(),
													bindDeviceBean.getDevNum(), number);
											break;
										}
									}
								}

								// Null means no bound device matched the current community, so no
								// command is sent.
								if (roomNumber == null) {
									Toast.makeText(context, "号码错误", Toast.LENGTH_SHORT).show();
								} else {
									Log.e("", "拨打的号码:" + roomNumber);
									// Set before CALL_CMD so that it is already in place when the
									// call-begun broadcast reaches the receiver.
									callNumber = roomNumber;
									// The display name uses the first remaining device's number,
									// not the device matched for the community above.
									CmdHelper.SET_DISPLAY_NAME_CMD(CmdHelper.getInstance(),
											bindDeviceBeans.get(0).getDevNum(), username);
									CmdHelper.CALL_CMD(CmdHelper.getInstance(), roomNumber);

									CallLog callLog = new CallLog();
									callLog.setUsername("");
									callLog.setNumber(roomNumber);
									// The date is stored as epoch milliseconds in text form.
									callLog.setDate(String.valueOf(System.currentTimeMillis()));
									callLog.setType(2);
									String account = CloudConfig.getCloudConfig().getString(
											context.getApplicationContext(),
											"key_username");
									// Logs are filed per account, so nothing is written when no
									// username is stored.
									if (!TextUtils.isEmpty(account)) {
										RecentCallHelper.insertCallLog(
												context.getApplicationContext().getApplicationContext(), account,
												callLog);
									}
								}
							}
						} catch (Exception e) {
							// Parse errors or missing fields in the response end here with the
							// generic failure toast.
							e.printStackTrace();
							Toast.makeText(context, "呼叫失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(context, "呼叫失败", Toast.LENGTH_SHORT).show();
					}
				});
		VolleySingleton singleton = VolleySingleton.getVolleySingleton(context);
		RequestQueue queue = singleton.getRequestQueue();
		queue.add(jsonRequest);
	}

	/**
	 * Holds the entries of the open community popup, indexed by menu item id; it is null until
	 * loading finishes and after dismissal, so clicks in those states are ignored.
	 */
	private ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressesList;

	private void spButton() {
		// The popup opens first with a loading entry, and getCommunityList fills it in place when
		// the request returns.
		PopupMenu popupMenu = new PopupMenu(getActivity(), spView);
		Menu menu = popupMenu.getMenu();

		menu.add("加载中...");

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The loading, failure and empty-state entries carry no list data, so their clicks
				// stop here.
				if (bindServerAddressesList == null || bindServerAddressesList.size() == 0) {
					return false;
				}
				// Item ids are the list positions that spMenuLoad assigns, so the third entry has
				// id 2 and reads index 2.
				LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressesList.get(item.getItemId());
				String name = bindServerAddress.getName();
				spTextView.setText(TextUtils.isEmpty(name)?"未知":name);
				// Clears the proxy, saves the new id and name, and only then starts AutoLogin, so
				// the saved values are in place before it runs.
				CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper.getInstance());
				CloudConfig.getCloudConfig().putString(getActivity(), "key_communityid", bindServerAddress.getId());
				CloudConfig.getCloudConfig().putString(getActivity(), "key_communityname", bindServerAddress.getName());
				AutoLogin.getAutoLogin(getActivity()).start();
				return false;
			}
		});

		popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				// Clearing on dismiss means each opening shows freshly fetched entries.
				bindServerAddressesList = null;
			}
		});
		popupMenu.show();

		// Sent after show so the loading entry is visible while the request is in flight.
		getCommunityList(menu);
	}

	private void getCommunityList(final Menu menu) {
		String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
		String password = CloudConfig.getCloudConfig().getString(getActivity(), "key_password");

		LoginJson loginJson = new LoginJson();
		loginJson.setUserName(username);
		loginJson.setPassword(password);
		loginJson.setCa("0");

		DAuJsonObjectRequest jsonRequest = new DAuJsonObjectRequest(Request.Method.POST, "https://api.example:8443/tnserver/user/apps",
				loginJson.getJson(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A non-Integer status throws into the catch, and a status other than
							// 0 or 1 leaves the loading entry showing.
							int bodyStatus = (Integer) response.get("status");
							if (bodyStatus == 0) {
								LoginErrorReponseJson.parse(response);
								menu.clear();
								menu.add("获取失败");
							}
							if (bodyStatus == 1) {
								LoginOkReponseJson loginOkReponseJson = LoginOkReponseJson.parse(response);
								spMenuLoad(menu, loginOkReponseJson);
							}
						} catch (Exception e) {
							e.printStackTrace();
							menu.clear();
							menu.add("获取失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						menu.clear();
						menu.add("获取失败");
					}
				});
		VolleySingleton singleton = VolleySingleton.getVolleySingleton(getActivity());
		RequestQueue queue = singleton.getRequestQueue();
		queue.add(jsonRequest);
	}

	/**
	 * Replaces the popup items with every community except the current one, giving ids 0 to n-1
	 * that match positions in bindServerAddressesList, which this method also sets.
	 */
	private void spMenuLoad(Menu menu, LoginOkReponseJson loginOkReponseJson) {
		menu.clear();
		ArrayList<LoginOkReponseJson.BindServerAddress> bindServerAddressList = loginOkReponseJson
				.getBindServerAddressList();
		// drop the community that is currently selected
		for (Iterator<LoginOkReponseJson.BindServerAddress> iterator = bindServerAddressList.iterator(); iterator
				.hasNext();) {
			LoginOkReponseJson.BindServerAddress bindServerAddress = iterator.next();
			bindServerAddress.getId();
			CloudConfig.getCloudConfig().getString(getActivity(), "key_communityid");
			if (bindServerAddress.getId().equalsIgnoreCase(
					CloudConfig.getCloudConfig().getString(getActivity(), "key_communityid"))) {
				iterator.remove();
			}
		}
		// Published after filtering so that click ids line up with the filtered list and not the
		// raw response.
		bindServerAddressesList = bindServerAddressList;
		if (bindServerAddressList.size() == 0) {
			// This placeholder gets the default id 0, but the empty list makes the click handler
			// ignore it.
			menu.add("没有绑定其它分机");
		}
		// For example, if two communities remain, they get ids 0 and 1 in list order.
		for (int i = 0; i < bindServerAddressList.size(); i++) {
			LoginOkReponseJson.BindServerAddress bindServerAddress = bindServerAddressList.get(i);
			menu.add(Menu.NONE, i, Menu.NONE, bindServerAddress.getName());
		}
		return;
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lansato.sip.action.callBegined")) {
				Log.e("TAG", "主动呼叫界面启动");
				// msg1 carries the call id, and it defaults to 0 when the extra is absent.
				int callID = intent.getIntExtra("msg1", 0);
				Intent i = new Intent(getActivity(), CallingActivity.class);
				i.putExtra("type", CallingActivity.FLAG_TYPE_OUT);
				i.putExtra("callID", callID);
				// Passes the number from the most recent attemptCall, whichever caller or fragment
				// instance made it.
				i.putExtra("displayName", callNumber);
				startActivity(i);
			}
		}

	}
}
