/*
 * Serializes a user name and password as {"getBind": {"userName": ..., "password": ...}} for a
 * bind-list request.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindListJson {
    /**
     * Both fields stay null until set; getJson replaces a null with an empty string.
     */
    private String userName;
    private String password;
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

    /**
     * Both keys are always written; a JSONException yields null instead of a partial object.
     */
    public JSONObject getJson(){
        JSONObject object = null;
        try{
            JSONObject getBindObject = new JSONObject();
            getBindObject.put("userName",userName==null?"":userName);
            getBindObject.put("password",password==null?"":password);
            object = new JSONObject();
            object.put("getBind",getBindObject);
        }catch (JSONException e){
            e.printStackTrace();
            object = null;
        }
        return object;
    }

}
