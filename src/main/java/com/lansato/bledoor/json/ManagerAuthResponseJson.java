/*
 * Parses an authorization list reply: top-level status and result, then each element of "data"
 * into a ManagerAuthBean whose "authMsgs" become AuthMsgBean entries. Values held once per record,
 * its status, startTime and endTime, are copied onto every message of that record.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAuthResponseJson {
    final static private String TAG = ManagerAuthResponseJson.class.getSimpleName();
    private int status;
    private String result;
    private ArrayList<ManagerAuthBean> managerAuthBeans = new ArrayList<ManagerAuthBean>();

    public static ManagerAuthResponseJson parse(JSONObject jsonObject){
        if(jsonObject == null) return null;
        ManagerAuthResponseJson reponseJson = new ManagerAuthResponseJson();
        try {
            reponseJson.setStatus(jsonObject.getInt("status"));
            reponseJson.setResult(jsonObject.getString("result"));
            // Beans are collected in a local list and stored only after every element has parsed,
            // so a failure leaves the instance's initial empty list in place.
            JSONArray dataJSONArray = jsonObject.getJSONArray("data");
            ArrayList<ManagerAuthBean> managerAuthBeans = new ArrayList<ManagerAuthBean>();
            for (int i = 0; i < dataJSONArray.length(); i++){
                JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
                ManagerAuthBean managerAuthBean = new ManagerAuthBean();
                managerAuthBean.setSerialNumber(dataJSONObject.getString("serialNumber"));
                managerAuthBean.setAuthName(dataJSONObject.getString("authName"));
                managerAuthBean.setManagerUsername(dataJSONObject.getString("managerUsername"));
                managerAuthBean.setManagername(dataJSONObject.getString("managername"));
                managerAuthBean.setAddrType(dataJSONObject.getInt("addrType"));
                managerAuthBean.setAddr(dataJSONObject.getString("addr"));
                managerAuthBean.setTime(dataJSONObject.getLong("time"));
                // The record's own "status" key, distinct from the reply's top-level status,
                // becomes the effectiveness value.
                int effective = dataJSONObject.getInt("status");
                managerAuthBean.setEffective(effective);
                // startTime and endTime are read per record but kept only on the messages, not on
                // ManagerAuthBean.
                long startTime = dataJSONObject.getLong("startTime");
                long endTime = dataJSONObject.getLong("endTime");
                ArrayList<AuthMsgBean> authMsgList = new ArrayList<AuthMsgBean>();
                JSONArray jsonArray = dataJSONObject.getJSONArray("authMsgs");
                for (int j = 0; j < jsonArray.length(); j++){
                    JSONObject jo = jsonArray.getJSONObject(j);
                    AuthMsgBean authMsgBean = new AuthMsgBean();
                    authMsgBean.setName(jo.getString("name"));
                    authMsgBean.setDoorId(jo.getString("doorId"));
                    authMsgBean.setAuthMsg(jo.getString("authMsg"));
                    // These two counts are set to fixed values for every message, not read from
                    // the reply.
                    authMsgBean.setOpenNumber(-1);
                    authMsgBean.setUsedOpenNumber(0);
                    authMsgBean.setEffective(effective);
                    authMsgBean.setStartTime(startTime);
                    authMsgBean.setEndTime(endTime);
                    authMsgList.add(authMsgBean);
                }
                managerAuthBean.setAuthMsgBeans(authMsgList);
                managerAuthBeans.add(managerAuthBean);
            }
            reponseJson.setManagerAuthBeans(managerAuthBeans);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other parsers here, a JSONException still returns the instance: if the
            // second "data" element lacks "addr", the caller gets status and result but an empty
            // bean list, with the first element dropped too. A reply without "status" yields
            // status 0 and a null result; only a null input returns null.
            return reponseJson;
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

    public ArrayList<ManagerAuthBean> getManagerAuthBeans() {
        return managerAuthBeans;
    }

    public void setManagerAuthBeans(ArrayList<ManagerAuthBean> managerAuthBeans) {
        this.managerAuthBeans = managerAuthBeans;
    }
}
