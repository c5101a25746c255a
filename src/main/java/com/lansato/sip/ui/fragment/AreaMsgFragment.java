/*
 * Shows a list of message categories with counts and opens a screen for the tapped row. The rows
 * are rebuilt by the UpdateUI task, which starts on every onResume and whenever the receiver
 * registered in onCreate gets one of three broadcast actions. The task reads the stored account
 * and queries the helpers off the main thread. It then builds a fresh list and, back on the main
 * thread, copies it into the items list that the adapter shows.
 */
package com.lansato.sip.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.MsgTypeAdapter;
import com.lansato.sip.adapter.item.ChatType;
import com.lansato.sip.sql.AlarmHelper;
import com.lansato.sip.sql.IMHelper;
import com.lansato.sip.sql.PushNoticesHelper;
import com.lansato.sip.ui.activity.AlarmActivity;
import com.lansato.sip.ui.activity.IMActivity;
import com.lansato.sip.ui.activity.PushActivity;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class AreaMsgFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private MsgTypeAdapter chatTypeAdapter;
	private ArrayList<ChatType> items = new ArrayList<ChatType>();
	private ProgressBar progressBar;
	private MyBroadcastReceive myBroadcastReceive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lansato.sip.action.pushMsg");
		intentFilter.addAction("com.lansato.sip.action.newMsg");
		intentFilter.addAction("com.lansato.sip.action.alarm.receive");
		// Registered in onCreate so broadcasts are heard for the fragment's whole life; onDestroy,
		// the matching callback, unregisters it.
		getActivity().registerReceiver(myBroadcastReceive, intentFilter);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_chat_cloud, null);
		chatTypeAdapter = new MsgTypeAdapter(getActivity(), items);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		listView.setAdapter(chatTypeAdapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		// Refreshes on every return to the screen; onCreateView has already run by now, so the
		// progressBar used by the task's constructor is set.
		new UpdateUI().execute((String) null, null);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(myBroadcastReceive);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0, 1 and 2 open the push, IM and alarm screens; any other position does
		// nothing.
		switch (position) {
		case 0: {
			Intent intent = new Intent(getActivity(), PushActivity.class);
			startActivity(intent);
		}
			break;
		case 1: {
			Intent intent = new Intent(getActivity(), IMActivity.class);
			startActivity(intent);
		}
			break;
		case 2: {
			Intent intent = new Intent(getActivity(), AlarmActivity.class);
			startActivity(intent);
		}
			break;
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any of the three actions has the same effect: a full rebuild of the rows.
			if (action.equals("com.lansato.sip.action.pushMsg")
					|| action.equals("com.lansato.sip.action.newMsg")
					|| action.equals("com.lansato.sip.action.alarm.receive")) {
				new UpdateUI().execute((String) null, null);
			}
		}
	}

	private class UpdateUI extends
			AsyncTask<String, String, ArrayList<ChatType>> {

		/**
		 * The constructor runs on the thread that creates the task, here the main thread, so it
		 * can show the progress bar; doInBackground must not touch views.
		 */
		public UpdateUI() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<ChatType> doInBackground(String... params) {

			String account = CloudConfig.getCloudConfig().getString(
					getActivity(), "key_username");

			// pushInts[0] becomes the row's message count and pushInts[1] its unread count.
			int[] pushInts = PushNoticesHelper.questPushNoticeNumber(
					getActivity(), account);
			IMHelper.requestIMMsgNumber(getActivity(), account);
			AlarmHelper.requestNumber(getActivity(), account);

			// This local list shadows the field; it is returned and copied into the field in
			// onPostExecute, so the adapter's list only changes on the main thread.
			ArrayList<ChatType> items = new ArrayList<ChatType>();

			ChatType chatType = new ChatType();
			Activity activity = getActivity();
			// getString needs the fragment to be attached; when it is not, the row is left without
			// a name instead of throwing.
			if (activity != null) {
				chatType.setName(getString(R.string.push_msg));
			}
			chatType.setImage(R.drawable.push_msg);
			chatType.setMsgCount(pushInts[0]);
			chatType.setUnread(pushInts[1]);
			items.add(chatType);

			return items;

		}

		@Override
		protected void onPostExecute(ArrayList<ChatType> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			// Cleared and refilled in place so the adapter keeps working on the same list
			// instance.
			items.clear();
			items.addAll(result);
			chatTypeAdapter.notifyDataSetChanged();
		}

	}

}
