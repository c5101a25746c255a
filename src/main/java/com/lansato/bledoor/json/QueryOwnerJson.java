/*
 * Builds a request that carries the caller's credentials, an authUsername and a dev string.
 * getJson turns each unset field into an empty string, so all four keys always appear. The getters
 * let a caller read back what it set before sending.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOwnerJson {

    private String username;
    private String password;
    private String authUsername;
    //version info
    private String dev;

    /**
     * The JSONObject is created inside the try, so any JSONException from a put ends with the
     * trace printed and null returned rather than a partial object.
     */
    public JSONObject getJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();

            result.put("username", (username == null) ? "" : username);
            result.put("password", (password == null) ? "" : password);
            result.put("authUsername", (authUsername == null) ? "" : authUsername);
            // dev is written like the other fields, so an unset dev is sent as an empty string.
            result.put("dev", (dev == null) ? "" : dev);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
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

    public String getAuthUsername() {
        return authUsername;
    }

    public void setAuthUsername(String authUsername) {
        this.authUsername = authUsername;
    }
}
