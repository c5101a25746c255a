/*
 * Builds the password reset body {"resetPassword":{"userName","password","verification"}}. The
 * three values are nested under one key, and null fields are sent as empty strings.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordJson {

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 验证码
     */
    private String verification;

    /**
     * Builds a new object on every call, so it reflects the setters called so far. It returns null
     * only if the JSON library throws.
     */
    public JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();

            JSONObject resetPassword = new JSONObject();

            resetPassword.put("userName", this.userName == null ? "" : this.userName);
            resetPassword.put("password", this.password == null ? "" : this.password);
            resetPassword.put("verification", this.verification == null ? "" : this.verification);
            json.put("resetPassword", resetPassword);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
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
