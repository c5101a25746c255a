/*
 * Builds a profile-update request body from stored fields, where name and sex are sent only when
 * their flags have been set.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoJson {
    private String username;
    private String password;
    private String name;
    /**
     * Flags start false, so a fresh instance omits "name" and "sex" until setName or setSex is
     * called with true.
     */
    private boolean booName = false;
    private String sex;
    private boolean booSex = false;

    private String credentialsNum;
    private String birthday;
    private String email;
    private String address;

    public JSONObject getJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            // The flag, not the value, decides inclusion: setName(null, true) sends "name" as an
            // empty string, while setName("x", false) sends no "name" key at all.
            if(booName){
                jsonObject.put("name", name == null ? "" : name);
            }
            if(booSex){
                jsonObject.put("sex", sex == null? "" : sex);
            }
            // These four keys are always present, a null field becoming an empty string.
            jsonObject.put("credentialsNum",credentialsNum == null ? "" : credentialsNum);
            jsonObject.put("birthday", birthday == null ? "" : birthday);
            jsonObject.put("email", email == null ? "" : email);
            jsonObject.put("address", address == null ? "" : address);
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

    /**
     * Setting the value and its flag in one call keeps them in step; a later call with false hides
     * the stored name without clearing it.
     */
    public void setName(String name, boolean booName) {
        this.name = name;
        this.booName = booName;
    }

    public void setSex(String sex, boolean booSex) {
        this.sex = sex;
        this.booSex = booSex;
    }

    public void setCredentialsNum(String credentialsNum) {
        this.credentialsNum = credentialsNum;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
