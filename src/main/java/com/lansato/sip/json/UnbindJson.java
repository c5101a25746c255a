package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbind request. DELETE carries no body, so the flat JSON text travels in the "unbind" header.
 */
public class UnbindJson {
    private String deviceCode;
    private String devicePassword;
    private String userName;
    private String password;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("deviceCode", deviceCode == null ? "" : deviceCode);
            body.put("devicePassword", devicePassword == null ? "" : devicePassword);
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
