/*
 * Builds the body that answers a stranger request. It carries the caller's credentials, a numeric
 * id, the applyUsername and a result string. Unset strings become empty strings, and id is sent as
 * a JSON number, which defaults to 0.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class StrangerResultJson {

    private int id;
    private String username;
    private String password;
    private String applyUsername;
    private String result;

    public JSONObject getJson() {
        // The local variable result hides the field of the same name, so the field is reached
        // through this.result below.
        JSONObject result = null;
        try {
            result = new JSONObject();

            result.put("username", (username == null) ? "" : username);
            result.put("password", (password == null) ? "" : password);
            result.put("id", id);
            result.put("applyUsername", (applyUsername == null) ? "" : applyUsername);
            // this.result is the string field passed to setResult. Without this, the code would
            // refer to the JSONObject being built.
            result.put("result", (this.result == null) ? "" : this.result);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApplyUsername(String applyUsername) {
        this.applyUsername = applyUsername;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
