/*
 * Collects the fields of a visitor door share through setters and turns them into one flat JSON
 * object in getJson. Every string field that was never set, or was set to null, goes out as an
 * empty string, so the object always carries all ten keys.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Temporary visitor share of a door (app/share/doorctrl), flat; answered with data{sign,uuid}.
 */
public class ShareWeixinJson {
    private String userName;
    private String password;
    private String communityName;
    private String hostName;
    private String deviceCode;
    private String uuid;
    private int count;
    private String beginTime;
    private String endTime;
    private String srcAppID;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            body.put("communityName", communityName == null ? "" : communityName);
            body.put("hostName", hostName == null ? "" : hostName);
            body.put("deviceCode", deviceCode == null ? "" : deviceCode);
            body.put("uuid", uuid == null ? "" : uuid);
            // count is a primitive, so it is sent as a JSON number, 0 when setCount was never
            // called; it is the only field not sent as text.
            body.put("count", count);
            body.put("beginTime", beginTime == null ? "" : beginTime);
            body.put("endTime", endTime == null ? "" : endTime);
            body.put("srcAppID", srcAppID == null ? "" : srcAppID);
            // The fields sit at the top level of the returned object, with no wrapper key such as
            // the one RegisterJson adds.
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null reaches the caller only if a put throws JSONException.
        return null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSrcAppID(String srcAppID) {
        this.srcAppID = srcAppID;
    }
}
