package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm list query for homeServer/alarm, flat like the other homeServer bodies; alarmID 0 asks
 * from the newest.
 */
public class GetAlarmListJson {
    private String userName;
    private String password;
    private int number;
    private int alarmID;

    public JSONObject getJson() {
        try {
            JSONObject body = new JSONObject();
            // Null strings are sent as "" so the server always sees every key.
            body.put("userName", userName == null ? "" : userName);
            body.put("password", password == null ? "" : password);
            body.put("number", number);
            body.put("alarmID", alarmID);
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }
}
