package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App configuration save, wrapped as {"saveConfig":{...}}; configSetting is sent in the form the
 * query answers with, "timeoutIsTransfer:1" or ":0".
 */
public class SaveConfigJson {
    private String userName;
    private String password;
    private boolean configSetting;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            body.put("configSetting", "timeoutIsTransfer:" + (configSetting ? 1 : 0));
            JSONObject json = new JSONObject();
            json.put("saveConfig", body);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfigSetting(boolean configSetting) {
        this.configSetting = configSetting;
    }
}
