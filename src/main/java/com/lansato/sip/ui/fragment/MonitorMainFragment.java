/*
 * Lists the user's communities from CloudConfig and opens a MonitorFragment for the tapped one.
 * nameLists and idList are filled in the same loop, so a row position indexes the matching name
 * and id in both.
 */
package com.lansato.sip.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansato.sip.adapter.MonitorMainListAdapter;
import com.lansato.sip.config.CloudConfig;

import java.util.ArrayList;
import java.util.Set;

import www.wrt.huishare.R;

public class MonitorMainFragment extends Fragment {

	private ListView listView;
	private ArrayList<String> nameLists = new ArrayList<String>();
    private ArrayList<String> idList = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_monitor_main_cloud,
				null);
		listView = (ListView) rootView.findViewById(R.id.monitor_main_list);

        // The iteration order of this Set sets the order of the rows.
        Set<String> communityIdList = CloudConfig.getCloudConfig().getCommunityId(getActivity(), "communityIds");
        // These fields are cleared first, so recreating the view from the back stack does not
        // append duplicate rows.
        nameLists.clear();
        idList.clear();
        for (String communityId : communityIdList){
            // The community id itself is the key under which the display name is stored.
            String name = CloudConfig.getCloudConfig().getString(getActivity(), communityId);
            nameLists.add(name);
            idList.add(communityId);
        }
        Log.e("ganxinrong", "idList:" + idList);
        Log.e("ganxinrong", "nameLists:" + nameLists);

		MonitorMainListAdapter adapter = new MonitorMainListAdapter(
				getActivity(), nameLists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each tap builds a new MonitorFragment with the community id and name as
				// arguments.
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				MonitorFragment monitorFragment = new MonitorFragment();
				Bundle bundle = new Bundle();
                Log.e("ganxinrong", "position-listView:" + position);
                bundle.putString("id", idList.get(position));
				bundle.putString("name", nameLists.get(position));
				monitorFragment.setArguments(bundle);
				// Added over this fragment rather than replacing it. With the back-stack entry,
				// popping it shows this list again.
				ft.add(R.id.rl_call1, monitorFragment);
				ft.addToBackStack("tag");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();

			}
		});

		return rootView;
	}

}
