/*
 * Builds the get-host-list request {"getHostList": {"dev", "userName", "password"}}, with dev
 * defaulting to AppContext.DEV.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;

public class GetHostListJson {
    private String dev = AppContext.DEV;
    private String userName;
    private String password;

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    /**
     * Values go in as they are: org.json's put removes a key given null, so an unset user name or
     * password leaves that key out instead of sending an empty string. A JSONException yields
     * null.
     */
    public JSONObject getJson() {
        JSONObject getHostListJson = null;
        try {
            getHostListJson = new JSONObject();
            JSONObject getHostListJsonObject = new JSONObject();
            getHostListJsonObject.put("dev", dev);
            getHostListJsonObject.put("userName", userName);
            getHostListJsonObject.put("password", password);
            getHostListJson.put("getHostList", getHostListJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            getHostListJson = null;
        }
        return getHostListJson;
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

    public void setPassword(String pssword) {
        this.password = pssword;
    }
}
