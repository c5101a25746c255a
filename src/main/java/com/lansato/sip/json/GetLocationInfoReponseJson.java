/*
 * Turns a flat JSON reply carrying status, deviceCode, locationName and talkId into a plain holder
 * object. parse is the only place the fields are filled from JSON, and the setters let callers
 * build or change one by hand.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationInfoReponseJson {

    private int status;

    private String deviceCode;

    private String locationName;

    private String talkId;

    /**
     * Returns null for null input, or when any of the four keys is missing or cannot be read as
     * the needed type. A non-null result therefore has all four fields read from the reply.
     */
    public static GetLocationInfoReponseJson parse(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        GetLocationInfoReponseJson getLocationInfoReponseJson = new GetLocationInfoReponseJson();

        try {
            getLocationInfoReponseJson.setStatus(jsonObject.getInt("status"));

            getLocationInfoReponseJson.setDeviceCode(jsonObject.getString("deviceCode"));
            getLocationInfoReponseJson.setLocationName(jsonObject.getString("locationName"));
            getLocationInfoReponseJson.setTalkId(jsonObject.getString("talkId"));

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }

        return getLocationInfoReponseJson;

    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
