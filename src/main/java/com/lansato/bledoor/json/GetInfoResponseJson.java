/*
 * Turns a JSON object of seventeen string fields into a plain holder whose getters return them
 * unchanged. parse fills an instance from JSON, and the public setters can also fill one by hand.
 * Parsing is all-or-nothing: either every key is read and the filled object comes back, or the
 * caller gets null.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A freshly constructed instance has every field null until parse or a setter writes it; parse
 * writes each field exactly once, from the key of the same name.
 */
public class GetInfoResponseJson {

    /**
     * Built from the simple class name, so it reads "GetInfoResponseJson"; it is exposed only
     * through the static getTAG.
     */
    final static private String TAG = GetInfoResponseJson.class.getSimpleName();
    private String userID;
    private String communityId;
    private String userCode;
    private String name;
    private String userName;
    private String status;
    private String sex;
    private String credentialsNum;
    private String birthday;
    private String email;
    private String fillDataPerson;
    private String registerTime;
    private String credentialsTypeId;
    private String remark;
    private String address;
    private String telePhone;
    private String registeredSource;
    /**
     * Returns null for a null argument, so callers must null-check the result before calling any
     * getter. Each key is looked up with getString, which throws JSONException when the key is
     * absent; keys are read in declaration order and the first failure stops the rest.
     */
    public static GetInfoResponseJson parse(JSONObject jsonObject){
        if(jsonObject == null) return null;

        GetInfoResponseJson reponseJson = new GetInfoResponseJson();
        // All seventeen reads share one try block, so one absent key, say "remark", discards the
        // values already read for "userID" through "credentialsTypeId" along with the instance.
        try{
            reponseJson.setUserID(jsonObject.getString("userID"));
            reponseJson.setCommunityId(jsonObject.getString("communityId"));
            reponseJson.setUserCode(jsonObject.getString("userCode"));
            reponseJson.setName(jsonObject.getString("name"));
            reponseJson.setUserName(jsonObject.getString("userName"));
            reponseJson.setStatus(jsonObject.getString("status"));
            reponseJson.setSex(jsonObject.getString("sex"));
            reponseJson.setCredentialsNum(jsonObject.getString("credentialsNum"));
            reponseJson.setBirthday(jsonObject.getString("birthday"));
            reponseJson.setEmail(jsonObject.getString("email"));
            reponseJson.setFillDataPerson(jsonObject.getString("fillDataPerson"));
            reponseJson.setRegisterTime(jsonObject.getString("registerTime"));
            reponseJson.setCredentialsTypeId(jsonObject.getString("credentialsTypeId"));
            reponseJson.setRemark(jsonObject.getString("remark"));
            reponseJson.setAddress(jsonObject.getString("address"));
            reponseJson.setTelePhone(jsonObject.getString("telePhone"));
            reponseJson.setRegisteredSource(jsonObject.getString("registeredSource"));
        } catch (JSONException e) {
            // The exception is only printed; returning null here gives the caller the same result
            // as a null input, so the two cases cannot be told apart from the return value.
            e.printStackTrace();
            return null;
        }
        return reponseJson;
    }

    /**
     * Each setter stores its argument as given, null included, with no check; parse calls each of
     * them once.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public void setFillDataPerson(String fillDataPerson) {
        this.fillDataPerson = fillDataPerson;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setCredentialsTypeId(String credentialsTypeId) {
        this.credentialsTypeId = credentialsTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public void setRegisteredSource(String registeredSource) {
        this.registeredSource = registeredSource;
    }

    /**
     * Static, so it can be read without an instance, and it returns the same constant to every
     * caller.
     */
    public static String getTAG() {
        return TAG;
    }

    /**
     * Holds the value of key "userID" as read; note the key and getter spell "ID" in capitals
     * while communityId uses "Id".
     */
    public String getUserID() {
        return userID;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }

    public String getSex() {
        return sex;
    }

    public String getCredentialsNum() {
        return credentialsNum;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFillDataPerson() {
        return fillDataPerson;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getCredentialsTypeId() {
        return credentialsTypeId;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddress() {
        return address;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public String getRegisteredSource() {
        return registeredSource;
    }
}
