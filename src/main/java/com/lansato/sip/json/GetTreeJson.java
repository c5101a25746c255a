package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location tree query for POST tnserver/talkdevice, wrapped as
 * {"getTree":{userName,locationCode}}.
 */
public class GetTreeJson {
    private String userName;
    private String locationCode;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("locationCode", locationCode == null ? "" : locationCode);
            JSONObject json = new JSONObject();
            json.put("getTree", body);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }
}
