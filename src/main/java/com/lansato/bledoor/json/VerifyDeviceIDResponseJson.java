package com.lansato.bledoor.json;

import org.json.JSONObject;

/**
 * Answer to verifyDeviceID: status 1 this phone is the bound device, 0/3 it must be verified by SMS.
 */
public class VerifyDeviceIDResponseJson {

    private int status;
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Null for null input or an answer without a numeric status; result is optional.
     */
    public static VerifyDeviceIDResponseJson parse(JSONObject jsonObject) {
        VerifyDeviceIDResponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new VerifyDeviceIDResponseJson();
            try {
                reponseJson.setStatus(jsonObject.getInt("status"));
                reponseJson.setResult(jsonObject.optString("result"));
            } catch (Exception e) {
                e.printStackTrace();
                reponseJson = null;
            }
        }
        return reponseJson;
    }
}
