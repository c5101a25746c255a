package com.lansato.sip.json;

import org.json.JSONObject;

/**
 * Answer of tnserver/app/ver: status 1 code sent, 0 refused.
 */
public class VerificationReponseJson {
    private int status;

    /**
     * A null object gives null; a missing or non-integer status also gives null, so callers
     * reading getStatus() on it fall into their catch branch.
     */
    public static VerificationReponseJson parse(JSONObject jsonObject) {
        VerificationReponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new VerificationReponseJson();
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
