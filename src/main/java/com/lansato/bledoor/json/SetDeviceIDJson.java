/*
 * Builds a request that sends a username, a verification code and a device ID. getJson writes an
 * empty string for each unset field, so all three keys are always present.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceIDJson {

    private String username;
    private String verificationCode;
    private String deviceID;

    public JSONObject getJson() {

        // Created before the try, unlike the sibling builders. The catch still sets it to null, so
        // a JSONException never returns a partial object.
        JSONObject result = new JSONObject();
        try {
            result.put("username", (username == null) ? "" : username);
            result.put("verificationCode", (verificationCode == null) ? "" : verificationCode);
            result.put("deviceID", (deviceID == null) ? "" : deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
