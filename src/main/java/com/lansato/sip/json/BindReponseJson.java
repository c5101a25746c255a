package com.lansato.sip.json;

import org.json.JSONObject;

/**
 * Bind answer: status 1 bound, 2 device may not be bound, 3 too many users bound to it.
 */
public class BindReponseJson {
    private int status;

    /**
     * A null object gives null; a missing or non-integer status also gives null, so callers
     * reading getStatus() on it fall into their catch branch.
     */
    public static BindReponseJson parse(JSONObject jsonObject) {
        BindReponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new BindReponseJson();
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
