/*
 * Builds a password-reset request. getJson nests userName, password and verification inside an
 * object stored under resetPassword, and writes an empty string for each unset field. The getters
 * return the raw fields, which may still be null.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordJson {

    private String userName;
    private String password;
    private String verification;

    public JSONObject getJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            // The three fields go into this inner object, and only the inner object is placed in
            // the top-level body.
            JSONObject resetPassword = new JSONObject();

            resetPassword.put("userName", (userName == null) ? "" : userName);
            resetPassword.put("password", (password == null) ? "" : password);
            resetPassword.put("verification", (verification == null) ? "" : verification);
            result.put("resetPassword", resetPassword);

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
