/*
 * Turns a server reply into a status code, a result string and a list of AuthVisitorBean records.
 * Each record gets its AuthMsgBean entries from its nested authMsgs array. Parsing uses the strict
 * getX accessors, so every key read must be present with a usable type.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthVisitorResponseJson {

    private int status;
    private String result;
    /**
     * Starts as an empty list, so getAuthVisitorBeen never returns null unless a caller sets null.
     */
    private ArrayList<AuthVisitorBean> authVisitorBeen = new ArrayList<>();

    public static AuthVisitorResponseJson parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        AuthVisitorResponseJson authVisitorResponseJson = new AuthVisitorResponseJson();

        try {
            // A JSONException from here on is caught, and the partly filled object is still
            // returned rather than null. The list is replaced only after every record parses, so
            // one bad record leaves status and result set but the list empty.
            authVisitorResponseJson.setStatus(jsonObject.getInt("status"));
            authVisitorResponseJson.setResult(jsonObject.getString("result"));

            JSONArray dataJSONArray = jsonObject.getJSONArray("data");
            ArrayList<AuthVisitorBean> authVisitorBeanList = new ArrayList<>();
            for (int i = 0; i < dataJSONArray.length(); i++) {

                JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
                AuthVisitorBean authVisitorBean = new AuthVisitorBean();

                authVisitorBean.setSerialNumber(dataJSONObject.getString("serialNumber"));
                authVisitorBean.setVisitorUsername(dataJSONObject.getString("visitorUsername"));
                // ownerName is not read from the reply and is always set blank.
                authVisitorBean.setOwnerName("");
                authVisitorBean.setAddrType(dataJSONObject.getInt("addrType"));
                authVisitorBean.setAddr(dataJSONObject.getString("addr"));
                authVisitorBean.setRemark(dataJSONObject.getString("remark"));
                authVisitorBean.setStatus(dataJSONObject.getInt("status"));
                authVisitorBean.setTime(dataJSONObject.getLong("time"));
                authVisitorBean.setSerialNumAdamin(dataJSONObject.getString("serialNumberOfMgr"));

                // The record-level status is read again here. It and the counts and times below
                // are copied into each of the record's AuthMsgBean entries.
                int effective = dataJSONObject.getInt("status");
                int openNumber = dataJSONObject.getInt("openNumber");
                int usedOpenNumber = dataJSONObject.getInt("usedOpenNumber");
                long startTime = dataJSONObject.getLong("startTime");
                long endTime = dataJSONObject.getLong("endTime");

                ArrayList<AuthMsgBean> authMsgBeanList = new ArrayList<>();
                JSONArray authMsgsJsonArray = dataJSONObject.getJSONArray("authMsgs");
                for (int j = 0; j < authMsgsJsonArray.length(); j++) {
                    JSONObject authMsgJsonObject = authMsgsJsonArray.getJSONObject(j);
                    AuthMsgBean authMsgBean = new AuthMsgBean();
                    authMsgBean.setName(authMsgJsonObject.getString("name"));
                    authMsgBean.setDoorId(authMsgJsonObject.getString("doorId"));
                    // Example: a record with openNumber 5, usedOpenNumber 2 and two authMsgs
                    // yields two AuthMsgBean objects, both holding 5 and 2, differing only in name
                    // and doorId.
                    authMsgBean.setOpenNumber(openNumber);
                    authMsgBean.setUsedOpenNumber(usedOpenNumber);
                    authMsgBean.setEffective(effective);
                    authMsgBean.setStartTime(startTime);
                    authMsgBean.setEndTime(endTime);

                    authMsgBeanList.add(authMsgBean);
                }

                authVisitorBean.setAuthMsgBeans(authMsgBeanList);

                authVisitorBeanList.add(authVisitorBean);
            }

            authVisitorResponseJson.setAuthVisitorBeen(authVisitorBeanList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return authVisitorResponseJson;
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

    public ArrayList<AuthVisitorBean> getAuthVisitorBeen() {
        return authVisitorBeen;
    }

    public void setAuthVisitorBeen(ArrayList<AuthVisitorBean> authVisitorBeen) {
        this.authVisitorBeen = authVisitorBeen;
    }
}
