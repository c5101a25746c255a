/*
 * Fetches a device code and location name for a talk device with a PUT request. It then writes
 * them, together with the given id and password, into the bound-device record of the stored
 * username.
 */
package com.lansato.sip;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetLocationInfoJson;
import com.lansato.sip.json.GetLocationInfoReponseJson;
import com.lansato.sip.sql.BindDeviceHelper;

import org.json.JSONObject;

/**
 * Holds no state; the callbacks use context, talkId and talkPassword through the final parameters
 * of the method.
 */
public class TalkInfoUtil {

    /**
     * 更新设备码和安装位置
     * @param talkId
     * talkId                设备id
     */
    public static void updateDeviceCodeAndLocaion(final Context context, final String talkId, final String talkPassword){
        GetLocationInfoJson getLocationInfoJson = new GetLocationInfoJson();
        // Only talkId goes into the request body; talkPassword is not sent and is used only for
        // the database update.
        getLocationInfoJson.setTalkId(talkId);
        DAuJsonObjectRequest dAuJsonObjectRequest = new DAuJsonObjectRequest(Request.Method.PUT, "https://web.vendor.example:8443/tnserver/talkdevice/device",
                getLocationInfoJson.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any exception from parsing or from the update is caught and printed, and
                    // nothing retries it.
                    GetLocationInfoReponseJson getLocationInfoReponseJson = GetLocationInfoReponseJson.parse(response);
                    // The username is read when the response arrives rather than when the request
                    // is made, so the record updated belongs to whoever is stored at that moment.
                    String username = CloudConfig.getCloudConfig().getString(context, "key_username");
                    BindDeviceHelper.update(context, username, talkId, talkPassword, getLocationInfoReponseJson.getDeviceCode(), getLocationInfoReponseJson.getLocationName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Request errors are ignored, so the stored device code and location stay as they
            // were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(context);
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(dAuJsonObjectRequest);

    }

}
