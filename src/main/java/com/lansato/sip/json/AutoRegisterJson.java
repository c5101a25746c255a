/*
 * Collects auto-registration fields and serializes them as {"autoregister": {...}} for a request
 * body.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegisterJson {
    private String userName;
    private String password;
    /**
     * Fixed device identifier string; no setter changes it.
     */
    private String dev = "WRTSIP-SMARTHOME-@ECB-IP-N-801D@-V1.0.0";
    public void setUserName(String userName){
        this.userName = userName;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    private String deviceCode;
    private String devPassword;

    /**
     * Builds the nested object with all five keys always present, a null field becoming an empty
     * string. On JSONException it returns null instead of a partial object.
     */
    public JSONObject getJson(){
        JSONObject object = null;
        try{
            JSONObject autoregisterJsonObject = new JSONObject();
            autoregisterJsonObject.put("userName",userName==null?"":userName);
            autoregisterJsonObject.put("password",password==null?"":password);
            autoregisterJsonObject.put("dev",dev==null?"":dev);
            autoregisterJsonObject.put("deviceCode",deviceCode==null?"":deviceCode);
            autoregisterJsonObject.put("devPassword",devPassword==null?"":devPassword);
            object = new JSONObject();
            object.put("autoregister",autoregisterJsonObject);
        }catch (JSONException e){
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * The getters return the raw fields, so they can be null where getJson would send empty
     * strings.
     */
    public String getUserName(){
        return this.userName;
    }

    public String getPassword(){
        return this.password;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDevPassword() {
        return devPassword;
    }
}
