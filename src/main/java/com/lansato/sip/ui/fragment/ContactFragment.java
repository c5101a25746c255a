/*
 * Lists the signed-in account's contacts with an alphabetic quick-scroll bar and opens either the
 * contact editor or a contact detail screen. onCreateView registers a friend-state receiver, which
 * onDestroyView removes, inflates the layout, and calls initData to bind the adapter to the shared
 * myContactsList. Each onResume runs UpdateUI, which queries contacts in the background and
 * replaces the list contents on the main thread. The broadcast only redraws the adapter's current
 * data and does not reload it.
 */
package com.lansato.sip.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.ContactAdapter;
import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.ui.activity.EditContactsActivity;
import com.lansato.sip.ui.activity.LookOneActivity;
import com.lansato.sip.ui.view.QuickAlphabeticBar;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class ContactFragment extends Fragment implements View.OnClickListener {


	private ImageView addImg;
	private QuickAlphabeticBar quickAlphabeticBar;// 导航的Bar
	private ListView listView;
	private ContactAdapter contactAdapter;
	/**
	 * The adapter holds this same list, so UpdateUI refills it in place.
	 */
	private ArrayList<MyContacts> myContactsList;
	private MyBroadcastReceive myBroadcastReceive;
	private View rootView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		myBroadcastReceive = new MyBroadcastReceive();
		IntentFilter intentFilter = new IntentFilter("com.lansato.sip.action.friend.state.change");

        // Registered once per view creation to match the unregister in onDestroyView.
        getActivity().registerReceiver(myBroadcastReceive, intentFilter);
		
		rootView = inflater.inflate(R.layout.page_contact_cloud, null);
		addImg = (ImageView) rootView.findViewById(R.id.addImg);
		listView = (ListView) rootView.findViewById(R.id.acbuwa_list);
		quickAlphabeticBar = (QuickAlphabeticBar) rootView
				.findViewById(R.id.fast_scroller);
		addImg.setOnClickListener(this);
		// Must run after the views above are found, since it uses listView, quickAlphabeticBar and
		// rootView.
		initData();

		return rootView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
		// The list is reloaded each time the fragment returns to the foreground.
		new UpdateUI().execute(new String[] { null, null });
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(myBroadcastReceive);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.addImg:
			startActivity(new Intent(getActivity(),
					EditContactsActivity.class));
			break;
		}

	}
	
	private void initData() {
		
		myContactsList = new ArrayList<MyContacts>();

		
		contactAdapter = new ContactAdapter(getActivity(), myContactsList,
				quickAlphabeticBar);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position size+1 opens nothing; for example, with 5 contacts a tap at position 6
				// is ignored, while other taps pass the adapter's item and its position to
				// LookOneActivity.
				if (position != myContactsList.size() + 1) {
					MyContacts myContacts = (MyContacts) parent.getAdapter()
							.getItem(position);
					ContactFragment.this.startActivity(new Intent(getActivity(),
							LookOneActivity.class).putExtra("flag_msg", myContacts)
							.putExtra("position", position));
				}
				
			}
		});

		// The bar is initialised with the root view before it is linked to the list.
		quickAlphabeticBar.init(rootView);
		quickAlphabeticBar.setListView(listView);
		quickAlphabeticBar.setVisibility(View.VISIBLE);
	}
	
	
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lansato.sip.action.friend.state.change")) {
                // Redraws rows from the data already loaded, without querying contacts again.
                contactAdapter.notifyDataSetChanged();
            }
		}

	}

	
	private class UpdateUI extends
			AsyncTask<String, String, ArrayList<MyContacts>> {

		private FragmentActivity activity;

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Taken on the main thread so doInBackground does not call getActivity.
			activity = getActivity();
		}

		@Override
		protected ArrayList<MyContacts> doInBackground(String... params) {
			
			ArrayList<MyContacts> contactsList = new ArrayList<MyContacts>();
			String account = CloudConfig.getCloudConfig().getString(
					activity.getApplicationContext(), "key_username");
			// Without a stored account the result is empty, which clears the list.
			if (account != null) {
				ArrayList<MyContacts> arrayList = ContactsHelper.queryContacts(
						activity, account);
				contactsList.addAll(arrayList);
			}
			return contactsList;
		}

		@Override
		protected void onPostExecute(ArrayList<MyContacts> result) {
			// Clearing and refilling keeps the adapter's list reference valid.
			myContactsList.clear();
			myContactsList.addAll(result);
			contactAdapter.notifyDataSetChanged();
		}
	}
}
