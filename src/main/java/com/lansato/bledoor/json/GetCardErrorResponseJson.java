/*
 * Reads the status code and result string from a reply into a small holder through the static
 * parse method.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCardErrorResponseJson {
    private int status;
    private String result;


    public static GetCardErrorResponseJson parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        GetCardErrorResponseJson getCardErrorResponseJson = new GetCardErrorResponseJson();

        try {
            getCardErrorResponseJson.setStatus(jsonObject.getInt("status"));
            getCardErrorResponseJson.setResult(jsonObject.getString("result"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike AuthVisitorResponseJson.parse, a missing or mistyped key makes this return
            // null instead of a partly filled object.
            return null;
        }

        return getCardErrorResponseJson;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
