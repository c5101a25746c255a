package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App configuration query, wrapped as {"getConfig":{...}} (SafeSettingActivity sends it by PUT, so
 * the key tells it from a save).
 */
public class GetConfigJson {
    private String userName;
    private String password;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            JSONObject json = new JSONObject();
            json.put("getConfig", body);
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
}
