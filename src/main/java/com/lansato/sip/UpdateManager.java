/*
 * Sends the version check through the shared Volley queue and handles the answer on its callbacks.
 * A qualifying answer opens a download dialog that hands the address to an ACTION_VIEW intent;
 * other answers and errors only show a toast, and only when showResult is set.
 */
package com.lansato.sip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.URLs;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.UpgradeJson;

import org.json.JSONObject;

/**
 * Asks the cloud whether a newer app exists: POST tnserver/app/ver ("获取新版本", URLs.URI_3) with
 * {"upgrade":{dev,deviceCode}}, dev carrying the app version. An answer {"status":1,"update":1,
 * "updateAddress":url} offers the download in a dialog (opened in the browser).
 */
public class UpdateManager {
    /**
     * Created lazily on first request and shared after that.
     */
    private static UpdateManager updateManager;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /** showResult: also tell the user when the app is up to date or the check failed. */
    public void checkAppUpdate(final Context context, final boolean showResult) {
        UpgradeJson upgradeJson = new UpgradeJson();
        // deviceCode comes from the cloud config value stored under "key_appid".
        upgradeJson.setDeviceCode(CloudConfig.getCloudConfig().getString(context, "key_appid"));
        DAuJsonObjectRequest request = new DAuJsonObjectRequest(Request.Method.POST, URLs.URL_API_HOST + URLs.URI_3,
                upgradeJson.getJson(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing address reads as the empty string, which then fails the check below.
                final String address = response.optString("updateAddress", "");
                // status, update and a non-empty address must all hold; anything else counts as up
                // to date.
                if (response.optInt("status") == 1 && response.optInt("update") == 1 && address.length() > 0) {
                    new AlertDialog.Builder(context).setTitle("软件更新").setMessage("发现新版本，是否下载？")
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }).setNegativeButton("以后再说", null).show();
                } else if (showResult) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showResult) {
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The request runs asynchronously and the listeners above fire after the response arrives.
        VolleySingleton.getVolleySingleton(context).getRequestQueue().add(request);
    }
}
