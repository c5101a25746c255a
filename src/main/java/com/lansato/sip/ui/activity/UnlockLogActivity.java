/*
 * Shows the unlock history for the signed-in user's communities. getUnlockLog builds a request
 * from the stored user name, password and set of community ids, posts it to the swipe-log
 * endpoint, and turns each entry of the response's data array into a DataEntity for
 * UnlockLogAdapter. The list is filled once, from onCreate, and nothing refreshes it afterwards.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.adapter.UnlockLogAdapter;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.UnlockLogGetJson;
import com.lansato.sip.json.UnlockLogJson;
import com.lansato.sip.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;

public class UnlockLogActivity extends Activity {
    private TitleBarView mTitleBarView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_log_cloud);
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setBackgroundBlue();
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.unlock_log);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_unlock_log);
        // Runs only after listView is bound, because the response callback sets its adapter.
        getUnlockLog();
    }

    /**
     * Sends one POST per call; when the response arrives, the adapter is replaced rather than
     * updated.
     */
    private void getUnlockLog() {
        List<String> ids = new ArrayList<>();
        String username = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_username");
        String password = CloudConfig.getCloudConfig().getString(getApplicationContext(), "key_password");
        Set<String> communityIds = CloudConfig.getCloudConfig().getCommunityId(getApplicationContext(), "communityIds");
        // The stored Set is copied into a List because the request takes a list of community
        // codes; the order follows the Set's iteration order.
        ids.addAll(communityIds);
        UnlockLogJson unlockLogJson = new UnlockLogJson();
        unlockLogJson.setPassword(password);
        unlockLogJson.setUserName(username);
        unlockLogJson.setCommunityCodes(ids);

        // Logs the community ids being queried, which helps match an empty result to the ids sent.
        Log.e("UnlockLog", "ids:"+ids);

        //请求
        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.POST,
                "https://api.server.example:8443/tnserver/device/swipelog",
                unlockLogJson.getJson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("UnlockLog", "responseLog:"+response);

                        ArrayList<UnlockLogGetJson.DataEntity> dataEntityList = new ArrayList<>();
                        // Each element of data must be an object with the string fields
                        // deviceName, deviceNumber and insertTime.
                        try {
                            JSONArray dataJson = response.getJSONArray("data");
                            for(int i = 0; i < dataJson.length(); i++){
                                // opt returns the element at index i without throwing for a valid
                                // index; the cast assumes it is an object.
                                JSONObject logJson = (JSONObject) dataJson.opt(i);
                                String deviceName = logJson.getString("deviceName");
                                String deviceNumber = logJson.getString("deviceNumber");
                                String insertTime = logJson.getString("insertTime");
                                UnlockLogGetJson.DataEntity json = new UnlockLogGetJson.DataEntity();
                                json.setDeviceName(deviceName);
                                json.setDeviceNumber(deviceNumber);
                                json.setInsertTime(insertTime);
                                dataEntityList.add(json);
                            }

                        } catch (JSONException e) {
                            // A JSONException stops parsing at the bad entry; entries read before
                            // it are still shown, and a missing data array gives an empty list.
                            e.printStackTrace();
                        }

                        // The adapter is built even after a parse error, so the list always shows
                        // the entries parsed so far, possibly none.
                        UnlockLogAdapter unlockLogAdapter = new UnlockLogAdapter(dataEntityList, getApplicationContext());
                        listView.setAdapter(unlockLogAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's error message as it is, with no further handling or retry.
                Toast.makeText(getApplicationContext(), error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(getApplicationContext());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);

    }

}
