/*
 * Holds a username and password set through setters, and getJson builds a JSONObject with both
 * keys, using an empty string for either one left null. It returns null only if JSONObject.put
 * throws.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class Wait2ApplyJson {
    private String username;
    private String password;

    public JSONObject getJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("username", username == null ? "" : username);
            object.put("password", password == null ? "" : password);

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

}
