/*
 * Shows a refreshable list of alarms fetched from a server. onCreateView sets up the list, a clear
 * button and a pull-to-refresh gesture, then calls attemptUpdate once, and every later pull calls
 * it again. attemptUpdate posts the stored username and password as a JSON body through the shared
 * Volley queue. Its two callbacks stop the spinner, refill items and set the empty-view text, and
 * every change to items is followed by notifyDataSetChanged.
 */
package com.lansato.sip.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.AlarmListAdapter;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetAlarmListJson;
import com.lansato.sip.json.GetAlarmListReponseJson;

import java.util.ArrayList;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class AlarmFragment extends Fragment {

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private AlarmListAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is only cleared and refilled, never reassigned.
	 */
	private ArrayList<GetAlarmListReponseJson.Alarm> items;
	private TextView emptyHit;
	private TextView clear;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_alarm_cloud, null);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		emptyHit = (TextView) rootView.findViewById(R.id.emptyHit);
		clear = (TextView) rootView.findViewById(R.id.clear);
		
		View headView = inflater.inflate(R.layout.item_bind_device_list_header_cloud, null);
		// Added before setAdapter because older platform versions reject header views added after
		// an adapter is set.
		listView.addHeaderView(headView);
		items = new ArrayList<GetAlarmListReponseJson.Alarm>();
		adapter = new AlarmListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyHit);
		
		clear.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing is local only: no request is sent, so the next refresh brings back
				// whatever the server returns.
				items.clear();
				adapter.notifyDataSetChanged();
				emptyHit.setText("无报警信息");
			}
			
		});
		
		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				attemptUpdate();
			}
		});
		// Loads once on first display; later loads come only from the pull gesture.
		attemptUpdate();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void attemptUpdate(){
		// The spinner turned on here is turned off in both onResponse and onErrorResponse.
		swipeRefreshLayout.setRefreshing(true);
		
		String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
		String password = CloudConfig.getCloudConfig().getString(getActivity(), "key_password");

		emptyHit.setText("正在加载...");
		GetAlarmListJson getAlarmListJson = new GetAlarmListJson();
		getAlarmListJson.setUserName(username);
		getAlarmListJson.setPassword(password);
		// Both fields are fixed, so every refresh sends the same body apart from any change in the
		// stored credentials.
		getAlarmListJson.setNumber(20);
		getAlarmListJson.setAlarmID(0);
		DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(
				Request.Method.POST,
				"https://server.example:8443/homeServer/alarm",
				getAlarmListJson.getJson(), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							
							// Stopped before parsing so the spinner also ends when parsing or a
							// later step throws into the catch below.
							swipeRefreshLayout.setRefreshing(false);
							GetAlarmListReponseJson getAlarmListReponseJson = GetAlarmListReponseJson.parse(response);
							// On a non-success status the old items stay on screen and only the
							// empty-view text changes.
							if (getAlarmListReponseJson.getStatus() == GetAlarmListReponseJson.STATUS_SUCCESS){
								ArrayList<GetAlarmListReponseJson.Alarm> alarms = getAlarmListReponseJson.getAlarms();
								items.clear();
								items.addAll(alarms);
							}else{
								emptyHit.setText("无法获取到新的报警信息");
							}
							 
							// Checked after either branch, so it can overwrite the failure text: a
							// failed status with an already empty list ends with the no-alarms
							// text and a toast.
							if (items.isEmpty()) {
								emptyHit.setText("没有新的报警信息");
								Toast.makeText(getActivity(), "没有新的报警信息", Toast.LENGTH_SHORT).show();
							}
							
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							// Parse failures are logged and reported like a load error.
							e.printStackTrace();
							emptyHit.setText("无法获取到报警信息");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						swipeRefreshLayout.setRefreshing(false);
						emptyHit.setText("无法获取到报警信息");
					}
				});

		// Volley delivers both callbacks on the main thread, which is why they can touch the views
		// directly.
		VolleySingleton volleySingleton = VolleySingleton
				.getVolleySingleton(getActivity());
		RequestQueue requestQueue = volleySingleton.getRequestQueue();
		requestQueue.add(jsonObjectRequest);
	
	}

}
