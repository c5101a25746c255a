/*
 * Builds the login request body, as the block comment in getJson shows. userName and password are
 * nested under "login", and the device type and ca under "dev-info". Null fields are sent as empty
 * strings.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;

public class LoginJson {
    /**
     * Read from AppContext.DEV once per instance and final with no setter, so every login body
     * this object builds carries that same device type.
     */
    private final String dev = AppContext.DEV;

    private String userName;

    private String password;

    private String ca;

    public JSONObject getJson() {

        /*
         * {
		 * "login":{
		 * "userName":"userName",
		 * "password":"password",
		 * "dev-info":{
		 * "dev":"1",
		 * "ca":"987582485"
		 * }
		 * }
		 * }
		 */

        try {
            JSONObject login = new JSONObject();
            login.put("userName", userName == null ? "" : userName);
            login.put("password", password == null ? "" : password);

            JSONObject devInfo = new JSONObject();
            devInfo.put("dev", dev == null ? "" : dev);
            devInfo.put("ca", ca == null ? "" : ca);

            // dev-info is placed inside login, not beside it, so the finished body has exactly one
            // top-level key.
            login.put("dev-info", devInfo);

            JSONObject json = new JSONObject();

            json.put("login", login);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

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

    public String getDev() {
        return dev;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }
}
