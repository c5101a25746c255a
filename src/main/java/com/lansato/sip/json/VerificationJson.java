/*
 * Builds the body {"verification":{"telephone":...}} from one phone number, sending an empty
 * string when the number is unset. getJson returns null only if the JSON library throws.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationJson {

    /**
     * 电话号码
     */
    private String telephone;

    public JSONObject getJson() {

        try {
            JSONObject json = new JSONObject();

            JSONObject verification = new JSONObject();

            verification.put("telephone", this.telephone == null ? "" : this.telephone);

            json.put("verification", verification);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
