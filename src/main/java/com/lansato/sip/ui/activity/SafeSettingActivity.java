/*
 * Settings screen with one switch, for transfer on timeout, whose value is kept on the server. On
 * entry, attemptUpdate reads the current value and passes it to mHandler, which sets the switch on
 * the main thread. After that, each change of the switch calls saveConfig to write the new value
 * back. Both calls send the user name and password stored in CloudConfig and share one
 * ProgressDialog. When a save is rejected, the switch is flipped back to match what the server
 * kept.
 */
package com.lansato.sip.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.json.GetConfigJson;
import com.lansato.sip.json.SaveConfigJson;
import com.lansato.sip.view.TitleBarView;
import com.lansato.sip.view.UISwitchButton;

import org.json.JSONObject;

import www.wrt.huishare.R;

public class SafeSettingActivity extends Activity {
	private UISwitchButton timeOutTransfer;
	private TitleBarView mTitleBarView;
    private ProgressDialog progressDialog;
    private boolean reverting;
    /**
     * Main-thread Handler that acts only on what == 1, which carries the switch state under the
     * Bundle key configSetting; messages with any other what are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(1 == msg.what) {
                timeOutTransfer.setChecked(msg.getData().getBoolean("configSetting"));
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_setting_cloud);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		timeOutTransfer = (UISwitchButton) findViewById(R.id.time_out_transfer);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.log_setup);
		mTitleBarView.setBackgroundBlue();
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        progressDialog = new ProgressDialog(SafeSettingActivity.this);
        // Tapping outside does not close the dialog, but back still can, because it stays
        // cancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        attemptUpdate();

        timeOutTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends the new state to the server each time the user changes the switch.
                if (!reverting) {
                    saveConfig(isChecked);
                }
            }
        });
	}

    /**
     * Sends flag as the configSetting value; the dialog closes when the response arrives.
     */
    private void saveConfig(boolean flag) {
        progressDialog.setMessage("正在保存配置");
        progressDialog.show();

        // Credentials are the values CloudConfig stored under key_username and key_password.
        String username = CloudConfig.getCloudConfig().getString(this, "key_username");
        String password = CloudConfig.getCloudConfig().getString(this, "key_password");

        SaveConfigJson saveConfigJson = new SaveConfigJson();
        saveConfigJson.setUserName(username);
        saveConfigJson.setPassword(password);
        saveConfigJson.setConfigSetting(flag);

        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.PUT,
                "https://api.server.example:8443/tnserver/app/config",
                saveConfigJson.getJson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{
                            progressDialog.dismiss();
                            Log.e("", response.toString());
                            // Status 1 confirms the save; any other status reverts the switch.
                            if(1 == response.getInt("status")) {
                                Toast.makeText(SafeSettingActivity.this, "保存配置成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeSettingActivity.this, "保存配置失败！", Toast.LENGTH_SHORT).show();
                                // Negating the current state restores the previous one, since the
                                // switch was flipped once to trigger this save.
                                reverting = true;
                                timeOutTransfer.setChecked(!timeOutTransfer.isChecked());
                                reverting = false;
                            }
                        } catch(Exception e){
                            // A response without an int status ends here after the dialog is
                            // already closed, leaving the switch as toggled.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(SafeSettingActivity.this, "保存配置失败！", Toast.LENGTH_SHORT).show();
                reverting = true;
                timeOutTransfer.setChecked(!timeOutTransfer.isChecked());
                reverting = false;
            }
        });

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(SafeSettingActivity.this);
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches the stored setting with a PUT to the same config endpoint, sending only the
     * credentials.
     */
    private void attemptUpdate() {
        progressDialog.setMessage("正在查询配置");
        progressDialog.show();

        String username = CloudConfig.getCloudConfig().getString(this, "key_username");
        String password = CloudConfig.getCloudConfig().getString(this, "key_password");

        GetConfigJson getConfigJson = new GetConfigJson();
        getConfigJson.setUserName(username);
        getConfigJson.setPassword(password);

        DAuJsonObjectRequest jsonObjectRequest = new DAuJsonObjectRequest(Request.Method.PUT,
                "https://api.server.example:8443/tnserver/app/config",
                getConfigJson.getJson(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try{
                            progressDialog.dismiss();
                            Log.e("", response.toString());
                            if(1 == response.getInt("status")) {
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                // The switch is on only when configSetting is exactly
                                // timeoutIsTransfer:1; any other string, for example
                                // timeoutIsTransfer:0, turns it off.
                                bundle.putBoolean("configSetting", "timeoutIsTransfer:1".equals(response.getString("configSetting")));
                                msg.setData(bundle);
                                // Passed through mHandler so that setChecked runs on the thread
                                // that owns the Handler.
                                mHandler.sendMessage(msg);
                            } else {
                                // Passes the non-1 status as what, which handleMessage ignores, so
                                // the switch keeps its current state.
                                mHandler.sendEmptyMessage(response.getInt("status"));
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(SafeSettingActivity.this, "查询配置失败！", Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton(SafeSettingActivity.this);
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }
}
