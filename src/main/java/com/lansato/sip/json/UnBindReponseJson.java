package com.lansato.sip.json;

import org.json.JSONObject;

/**
 * Unbind answer: status 1 unbound, anything else failed.
 */
public class UnBindReponseJson {
    private int status;

    /**
     * A null object gives null; a missing or non-integer status also gives null, so callers
     * reading getStatus() on it fall into their catch branch.
     */
    public static UnBindReponseJson parse(JSONObject jsonObject) {
        UnBindReponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new UnBindReponseJson();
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
