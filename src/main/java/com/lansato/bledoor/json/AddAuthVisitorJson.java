/*
 * Collects the fields of a visitor authorisation through setters and turns them into a JSONObject
 * request body. Every field is a String and is sent as a string, including the counts and the
 * address type.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAuthVisitorJson {

    private String username;
    private String password;
    private String visitor;
    private String startTime;
    private String endTime;
    private String numberOfPeople;
    private String openNumber;
    private String addrType;
    private String addr;
    private String remark;
    private String serialNumber;

    /**
     * Writes all eleven keys every time, replacing a null field with a default, so the server
     * always receives the full key set. Returns null only if the catch path is taken.
     */
    public JSONObject getJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            jsonObject.put("visitor", visitor == null ? "" : visitor);
            jsonObject.put("startTime", startTime == null ? "" : startTime);
            jsonObject.put("endTime", endTime == null ? "" : endTime);
            // Defaults differ by field: counts fall back to "0", addrType to "3", and every other
            // field to the empty string.
            jsonObject.put("numberOfPeople", numberOfPeople == null ? "0" : numberOfPeople);
            jsonObject.put("openNumber", openNumber == null ? "0" : openNumber);
            jsonObject.put("addrType", addrType == null ? "3" : addrType);
            jsonObject.put("addr", addr == null ? "" : addr);
            jsonObject.put("remark", remark == null ? "" : remark);
            jsonObject.put("serialNumber", serialNumber == null ? "" : serialNumber);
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

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOpenNumber(String openNumber) {
        this.openNumber = openNumber;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Despite its name, this sets serialNumber, which is written under the key "serialNumber".
     */
    public void setSeriNum(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setNumberOfPeople(String numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
