/*
 * Holds a username and password with getters and setters, and serialises them into a two-key
 * JSONObject request body.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoJson {
    private String username;
    private String password;

    public JSONObject getJson(){
        // The object is created outside the try. Null fields become the empty string, and null is
        // returned only on the catch path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
