/*
 * Builds the swipe log query. Setters fill the user name, the password and the list of community
 * codes, and getJson wraps them under one key.
 */
package com.lansato.sip.json;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlock (swipe) log query for POST tnserver/device/swipelog, wrapped as
 * {"swipelog":{userName,password,communityCodes[]}}.
 */
public class UnlockLogJson {
    private String userName;
    private String password;
    private List<String> communityCodes;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            // A null list is sent as an empty array, so with communityCodes never set the body
            // holds "communityCodes":[] and the key is always present.
            body.put("communityCodes", new JSONArray(communityCodes == null ? new ArrayList<String>() : communityCodes));
            JSONObject json = new JSONObject();
            json.put("swipelog", body);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only after a JSONException from one of the puts.
        return null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCommunityCodes(List<String> communityCodes) {
        this.communityCodes = communityCodes;
    }
}
