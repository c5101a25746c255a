/*
 * Carries just a username and password, and serialises them into a two-key JSONObject request
 * body.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthVisitorJson {

    private String username;
    private String password;

    /**
     * A null field is sent as the empty string, so both keys are always present.
     */
    public JSONObject getJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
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
}
