package com.lansato.sip.json;

import org.json.JSONObject;

/**
 * Answer of homeServer/register/setDeviceToken: {"status":1} stored, {"status":0} refused.
 */
public class RegisterPushResponseJson {
    private int status;

    /**
     * A null object gives null; a missing or non-integer status also gives null, so callers
     * reading getStatus() on it fall into their catch branch.
     */
    public static RegisterPushResponseJson parse(JSONObject jsonObject) {
        RegisterPushResponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new RegisterPushResponseJson();
            try {
                reponseJson.setStatus(jsonObject.getInt("status"));

            } catch (Exception e) {
                e.printStackTrace();
                reponseJson = null;
            }
        }
        return reponseJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
