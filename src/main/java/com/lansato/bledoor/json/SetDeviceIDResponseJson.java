/*
 * Holds a reply with only a status code and a result string. The static parse reads both and
 * returns a filled object, or null when the input is null or either key cannot be read.
 */
package com.lansato.bledoor.json;

import org.json.JSONObject;

public class SetDeviceIDResponseJson {
    private int status;
    private String result;

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Unlike the list-reply parsers, this one catches any Exception and discards the object, so a
     * caller gets either both values or null.
     */
    public static SetDeviceIDResponseJson parse(JSONObject jsonObject) {
        SetDeviceIDResponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new SetDeviceIDResponseJson();
            try {

                reponseJson.setStatus(jsonObject.getInt("status"));
                reponseJson.setResult(jsonObject.getString("result"));

            } catch (Exception e) {
                e.printStackTrace();
                reponseJson = null;
            }
        }

        return reponseJson;

    }
}
