package com.lansato.sip.json;

import org.json.JSONObject;

/**
 * Answer shared by register, reset password and change user: status plus optional result text.
 */
public class RegisterReponseJson {
    private int status;
    private String result;

    /**
     * A null object gives null; a missing or non-integer status also gives null, so callers
     * reading getStatus() on it fall into their catch branch.
     */
    public static RegisterReponseJson parse(JSONObject jsonObject) {
        RegisterReponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new RegisterReponseJson();
            try {
                reponseJson.setStatus(jsonObject.getInt("status"));
                // result is optional text explaining a failure, e.g. "verificaton is not right".
                reponseJson.setResult(jsonObject.optString("result", ""));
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
