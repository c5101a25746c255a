/*
 * Builds the request body for a query. getJson writes username, password and limit as strings and
 * puts an empty string in place of any unset field, so all three keys are always present.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入查询好友json类
 */
public class QueryJson {

    private String username;
    private String password;
    private String limit;

    /**
     * On a JSONException the trace is printed and null is returned instead of a half-built object,
     * so callers must check for null.
     */
    public JSONObject getJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();

            result.put("username", (username == null) ? "" : username);
            result.put("password", (password == null) ? "" : password);
            result.put("limit", (limit == null) ? "" : limit);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
