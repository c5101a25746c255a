/*
 * Builds a flat push-registration body with five string keys: username, password, systemType,
 * appType and device_token. The keys sit directly at the top level with no wrapping object. Each
 * unset field is sent as an empty string, so a returned body carries all five keys.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPushJson {

    /**
     * 用户名
     * 是
     */
    private String username;

    /**
     * 密码
     * 是
     */
    private String password;

    /**
     * * 系统类型:Android,IOS
     */
    private String systemType;

    /**
     * * 应用类型
     */
    private String appType;

    /**
     * * 设备号Token
     */
    private String device_token;

    /**
     * Returns null only if the JSON library throws. Otherwise it builds a new object on each call,
     * so later setter calls do not change a body already returned.
     */
    public JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("username", this.username == null ? "" : this.username);
            json.put("password", this.password == null ? "" : this.password);
            json.put("systemType", this.systemType == null ? "" : this.systemType);
            json.put("appType", this.appType == null ? "" : this.appType);
            // The key keeps its underscore as device_token, matching the field name rather than
            // the camel case used by the other keys.
            json.put("device_token", this.device_token == null ? "" : this.device_token);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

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

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

}
