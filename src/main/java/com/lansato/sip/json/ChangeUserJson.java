/*
 * Gathers the current credentials, a verification code and the new values through setters; getJson
 * turns them into a fresh nested JSON body on each call.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change of account phone/password, wrapped as {"changeUser":{...}} for tnserver/user/changeuser.
 */
public class ChangeUserJson {
    private String userName;
    private String password;
    private String verification;
    private String newUserName;
    private String newPassword;

    /**
     * A JSONException from put makes this return null, which callers must check. Example: userName
     * "u", verification "0000" and newPassword "p2" set, the rest null, give
     * {"changeUser":{"userName":"u","password":"","verification":"0000","newUserName":"","newPassword":"p2"}}.
     */
    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            body.put("verification", verification == null ? "" : verification);
            body.put("newUserName", newUserName == null ? "" : newUserName);
            body.put("newPassword", newPassword == null ? "" : newPassword);
            JSONObject json = new JSONObject();
            json.put("changeUser", body);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
