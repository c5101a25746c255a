/*
 * Builds the JSON body for account registration. Callers fill the three fields through the
 * setters, then getJson nests them under one wrapper key. Fields never set go out as empty
 * strings.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account registration for PUT tnserver/user, wrapped as
 * {"register":{userName,password,verification}}.
 */
public class RegisterJson {
    private String userName;
    private String password;
    private String verification;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            body.put("verification", verification == null ? "" : verification);
            JSONObject json = new JSONObject();
            json.put("register", body);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when org.json throws while putting a value, so callers get null instead of
        // a body and must check it before sending.
        return null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
