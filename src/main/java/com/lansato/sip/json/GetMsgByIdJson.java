/*
 * Wraps one integer message ID into the flat request body {"msgid":n}, with no enclosing key as
 * the login and location bodies have. The ID is 0 until it is set.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgByIdJson {

    /**
     * 数字
     * 是
     * 开始的消息ID
     */
    private int msgid;

    public JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("msgid", this.msgid);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }
}
