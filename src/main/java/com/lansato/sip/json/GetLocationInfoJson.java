/*
 * Builds the request body {"getLocationInfo":{"talkId":...}} from one talk ID, sending an empty
 * string when the ID was never set; getJson returns null only if the JSON library throws.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationInfoJson {

    private String talkId;// String 是 talkId由getTree返回

    public JSONObject getJson() {
        try {
            JSONObject getLocationInfo = new JSONObject();

            getLocationInfo.put("talkId", this.talkId == null ? "" : this.talkId);

            JSONObject json = new JSONObject();

            json.put("getLocationInfo", getLocationInfo);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }
}
