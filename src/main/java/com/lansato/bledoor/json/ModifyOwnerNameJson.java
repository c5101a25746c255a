/*
 * Builds a request body with "username", "password", "friend" and "noteName" keys from four fields
 * that also have getters and setters.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOwnerNameJson {
    private String username;
    private String password;
    private String friend;
    private String noteName;

    public JSONObject getJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            // Every key is always written, a null field being sent as an empty string, while the
            // getters still return the stored null.
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            jsonObject.put("friend", friend == null ? "" : friend);
            jsonObject.put("noteName", noteName == null ? "" : noteName);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException, so the caller must handle a null body.
        return null;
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

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }
}
