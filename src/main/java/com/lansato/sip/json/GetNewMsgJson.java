/*
 * Builds the flat request body {"userid":...}. Unlike the other builders it passes a null userid
 * straight to put, and org.json then leaves the key out, giving {}.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewMsgJson {

    /**
     * 用户名
     * 是
     * 如果为空时，返回区域消息
     */
    private String userid;

    public JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("userid", this.userid);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
