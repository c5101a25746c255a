/*
 * Lists the stored friend requests for the logged-in account and lets the user answer each one. A
 * row button broadcasts the request's id and applicant. The receiver asks agree or refuse in a
 * dialog, and reply posts the answer with the stored credentials. On a success status, reply
 * updates the local row and rebuilds the list with load. The items list is shared with the
 * adapter, so clearing and refilling it in load, followed by notifyDataSetChanged, is the whole
 * refresh.
 */
package com.lansato.bledoor.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.http.StringParser;
import com.lansato.bledoor.http.WRTCallback;
import com.lansato.bledoor.json.StrangerResultJson;
import com.lansato.bledoor.sql.StrangerHelper;
import com.lansato.bledoor.sql.map.StrangerMap;
import com.lansato.bledoor.ui.adapter.NewFriendsAdapter;
import com.lansato.bledoor.ui.adapter.item.NewFriendsAdapterItem;
import com.lansato.bledoor.util.T;
import com.lansato.sip.config.CloudConfig;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新的朋友：friend requests from the stranger table. The row button (ACTION_REPLY_STRANGER) asks
 * to accept or refuse and sends the answer (POST ts/friend/apply/reply, result 1 agree, 2
 * refuse); status 1 stores it. Returns RESULT_OK so the friend list is fetched again.
 */
public class NewFriendsActivity extends BaseActivity {

	/**
	 * Must match the action that the row button broadcasts. The receiver listens only for this
	 * action.
	 */
	private static final String ACTION_REPLY = "com.lansato.bledoor.broadcast.ACTION_REPLY_STRANGER";
	/**
	 * Owned here and handed to the adapter by reference, so it must be changed in place and not
	 * replaced.
	 */
	private final ArrayList<NewFriendsAdapterItem> items = new ArrayList<NewFriendsAdapterItem>();
	private NewFriendsAdapter adapter;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackTitle("新的朋友");
		// Set before anything else so that leaving by any path, including the back arrow, reports
		// RESULT_OK.
		setResult(RESULT_OK);
		username = CloudConfig.getCloudConfig().getString(this, "key_username");
		ListView listView = new ListView(this);
		adapter = new NewFriendsAdapter(this, items);
		listView.setAdapter(adapter);
		setContentView(listView);
		// Paired with unregisterReceiver in onDestroy. After that call, broadcasts no longer reach
		// this screen.
		registerReceiver(receiver, new IntentFilter(ACTION_REPLY));
		load();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void load() {
		items.clear();
		// Rows are those StrangerHelper returns for the current username, in its order. Each map
		// field is copied into a new adapter item.
		for (StrangerMap map : StrangerHelper.queryStrangerMaps(this, username)) {
			NewFriendsAdapterItem item = new NewFriendsAdapterItem();
			item.setId(map.getId());
			item.setStrangerAppId(map.getStrangerAppId());
			item.setStrangerUsername(map.getStrangerUsername());
			item.setStrangerName(map.getStrangerName());
			item.setInsertTime(map.getInsertTime());
			item.setResult(map.getResult());
			items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Initialised when the instance is constructed, before onCreate runs, so registerReceiver
	 * there always gets this object.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an id extra gives 0, which is then sent to the server as the
			// request id unchanged.
			final int id = intent.getIntExtra("id", 0);
			final String applyUsername = intent.getStringExtra("applyUsername");
			new AlertDialog.Builder(NewFriendsActivity.this)
					.setMessage("是否同意 " + applyUsername + " 的好友申请？")
					.setPositiveButton("同意", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reply(id, applyUsername, StrangerMap.RESULT_AGREE);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reply(id, applyUsername, StrangerMap.RESULT_IGNORE);
						}
					})
					.show();
		}
	};

	/**
	 * The result is sent as text. The local row changes only after the server answers with status
	 * 1, so a network failure or any other status leaves the list as it was.
	 */
	private void reply(int id, final String applyUsername, final int result) {
		StrangerResultJson json = new StrangerResultJson();
		json.setUsername(username);
		json.setPassword(CloudConfig.getCloudConfig().getString(this, "key_password"));
		json.setId(id);
		json.setApplyUsername(applyUsername);
		json.setResult(String.valueOf(result));
		OkHttpRequest request = new OkHttpRequest(1, "https://web.example:8443/tnserver/friend/apply/reply", json.getJson());
		OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).enqueue(new WRTCallback<String>(new StringParser()) {
			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				T.show(NewFriendsActivity.this, "操作失败，请检查网络");
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Defaults to -1 so that an unparsable body counts as a failure.
				int status = -1;
				try {
					status = new JSONObject(response).getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status == 1) {
					StrangerHelper.modifyResult(NewFriendsActivity.this, username, applyUsername, result);
					load();
				} else {
					T.show(NewFriendsActivity.this, "操作失败");
				}
			}
		});
	}
}
