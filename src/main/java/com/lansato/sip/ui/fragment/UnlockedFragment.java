/*
 * Shows a door-unlock screen. It fetches the user's devices from the server, groups them by
 * community, and lays them out three per page in a view pager with one dot per page. The arrow
 * button steps through the stored communities, refiltering the shared host list into hosts and
 * rebuilding the pages and dots. The title-bar popup lists the other bound servers from a login
 * request; picking one stores it, restarts login and push registration, and refetches the devices.
 * Broadcasts about unlock results and registration state update the title and a status line, which
 * is cleared two seconds later, and play a sound.
 */
package com.lansato.sip.ui.fragment;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.AutoLogin;
import com.lansato.sip.RegisterPush;
import com.lansato.sip.adapter.UnlockViewPagerAdapter;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetHostListJson;
import com.lansato.sip.json.GetHostListReponseJson;
import com.lansato.sip.json.GetHostListReponseJson.Host;
import com.lansato.sip.json.LoginErrorReponseJson;
import com.lansato.sip.json.LoginJson;
import com.lansato.sip.json.LoginOkReponseJson;
import com.lansato.sip.json.LoginOkReponseJson.BindServerAddress;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.service.UDPService;
import com.lansato.sip.ui.activity.CallLogFragmentActivity;
import com.lansato.sip.util.Number23Util;
import com.lansato.sip.view.MyViewPager;
import com.lansato.sip.view.SliderRelativeLayout;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.wrtsip;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.utils.Util;

/**
 * onCreateView registers the broadcast receiver and onDestroyView unregisters it, so those two
 * steps must stay paired. The lists and index fields below are reset in onDestroyView and refilled
 * by attemptUpdate.
 */
public class UnlockedFragment extends Fragment implements View.OnClickListener { // 开锁fragment

	/**
	 * Pager pages, one per group of three hosts, built by initPagerView and handed to the adapter.
	 */
	ArrayList<View> listsView = new ArrayList<View>();
	private UnlockViewPagerAdapter pagerAdapter;
	private LinearLayout llDot;
	private MyViewPager vpHost;
	private TitleBarView mTitleBarView;
	private TextView unlockStatus;
	private SliderRelativeLayout msSliderRelativeLayout;
	private View spView;
	private String unlockDeviceCode;
	private Set<String> communityNames;
	private TextView tvCommunitys;
	/**
	 * Every host from the last device response, across all communities; hosts is filtered from it.
	 */
	private ArrayList<Host> HostList;
	private ImageView imgRight;
	/**
	 * Hosts of the community now shown; created by the first response and later cleared and
	 * refilled in place.
	 */
	private ArrayList<Host> hosts;
	private Timer timer;
	private TextView notice;
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Community ids in the order of the stored id set; listName holds the matching names at the
	 * same indices.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Index into list and listName of the community now shown, advanced by the arrow button.
	 */
	private int i = 0;
	ArrayList<String> listName = new ArrayList<String>();
	private MyBroadcastReceive myBroadcastReceive;
	/**
	 * Other bound servers shown in the popup; a menu item's id is its index here. It is nulled
	 * when the popup closes, so a late click on a stale menu does nothing.
	 */
	private ArrayList<BindServerAddress> bindServerAddressesList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_unlock_cloud, null);
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.register.state");
		intentFilter.addAction("com.lansato.sip.action.unlock.success");
		intentFilter.addAction("com.lansato.sip.action.unlock.failed");
		// Registered before the views are looked up; onDestroyView undoes this.
		getActivity().registerReceiver(myBroadcastReceive, intentFilter);
		llDot = (LinearLayout) view.findViewById(R.id.ll_dot);
		tvCommunitys = (TextView) view.findViewById(R.id.tv_communitys);
		imgRight = (ImageView) view.findViewById(R.id.img_right_arraw);
		unlockStatus = (TextView) view.findViewById(R.id.tv_unlockStatus);
		mTitleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		String name = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_communityname");
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mTitleBarView.getBtnRight().setBackgroundResource(R.drawable.calllog);
		mTitleBarView.getBtnRight().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().startActivity(
								new Intent(getActivity(),
										CallLogFragmentActivity.class));
					}
				});
		vpHost = (MyViewPager) view.findViewById(R.id.vp_host);
		imgRight.setOnClickListener(this);
		mTitleBarView.setBackgroundBlue();
		// Runs after the views are found, because the response callback writes to tvCommunitys,
		// imgRight, llDot and vpHost.
		attemptUpdate();
		// A fresh timer each time the view is created, because onDestroyView cancels the old one
		// and sets it to null.
		timer = new Timer();
		Log.e("devuser", "onCreateView:");
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spLayout:
			spButton();
			break;
		case R.id.img_right_arraw:
			Log.e("devuser", "test.......");
			Log.e("devuser", "listName:"+listName);
			if(list!=null&&hosts!=null) {
				tvCommunitys.setClickable(true);
			} else {
				tvCommunitys.setClickable(false);
			}
			// Moves to the next community and wraps to the first. For example, with 3 communities
			// i goes 1, 2, then 3, which is reset to 0. Both branches then clear the pages and
			// dots and rebuild them from HostList filtered by the new id.
			i ++;
			Log.e("devuser", "i++:"+i);
			Log.e("devuser", "list.size():"+list.size());
			// Relies on hosts being non-null, which holds only after a device response has
			// arrived.
			if(i==list.size()) {
				i = 0;
				Log.e("devuser", "=====:"+i);
				hosts.clear();
				listsView.clear();
				llDot.removeAllViews();
				vpHost.removeAllViews();
				tvCommunitys.setText(listName.get(i));
				hosts.addAll(Number23Util.filterBycommunityId(HostList, list.get(i)));
				initPagerView();
			} else {
				Log.e("devuser", "else=====:"+i);
				hosts.clear();
				listsView.clear();
				llDot.removeAllViews();
				vpHost.removeAllViews();
				tvCommunitys.setText(listName.get(i));
				ArrayList<Host> test = Number23Util.filterBycommunityId(HostList, list.get(i));
				hosts.addAll(test);
				Log.e("devuser", "hosts:"+hosts.size());
			    initPagerView();
			}
			break;
		default:
			break; 
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void spButton() {
		// The menu first holds a loading item; getCommunityList replaces its contents when the
		// request finishes, and the popup is already shown by then.
		PopupMenu popupMenu = new PopupMenu(getActivity(),
				mTitleBarView.getSpTextView());
		Menu menu = popupMenu.getMenu();
		menu.add("加载中...");
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// A click on the loading, failure or empty item finds no list, or an empty
						// one, and does nothing.
						if (bindServerAddressesList!=null && bindServerAddressesList.size() != 0) {
							BindServerAddress obtainBindServer = bindServerAddressesList
									.get(item.getItemId());
							String obtainName = obtainBindServer.getName();
							TextView spTextView = mTitleBarView
									.getSpTextView();
							spTextView
									.setText(TextUtils.isEmpty(obtainName) ? "未知"
											: obtainName);
							// Order matters: the proxy is cleared and the new community saved
							// before login and push registration restart, so both read the new id;
							// attemptUpdate then refetches devices for it.
							CmdHelper.SET_CLEAR_PROXY_SERVER_CMD(CmdHelper
									.getInstance());
							CloudConfig.getCloudConfig().putString(
									getActivity(), "key_communityid",
									obtainBindServer.getId());
							CloudConfig.getCloudConfig().putString(
									getActivity(), "key_communityname",
									obtainBindServer.getName());
							AutoLogin.getAutoLogin(getActivity()).start();
							RegisterPush.getRegisterPush(getActivity()).start();

							attemptUpdate();
						}
						// Returning false leaves the click unconsumed by this listener.
						return false;
					}

				});

		popupMenu
				.setOnDismissListener(new PopupMenu.OnDismissListener() {

					@Override
					public void onDismiss(PopupMenu menu) {
						bindServerAddressesList = null;
					}
				});
		popupMenu.show();

		getCommunityList(menu);

	}

	/**
	 * Drops the community now in use, compared ignoring case, from the response list. Each
	 * remaining one becomes a menu item whose id is its index, which is how onMenuItemClick finds
	 * it again.
	 */
	private void spMenuLoad(Menu menu, LoginOkReponseJson loginOkReponse) {
		menu.clear();
		ArrayList<BindServerAddress> bindServerAddressList = loginOkReponse
				.getBindServerAddressList();
		for (Iterator<BindServerAddress> iterator = bindServerAddressList
				.iterator(); iterator.hasNext();) {
			BindServerAddress bindServerAddress = iterator.next();
			String id = bindServerAddress.getId();
			String communityid = CloudConfig.getCloudConfig().getString(
					getActivity(), "key_communityid");
			
			if (bindServerAddress.getId().equalsIgnoreCase(
					CloudConfig.getCloudConfig().getString(getActivity(),
							"key_communityid"))) {
				// Removal goes through the iterator, so the list can change while it is being
				// walked.
				iterator.remove();
			}
		}
		bindServerAddressesList = bindServerAddressList;
		if (bindServerAddressList.size() == 0) {
			menu.add("没有绑定其它分机");
		}

		for (int i = 0; i < bindServerAddressList.size(); i++) {
			BindServerAddress bindServerAddress = bindServerAddressList.get(i);
			menu.add(0, i, 0, bindServerAddress.getName());
		}
	}

	/**
	 * Sends an unlock command as a chat message to the device's SIP address. For example, code
	 * "101" with port 5060 gives "sip:101@" followed by the stored server and ":5060".
	 */
	private void unlocked(String code) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", "unlock");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sip_server = CloudConfig.getCloudConfig().getString(
				getActivity(), "key_smarthome_server");
		int sip_port = CloudConfig.getCloudConfig().getInt(getActivity(),
				"key_smarthome_port");
		String sip = "sip:" + code + "@" + sip_server + ":"
				+ sip_port;
		// The chat-room handle from wrtsip is cast from its native type to int before being sent.
		sendMsg(jsonObject.toString(), (int) wrtsip.wrtsipcreatechatroom(sip));
	}

	private void sendMsg(String udpData, int roomhandle) {
		Random random = new Random();
		// The message id is a random int over the full range, so it may be negative.
		int msgId = random.nextInt();
		Log.e("devuser", "msgId:" + msgId);
		CmdHelper.SEND_MESSAGE_CMD(CmdHelper.getInstance(),
				roomhandle, msgId, udpData, null);
	}

	/**
	 * Fetches the user's devices with the stored credentials and rebuilds the community list and
	 * pager from the response. The error listener is empty, so on failure the screen keeps what it
	 * showed before.
	 */
	private void attemptUpdate() {
		String username = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_password");
		GetHostListJson getHostListJson = new GetHostListJson();
		getHostListJson.setUserName(username);
		getHostListJson.setPassword(password);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Method.PUT, "https://server.example:8443/tnserver/user/device",
				getHostListJson.getJson(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							GetHostListReponseJson getHostListReponseJson = GetHostListReponseJson
									.parse(response);
							Set<String> communityNameList = CloudConfig
									.getCloudConfig()
									.getNames(
											getActivity()
													.getApplicationContext(),
											"communityNames");
							Set<String> communityIds = CloudConfig
									.getCloudConfig().getCommunityId(
											getActivity()
													.getApplicationContext(),
											"communityIds");
							Log.e("devuser", "communityId2:" + communityIds);
							Log.e("devuser", "communityNameList:" + communityNameList);
							// list and listName are filled in the same pass, so index k in each
							// refers to the same community; the arrow handler depends on this
							// pairing. They, the pages and the dots are cleared first, so a
							// repeated call after picking another community starts afresh.
							list.clear();
							listName.clear();
							listsView.clear();
							llDot.removeAllViews();
							Iterator<String> iterator = communityIds.iterator();
							while (iterator.hasNext()) {
								String communityId = iterator.next();
								// Each community's name is read from the config using its id as
								// the key.
								String name = CloudConfig.getCloudConfig()
										.getString(getActivity(),
												communityId);
								listName.add(name);
								list.add(communityId);
								
							}
							// The first id in set iteration order is shown first. With no ids,
							// this get throws, the catch prints the trace, and the pager is left
							// unbuilt.
							tvCommunitys.setText(listName.get(0));
							HostList = getHostListReponseJson
									.getHosts();
							Log.e("devuser", "HostList.size():"+HostList.size());
							// The arrow is shown only when there is more than one community to
							// cycle through.
							if (communityIds.size() > 1 && HostList != null) {
								imgRight.setVisibility(View.VISIBLE);
							} else {
								imgRight.setVisibility(View.GONE);
								 Log.e("devuser", "imgRight:........");
							}
							hosts = Number23Util.filterBycommunityId(HostList, list.get(0));
							initPagerView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();

		requestQueue.add(jsonObjectRequest);

	}

	/**
	 * Builds one page and one dot for every three hosts. For example, 7 hosts give i = 0, 3 and 6,
	 * so 3 pages. The last page shows one name and hides slots two and three. Callers clear
	 * listsView and llDot first, or the old pages and dots stay in front.
	 */
	public void initPagerView() {
		ArrayList<String> strs = new ArrayList<String>();
		
		for (int i = 0; i < hosts.size(); i += 3) {
			View view = new View(getActivity());
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_unlock_vp_item_cloud, null);
			// viewPager页面中的图片按钮和文本内容
			ImageView img_keyOne = (ImageView) view.findViewById(R.id.img_keyOne);
			TextView tv_keyOne = (TextView) view.findViewById(R.id.tv_keyOne);
			ImageView img_keyTwo = (ImageView) view.findViewById(R.id.img_keyTwo);
			TextView tv_keyTwo = (TextView) view.findViewById(R.id.tv_keyTwo);
			ImageView img_keyThree = (ImageView) view.findViewById(R.id.img_keyThree);
			TextView tv_keyThree = (TextView) view.findViewById(R.id.tv_keyThree);
			LinearLayout llKeyTwo = (LinearLayout) view.findViewById(R.id.ll_keyTwo);	
			LinearLayout llKeyThree = (LinearLayout) view.findViewById(R.id.ll_keyThree);
				tv_keyOne.setText(hosts.get(i).getDeviceName());
				// hosts.size() - i is the number of hosts not yet placed on earlier pages.
				if (hosts.size() - i > 1) {                                            // 剩余数量大于1
					tv_keyTwo.setText(hosts.get(i + 1).getDeviceName());
					if (hosts.size() > i + 2) { // 剩余数量大于2
						tv_keyThree.setText(hosts.get(i + 2).getDeviceName());
					} else { // 剩余数量等于2时
						llKeyThree.setVisibility(View.GONE);
					}
				} else if(hosts.size() - i == 1){ // 剩余数量等于1时
					llKeyThree.setVisibility(View.GONE);
					llKeyTwo.setVisibility(View.GONE);
				} else {
					llKeyThree.setVisibility(View.GONE);
				}
			listsView.add(view);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView img = new ImageView(getActivity());
			img.setBackgroundResource(R.drawable.bg_cloud);
			params.rightMargin = 10;
			img.setLayoutParams(params);
			llDot.addView(img);
		}
		// The adapter is rebuilt after all pages exist, so it sees the full listsView.
		initViewpager();                      // 初始化ViewPager

		int strs_i = 1;
		if (hosts.size() % 3 == 0) { //整除3
			strs_i = hosts.size();
		} else if (hosts.size() % 3 == 1) {
			strs_i = hosts.size() + 2;
		} else if (hosts.size() % 3 == 2) {
			strs_i = hosts.size() + 1;
		}
		// strs_i is hosts.size() rounded up to a multiple of 3, so strs_i / 3 is the page count.
		// For example, 7 hosts gives strs_i 9 and 3 pages. With zero hosts strs_i is 0, so at
		// least 1 is used to keep the modulo from dividing by zero.
		vpHost.setCurrentItem((Integer.MAX_VALUE / 2 - vpHost.getCurrentItem())
				% Math.max(strs_i / 3, 1));
	}

	/**
	 * A new adapter is set on every rebuild. With three hosts or fewer there is only one page, so
	 * swiping is turned off.
	 */
	private void initViewpager() {
		pagerAdapter = new UnlockViewPagerAdapter(getActivity(), listsView,
				hosts);
		vpHost.setAdapter(pagerAdapter);
		if (hosts.size() <= 3) {
			vpHost.setScrollble(false);
		}
		vpHost.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {
				Log.e("UnlockViewPagerAdapter", "i:"+i+"  v:"+v+" i1:"+i1);
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.e("UnlockViewPagerAdapter", "position:"+arg0);
				// ceil is the page count, hosts.size() rounded up to a multiple of three and
				// divided by three.
				int strs_i = 1;
				double ceil = 1;
				if (hosts.size()%3 ==0) { // 整除3
					ceil = hosts.size()/3;
				} else { // 无法整除3
					ceil = hosts.size()/3 + 1;
				}
				// Swiping stops on the last page. For example, with 7 hosts ceil is 3: position 1
				// keeps swiping on, and position 2 turns it off, since 3 < 4.
				if (ceil<arg0+2) {
					vpHost.setScrollble(false);
				} else {
					vpHost.setScrollble(true);
				}
				// All dots are disabled, and then only the selected page's dot is enabled. The
				// modulo maps a large pager position onto a dot index.
				for (int i = 0; i < llDot.getChildCount(); i++) {
					llDot.getChildAt(i).setEnabled(false);
				}
				if (hosts.size() % 3 == 0) { // 整除3
					strs_i = hosts.size();
				} else if (hosts.size() % 3 == 1) { // 余数等于1
					strs_i = hosts.size() + 2;
				} else if (hosts.size() % 3 == 2) {
					strs_i = hosts.size() + 1;
				}
				llDot.getChildAt(arg0 % (strs_i / 3)).setEnabled(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.e("UnlockViewPagerAdapter", "onPageScrollStateChanged:"+arg0);
			}
		});
	}

	/**
	 * Maps the app-wide registration state to the title text. Offline or an unknown value also
	 * triggers updtaState to try logging in again. It runs on resume and on each register-state
	 * broadcast.
	 */
	private void modfiyRegisterState() {
		String status = "离线";
		int state = ((AppContext) getActivity().getApplication())
				.getRegisterState();
		switch (state) {
		case 0:
			status = "离线";
			updtaState();
			break;
		case 1:
			status = "在线";
			break;
		case 2:
			status = "正在登录...";
			break;
		default:
			status = "离线";
			updtaState();
			break;
		}
		mTitleBarView.setTitleText(status);
	}

	/**
	 * Clears the unlock status text two seconds later. The task runs on the timer thread, so the
	 * text change is posted to the UI thread.
	 */
	public void startTime() {
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						unlockStatus.setText("");
					}
				});
			}
		};

		timer.schedule(timerTask, 2000);
	}

	private void getCommunityList(final Menu menu) {
		String username = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_password");
		LoginJson loginJson = new LoginJson();
		loginJson.setUserName(username);
		loginJson.setPassword(password);
		// Sends "0" as the ca field with the credentials; the response carries the bound server
		// list.
		loginJson.setCa("0");

		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Method.POST, "https://server.example:8443/tnserver/user/apps", loginJson.getJson(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Status 0 means the request failed and status 1 carries the server
							// list; for any other status the menu keeps its loading item.
							int status = (Integer) response.get("status");
							if (status == 0) {
								LoginErrorReponseJson lrb = LoginErrorReponseJson
										.parse(response);
								menu.clear();
								menu.add("获取失败");
							} else if (status == 1) {
								LoginOkReponseJson loginOkReponse = LoginOkReponseJson
										.parse(response);

								spMenuLoad(menu, loginOkReponse);
							}
						} catch (Exception e) {
							e.printStackTrace();
							menu.clear();
							menu.add("获取失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						menu.clear();
						menu.add("获取失败");
					}
				});
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();

		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("devuser", "onResume:...........");
		modfiyRegisterState();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("devuser", "onStop:...........");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		i = 0;
		list.clear();
		listsView.clear();
		listName.clear();
		Log.e("devuser", "onDestroyView:...........");
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(myBroadcastReceive);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Three actions are handled. Success and failure both toast, show the device name
			// stored under "unlockDeviceName" with a result suffix, and schedule the text to
			// clear; they differ only in the sound and in the order of the steps.
			if (action.equals("com.lansato.sip.action.register.state")) {
				Log.e("MyTag", "MyBroadcastReceive改变状态");
				modfiyRegisterState();
			} else if (action.equals("com.lansato.sip.action.unlock.success")) {
				try {
					// The old player is released before it is replaced by a newly created one for
					// this sound.
					player.release();
					player = MediaPlayer.create(getActivity(),
							R.raw.unlock_success_zh);
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(getActivity(), R.string.unlock_success,
						Toast.LENGTH_SHORT).show();
				String deviceName = CloudConfig.getCloudConfig().getString(
						context, "unlockDeviceName");
				unlockStatus.setText(deviceName + "-开锁成功");
				startTime();
			} else if (action.equals("com.lansato.sip.action.unlock.failed")) {
				Toast.makeText(getActivity(), R.string.unlock_failed,
						Toast.LENGTH_SHORT).show();
				String deviceName = CloudConfig.getCloudConfig().getString(
						context, "unlockDeviceName");
				unlockStatus.setText(deviceName + "-开锁失败");
				startTime();
				try {
					player.release();
					player = MediaPlayer.create(getActivity(),
							R.raw.unlockfailed_zh);
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Message 1 sends an unlock to unlockDeviceCode, or shows a toast when the code is empty.
	 * Message 2 clears the notice text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				Log.e("devuser", "unlockDeviceCode:" + unlockDeviceCode);
				if (unlockDeviceCode != null && !"".equals(unlockDeviceCode)) {
					unlocked(unlockDeviceCode);
				} else {
					Toast.makeText(getActivity(), "未绑定主机或者小门口机！",
							Toast.LENGTH_SHORT).show();
				}
			}
			if (2 == msg.what) {
				notice.setText("");
			}
		}
	};
	/**
	 * Asks ActivityManager for at most 30 running services and reports whether one of them has
	 * exactly this class name. An empty result returns false right away.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager)

		mContext.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceList

		= activityManager.getRunningServices(30);

		if (!(serviceList.size() > 0)) {

			return false;

		}

		for (int i = 0; i < serviceList.size(); i++) {

			if (serviceList.get(i).service.getClassName().equals(className) == true) {

				isRunning = true;

				break;

			}

		}

		return isRunning;

		}
	/**
	 * Tries logging in again only while the network is available, and starts UDPService first when
	 * it is not found running.
	 */
	private void updtaState() {
		if (Util.checkNet(getActivity())) {
			if (isServiceRunning(getActivity(), "UDPService"))
			AutoLogin.getAutoLogin(getActivity());
				else {
					getActivity().startService(
							new Intent(getActivity(), UDPService.class));
					AutoLogin.getAutoLogin(getActivity());
				}
				}
	}
}
