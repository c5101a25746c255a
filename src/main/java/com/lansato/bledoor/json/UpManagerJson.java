/*
 * Builds a body with the account credentials and a JSON array of serial numbers. getJson copies
 * each string from the list into the array in list order, and an empty list gives an empty array.
 * setSerialNumbers replaces the list outright, and getJson reads it only when it is called.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传管理员信息
 * ===============================
 */
public class UpManagerJson {

    private String username;
    private String password;
    /**
     * Starts empty, so getJson without a prior setSerialNumbers sends an empty serialNumbers
     * array.
     */
    private List<String> serialNumbers = new ArrayList<>();

    public JSONObject getJson() {
        JSONObject result = null;
        try {

            result = new JSONObject();
            result.put("username", (username == null) ? "" : username);
            result.put("password", (password == null) ? "" : password);


            JSONArray array = new JSONArray();
            // The list is copied in order, and duplicates are sent as they stand; no filtering or
            // sorting takes place.
            for (String seri : serialNumbers) {
                array.put(seri);
            }
            result.put("serialNumbers", (array == null) ? "" : array);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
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


    public void setSerialNumbers(List<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

}
