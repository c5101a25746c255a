/*
 * Collects the bind fields through setters and turns them into the request body on demand. getJson
 * builds a new object on each call, so setters called later do not change a body already returned.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bind request for POST tnserver/device, wrapped as {"bind":{...}}; deviceType is "0" for a talk
 * unit.
 */
public class BindJson {
    private String deviceCode;
    private String deviceName;
    private String devicePassword;
    private String deviceType;
    private String userName;
    private String password;

    /**
     * Returns null only if a put throws JSONException, so callers must check for null before
     * sending. Example: with only deviceCode "A1" and deviceType "0" set, the result is
     * {"bind":{"deviceCode":"A1","deviceName":"","devicePassword":"","deviceType":"0","userName":"","password":""}}.
     */
    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("deviceCode", deviceCode == null ? "" : deviceCode);
            body.put("deviceName", deviceName == null ? "" : deviceName);
            body.put("devicePassword", devicePassword == null ? "" : devicePassword);
            body.put("deviceType", deviceType == null ? "" : deviceType);
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            JSONObject json = new JSONObject();
            json.put("bind", body);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
