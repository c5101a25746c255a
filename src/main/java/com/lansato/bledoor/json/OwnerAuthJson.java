/*
 * Builds a flat request body of "username", "password" and "method" from three fields that can be
 * set but not read back.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAuthJson {
    private String username;
    private String password;
    private String method;


    public JSONObject getJson(){
        try {

            JSONObject jsonObject = new JSONObject();
            // Each null field is written as an empty string, so the body always has all three
            // keys; null comes back only on JSONException.
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            jsonObject.put("method", method == null ? "" : method);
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

    public void setMethod(String method) {
        this.method = method;
    }

}
