/*
 * Holds a username, a password and a friend's username, and serialises them into a JSONObject
 * request body through getJson.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJson {

    private String username;
    private String password;
    private String friendUsername;

    /**
     * All three keys are always present; a null field is sent as the empty string. Returns null
     * only on the catch path.
     */
    public JSONObject getJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            jsonObject.put("friendUsername", friendUsername == null ? "" : friendUsername);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFriendUsername(String friendUsername) {
        this.friendUsername = friendUsername;
    }
}
