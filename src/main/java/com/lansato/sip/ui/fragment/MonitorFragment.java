/*
 * Shows the devices that can be monitored in one community, chosen by the "id" and "name"
 * arguments, in an expandable list. It also plays a sound and shows a toast for unlock and
 * lift-call results. onCreateView sets up the title bar and the list, registers a broadcast
 * receiver on the host activity, then calls attemptUpdate. attemptUpdate sends the stored
 * credentials through the shared Volley queue, and its reply handler refills the items list that
 * the adapter reads. The player field is shared by onCreate, the receiver and onDestroy. The
 * isVisible flag, kept by the lifecycle methods, decides whether an outgoing call opens the
 * calling screen.
 */
package com.lansato.sip.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.MonitorListAdapter;
import com.lansato.sip.adapter.item.MonitorItem;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetHostListJson;
import com.lansato.sip.json.GetHostListReponseJson;
import com.lansato.sip.ui.activity.CallingActivity;
import com.lansato.sip.util.Number23Util;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class MonitorFragment extends Fragment {
	private ExpandableListView expandableListView;
	private MonitorListAdapter adapter;
	/**
	 * The adapter is built on this same list, so the list is cleared and refilled in place rather
	 * than reassigned, followed by notifyDataSetChanged.
	 */
	private ArrayList<MonitorItem> items = new ArrayList<MonitorItem>();
	private ProgressDialog progressDialog;
	/**
	 * This first player is released in onCreate and replaced before it is ever used.
	 */
	private MediaPlayer player = new MediaPlayer();
	private TitleBarView mTitleBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monitor_cloud, container, false);
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.title_bar);
        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        // Arguments must be set before the view is built; MonitorMainFragment supplies both "name"
        // and "id".
        String name = getArguments().getString("name");
        mTitleBarView.setTitleText(name);
        // 后退按钮可用
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back-stack entry that MonitorMainFragment added, which removes this
                // fragment.
                getFragmentManager().popBackStack();
            }
        });

        progressDialog = new ProgressDialog(getActivity());
        // Touching outside cannot close the dialog, so only the reply or error listener closes it.
        progressDialog.setCanceledOnTouchOutside(false);
        adapter = new MonitorListAdapter(getActivity(), items);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.list);
        // The following settings hide the group arrows, the selection highlight and the scroll
        // bar.
        expandableListView.setGroupIndicator(null);
        ColorDrawable drawable_tranparent = new ColorDrawable(Color.TRANSPARENT);
        expandableListView.setSelector(drawable_tranparent);
        expandableListView.setCacheColorHint(0);
        expandableListView.setDividerHeight(2);
        //set the scroll bar nothing to see style
        expandableListView.setVerticalScrollBarEnabled(false);
        expandableListView.setAdapter(adapter);

        // Registered on the activity, not the view, so the receiver lives from here until
        // onDestroy; a view recreated from the back stack runs this again and replaces it.
        if (myBroadcastReceive != null) {
            getActivity().unregisterReceiver(myBroadcastReceive);
        }
        myBroadcastReceive = new MyBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lansato.sip.action.callBegined");
        intentFilter.addAction("com.lansato.sip.action.unlock.success");
        intentFilter.addAction("com.lansato.sip.action.unlock.failed");
        intentFilter.addAction("com.lansato.sip.action.liftctrl.success");
        intentFilter.addAction("com.lansato.sip.action.liftctrl.failed");

        getActivity().registerReceiver(myBroadcastReceive, intentFilter);
		// A new query runs each time the view is created, including when it is recreated from the
		// back stack.
		attemptUpdate();
		return rootView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A prepared player for the failure sound; the receiver releases it and swaps in a new
        // player for each result broadcast.
        player.release();
        player = MediaPlayer.create(getActivity(), R.raw.unlockfailed_zh);
        // Only this first player gets the completion listener; the players that the receiver
        // creates have none.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });
    }

    @Override
    public void onDestroy() {
        // A playing sound is stopped before the player is released.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        super.onDestroy();
        // Pairs with the registration in onCreateView; the field holds the most recent receiver.
        getActivity().unregisterReceiver(myBroadcastReceive);
    }

	/**
	 * Sends the stored account credentials with a PUT and rebuilds items from the reply. The
	 * dialog is dismissed when the reply or a network error arrives.
	 */
	private void attemptUpdate() {
		progressDialog.setMessage("正在查询监视列表");
		progressDialog.show();
		String username = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_username");
		String password = CloudConfig.getCloudConfig().getString(getActivity(),
				"key_password");
		GetHostListJson getHostListJson = new GetHostListJson();
		getHostListJson.setUserName(username);
		getHostListJson.setPassword(password);

		// The JSON body comes from GetHostListJson and holds the stored username and password.
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				com.android.volley.Request.Method.PUT, "https://api.example:8443/tnserver/user/device",
				getHostListJson.getJson(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Dismissed before parsing, so the dialog closes even when parsing throws.
						progressDialog.dismiss();
						try {
                            String id = getArguments().getString("id");
                            Log.e("ganxinrong", "communityId:" + id);
							GetHostListReponseJson getHostListReponseJson = GetHostListReponseJson
									.parse(response);
							ArrayList<GetHostListReponseJson.Host> hosts = getHostListReponseJson
									.getHosts();
                            // Hosts use filterBycommunityId. Smalls and manages use
                            // filterWithcommunityId, which also takes the context.
                            hosts = Number23Util.filterBycommunityId(hosts, id);
							ArrayList<GetHostListReponseJson.Host> smalls = getHostListReponseJson
									.getSmalls();


							smalls = Number23Util
									.filterWithcommunityId(getActivity(),
											smalls, id);

							ArrayList<GetHostListReponseJson.Host> manages = getHostListReponseJson
									.getManages();
							manages = Number23Util.filterWithcommunityId(getActivity(), manages, id);
							// Rows are rebuilt in a fixed order: smalls with isHost 4, then
							// manages with isHost 3, then hosts whose nameIsHost is 1, then hosts
							// whose nameIsHost is 2.
							items.clear();
							for (int x = 0; x < smalls.size(); x++){
								GetHostListReponseJson.Host small = smalls.get(x);
								String name = Number23Util
										.smallNameWith23(getActivity(),
												small.getDeviceCode());
								// A small device with no name from smallNameWith23 gets the
								// default label "监视点".
								if (TextUtils.isEmpty(name)) {
									name = "监视点";
								}

								MonitorItem monitorItem = new MonitorItem();
								monitorItem.setName(name);
								monitorItem.setDeviceCode(small.getDeviceCode());
								monitorItem.setTalkId(small.getTalkId());
								monitorItem.setIsHost(4);
								items.add(monitorItem);
							}

						for (int i = 0; i < manages.size(); i++){
                            GetHostListReponseJson.Host manage = manages.get(i);
                            MonitorItem monitorItem = new MonitorItem();
                            monitorItem.setName(manage.getDeviceName());
                            monitorItem.setDeviceCode(manage.getDeviceCode());
                            monitorItem.setTalkId(manage.getTalkId());
                            monitorItem.setIsHost(3);
                            // A manage row is kept only when its device code contains the
                            // community id as a substring. For example, id "12" keeps code "A12B"
                            // and drops "A13B".
                            if (manage.getDeviceCode().contains(id)){
                                items.add(monitorItem);
                            }
                        }

							// Hosts are sorted into two lists so that nameIsHost 1 rows come
							// before nameIsHost 2 rows. Hosts with any other value get no row.
							ArrayList<MonitorItem> hostItems = new ArrayList<MonitorItem>();
							ArrayList<MonitorItem> hItems = new ArrayList<MonitorItem>();
							for (GetHostListReponseJson.Host host : hosts) {
								String hostName = host.getDeviceName();
								if (TextUtils.isEmpty(hostName)) {
									hostName = "监视点";
								}

								MonitorItem monitorItem = new MonitorItem();
								monitorItem.setName(hostName);
								monitorItem
										.setDeviceCode(host.getDeviceCode());
								monitorItem.setTalkId(host.getTalkId());
								monitorItem.setIsHost(Number23Util
										.nameIsHost(host.getDeviceCode()));

								if (Number23Util.nameIsHost(host
										.getDeviceCode()) == 2) {
									hItems.add(monitorItem);
								} else if (Number23Util.nameIsHost(host
										.getDeviceCode()) == 1) {
									hostItems.add(monitorItem);
								}
							}

							items.addAll(hostItems);
							items.addAll(hItems);

							// The toast shows when nothing is left after filtering; the adapter is
							// still notified so the list shows empty.
							if (items.isEmpty()) {
								Toast.makeText(getActivity(), "没有可监视设备",
										Toast.LENGTH_SHORT).show();
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// The toast is skipped when the fragment is no longer attached to an
						// activity.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "查询监视列表失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	}

    /**
     * True while the fragment is resumed and not hidden; the callBegined branch reads it.
     */
    private boolean isVisible = true; //当前页面是否可见

	@Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        Log.e("TAG", "onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        Log.e("TAG", "onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("TAG", "当前页面课件吗？ "+hidden);
        super.onHiddenChanged(hidden);
        // Hiding sets the flag to false and showing sets it to true, in the same way as onPause
        // and onResume.
        isVisible = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs; isVisible is left as it was.
        Log.e("TAG", "当前页面可见吗？ "+isVisibleToUser);
    }

    /**
     * Null until onCreateView first registers a receiver.
     */
    private MyBroadcastReceive myBroadcastReceive;
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("huixiang", "MonitorFragment intent.getAction()  = " + intent.getAction() + "...");
            String receivedBroadCastAction = intent.getAction();
            // A broadcast with no action is ignored.
            if (receivedBroadCastAction == null) return;
            if (receivedBroadCastAction.equals("com.lansato.sip.action.callBegined")) {
                // The calling screen opens only while this page is visible and
                // CallFragment.getCurrentFragment() returns 0.
                if (isVisible && CallFragment.getCurrentFragment() == 0) {
                    Log.e("TAG", "MonitorFragment 主动呼叫界面启动" + CallFragment.getCurrentFragment());
                    // The call id comes from the "msg1" extra, and 0 when the extra is absent.
                    int callId = intent.getIntExtra("msg1", 0);
                    Intent in = new Intent(getActivity(), CallingActivity.class);
                    in.putExtra("type", CallingActivity.FLAG_TYPE_OUT);
                    in.putExtra("callID", callId);
                    in.putExtra("displayName",
                            com.lansato.sip.config.CloudConfig.getCloudConfig().getString(getActivity(), "displayName"));
                    startActivity(in);
                }
            } else if (receivedBroadCastAction.equals("com.lansato.sip.action.unlock.success")) {
                // Each result branch follows the same steps: release the old player, create one
                // for its sound, start it, then show a toast. The toast shows even if playback
                // throws.
                try {
                    // The previous player is released before being replaced. If create
                    // fails it returns null, and the next call on player throws.
                    player.release();
                    player = MediaPlayer.create(getActivity(), R.raw.unlock_success_zh);
                    player.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(getActivity(), R.string.unlock_success,
                        Toast.LENGTH_SHORT).show();

            } else if (receivedBroadCastAction.equals("com.lansato.sip.action.unlock.failed")) {
                try {
                    player.release();
                    player = MediaPlayer.create(getActivity(),
                            R.raw.unlockfailed_zh);
                    player.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(getActivity(), R.string.unlock_failed,
                        Toast.LENGTH_SHORT).show();

            } else if (receivedBroadCastAction.equals("com.lansato.sip.action.liftctrl.success")) {
                try {
                    player.release();
                    player = MediaPlayer.create(getActivity(),
                            R.raw.elevatorsuccess_zh);
                    player.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(getActivity(), "呼梯成功", Toast.LENGTH_SHORT)
                        .show();

            } else if (receivedBroadCastAction.equals("com.lansato.sip.action.liftctrl.failed")) {
                try {
                    player.release();
                    player = MediaPlayer.create(getActivity(),
                            R.raw.elevatorfailed_zh);
                    player.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(getActivity(), "呼梯失败", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
