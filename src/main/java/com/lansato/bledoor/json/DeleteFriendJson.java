/*
 * Collects three strings through its setters and turns them into a JSON object whose keys match
 * the field names.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body for deleting a friend: the caller's credentials and the friend's account (appId).
 */
public class DeleteFriendJson {

    private String username;
    private String password;
    private String appId;

    public JSONObject getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A field never set is written as an empty string rather than left out, so the object
            // always carries all three keys.
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            jsonObject.put("appId", appId == null ? "" : appId);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException, so callers must handle a null body.
        return null;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
