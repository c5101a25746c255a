/*
 * Gathers the fields of a visitor request as strings through setters, and getJson serialises them
 * into one flat JSONObject. No field is required on the Java side: getJson substitutes a default
 * for each null, so all nine keys are always present in the output.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorApplyJson {
    private String username;
    private String password;
    private String addr;
    private String addrType;
    private String ownerUsername;
    private String startTime;
    private String endTime;
    private String numberOfPeople;
    private String remark;

    /**
     * Each call builds a new object, so setter calls made afterwards leave an object already
     * returned unchanged. It returns null if JSONObject.put throws.
     */
    public JSONObject getJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("username", username == null ? "" : username);
            object.put("password", password == null ? "" : password);
            object.put("ownerUsername", ownerUsername == null ? "" : ownerUsername);
            object.put("startTime", startTime == null ? "" : startTime);
            object.put("endTime", endTime == null ? "" : endTime);
            // A missing head count is sent as the string "0" rather than an empty string, unlike
            // the text fields around it.
            object.put("numberOfPeople", numberOfPeople == null ? "0" : numberOfPeople);
            object.put("remark", remark == null ? "" : remark);
            object.put("addr", addr == null ? "" : addr);
            // An unset address type defaults to the string "3". Any value given to setAddrType is
            // sent exactly as given, with no range check.
            object.put("addrType", addrType == null ? "3" : addrType);


            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNumberOfPeople(String numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
