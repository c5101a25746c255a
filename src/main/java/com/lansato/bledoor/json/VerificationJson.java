/*
 * Builds a request asking for a verification: the telephone value is nested inside an object under
 * verification, and an empty string is sent when it is unset.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationJson {

    private String telephone;

    public JSONObject getJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            JSONObject verification = new JSONObject();

            verification.put("telephone", (telephone == null) ? "" : telephone);

            // The outer body holds only this one nested object; on a JSONException, null is
            // returned.
            result.put("verification", verification);

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
