/*
 * Builds the login request body from a user name, password and CA string, nesting them with a
 * fixed device identifier under a single "login" key.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJson {
   private String userName;
   private String password;
   /**
    * Sent verbatim as "dev" in the "dev-info" object; it is final and has no setter, so every
    * request carries the same value.
    */
   private final String dev = "WRTSIP-W_SMART-@ANDROIDPHONE-SDCA2016-ALPHA@";
   private String ca;
    public JSONObject getJson(){
        try {
            //login-->username password dev-info-->dev ca
            JSONObject jsonObject = new JSONObject();
            // A null field is sent as an empty string, so the key is always present in the body.
            jsonObject.put("userName", userName == null ? "" : userName);
            jsonObject.put("password", password == null ? "" : password);
            JSONObject devInfo = new JSONObject();
            devInfo.put("dev", dev == null ? "" : dev);
            devInfo.put("ca", ca == null ? "" : ca);
            jsonObject.put("dev-info", devInfo);
            JSONObject json = new JSONObject();
            json.put("login", jsonObject);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException; the caller then gets null instead of a
        // body.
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

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }
}
