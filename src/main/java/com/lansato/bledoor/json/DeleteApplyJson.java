/*
 * Holds a username, a password and a serial number, and serialises them into a JSONObject request
 * body through getJson.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteApplyJson {

    private String username;
    private String password;
    private String serialNumber;


    /**
     * All three keys are always written, with null fields sent as the empty string. Returns null
     * only on the catch path.
     */
    public JSONObject getJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            jsonObject.put("serialNumber", serialNumber == null ? "" : serialNumber);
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

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
