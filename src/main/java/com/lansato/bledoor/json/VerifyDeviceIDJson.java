/*
 * Collects a username, password and device ID through setters and turns them into a JSONObject
 * with all three keys present, since any field left null is written as an empty string. getJson
 * can be called at any time and returns null only if JSONObject.put throws.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyDeviceIDJson {
    private String username;
    private String password;
    private String deviceID;

    public JSONObject getJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("username", username == null ? "" : username);
            object.put("password", password == null ? "" : password);
            object.put("deviceID", deviceID == null ? "" : deviceID);

            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
