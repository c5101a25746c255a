/*
 * Holds the data for registering a device for push and can render it as two different bodies.
 * getJson sends the account credentials, system and app type, the device token and the production
 * flag. getJson2 sends the device token with the userId and two fixed numbers. Only device_token
 * is shared, and each method ignores the fields the other uses.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入注册推送json类
 */
public class RegisterPushJson {

    private String username;
    private String password;
    /**
     * A primitive boolean, so it defaults to false and is always written, with no null
     * substitution needed.
     */
    private boolean production;
    private String systemType;
    private String appType;
    private String device_token;
    private String userId;

    /**
     * Unset strings become empty strings, so all six keys appear. A JSONException prints its trace
     * and returns null.
     */
    public JSONObject getJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();

            result.put("username", (username == null) ? "" : username);
            result.put("password", (password == null) ? "" : password);
            result.put("systemType", (systemType == null) ? "" : systemType);
            result.put("appType", (appType == null) ? "" : appType);
            result.put("device_token", (device_token == null) ? "" : device_token);
            // Written as a JSON boolean, not a string.
            result.put("production", production);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Here the same token is sent under the plural key device_tokens. version and type are always
     * 1, and userId becomes an empty string when unset.
     */
    public JSONObject getJson2() {
        JSONObject result = null;
        try {
            result = new JSONObject();

            result.put("version", 1);
            result.put("device_tokens", (device_token == null) ? "" : device_token);
            result.put("type", 1);
            result.put("userId", (userId == null) ? "" : userId);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
