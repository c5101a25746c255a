/*
 * Builds a body with the account credentials and a JSON array of serial numbers, with the same
 * keys and layout as UpManagerJson. getJson copies the list into the array in order, and an empty
 * list gives an empty array. Unset credentials become empty strings.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建终端用户授权
 * ===============================
 */
public class UpOwnerJson {

    private String username;
    private String password;
    /**
     * Starts empty, so getJson sends an empty array unless setSerialNumbers has supplied a list.
     */
    private List<String> serialNumbers = new ArrayList<>();

    public JSONObject getJson() {
        JSONObject result = null;
        try {

            result = new JSONObject();
            result.put("username", (username == null) ? "" : username);
            result.put("password", (password == null) ? "" : password);


            JSONArray array = new JSONArray();
            // Each string is added as one array element in list order, so ["a","b"] becomes
            // ["a","b"] under serialNumbers.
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
