/*
 * Parses a server reply about owner authorisations into typed objects. parse reads the top-level
 * status and result, then walks the data array and builds one OwnerAuthBean per entry. Inside each
 * entry it walks authMsgs and builds one AuthMsgBean per message. The entry's own status, start
 * and end times and open counts are read once and copied onto every message of that entry, so each
 * door message carries its owner's limits. A null input gives null, and a missing or mistyped key
 * stops parsing at that key.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAuthResponseJson {

    private int status;
    private String result;
    /**
     * Starts as an empty list, so a default instance never hands out null here. parse swaps in its
     * own list only after every entry has been read without error.
     */
    private ArrayList<OwnerAuthBean> ownerAuthBeans = new ArrayList<>();

    /**
     * Every key is read with the strict getters, which throw JSONException when a key is absent or
     * has the wrong type. The catch prints the trace and still returns the partly filled object.
     * For example, if the third data entry lacks remark, status and result stay set but the bean
     * list keeps its empty default.
     */
    public static OwnerAuthResponseJson parse(JSONObject jsonObject) {
        OwnerAuthResponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new OwnerAuthResponseJson();

            try {

                reponseJson.setStatus(jsonObject.getInt("status"));
                reponseJson.setResult(jsonObject.getString("result"));
                JSONArray dataJSONArray = jsonObject.getJSONArray("data");
                // Built separately and assigned at the end, so a failure part way through never
                // leaves a half-filled list on the result.
                ArrayList<OwnerAuthBean> arrayList = new ArrayList<>();
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);

                    OwnerAuthBean ownerAuthBean = new OwnerAuthBean();

                    ownerAuthBean.setSerialNumber(dataJSONObject.getString("serialNumber"));
                    ownerAuthBean.setOwnerUsername(dataJSONObject.getString("ownerUsername"));
                    ownerAuthBean.setOwnerName(dataJSONObject.getString("ownerName"));
                    ownerAuthBean.setNumberOfPeople(dataJSONObject.getInt("numberOfPeople"));
                    ownerAuthBean.setAddrType(dataJSONObject.getInt("addrType"));
                    ownerAuthBean.setAddr(dataJSONObject.getString("addr"));
                    ownerAuthBean.setRemark(dataJSONObject.getString("remark"));


                    // The entry's own status key becomes the bean's effective value; it is
                    // separate from the top-level status read above.
                    int effective = dataJSONObject.getInt("status");
                    ownerAuthBean.setEffective(effective);
                    long startTime = dataJSONObject.getLong("startTime");
                    long endTime = dataJSONObject.getLong("endTime");
                    int openNumber = dataJSONObject.getInt("openNumber");
                    int usedOpenNumber = dataJSONObject.getInt("usedOpenNumber");


                    ArrayList<AuthMsgBean> authMsgList = new ArrayList<>();
                    JSONArray jsonArray = dataJSONObject.getJSONArray("authMsgs");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jo = jsonArray.getJSONObject(j);
                        AuthMsgBean authMsgBean = new AuthMsgBean();
                        authMsgBean.setName(jo.getString("name"));
                        authMsgBean.setDoorId(jo.getString("doorId"));
                        authMsgBean.setAuthMsg(jo.getString("authMsg"));
                        // The entry-level values are copied into every message. An entry with
                        // openNumber 5 and two authMsgs gives two beans, each with openNumber 5
                        // and the same times.
                        authMsgBean.setOpenNumber(openNumber);
                        authMsgBean.setEffective(effective);
                        authMsgBean.setStartTime(startTime);
                        authMsgBean.setEndTime(endTime);
                        authMsgBean.setUsedOpenNumber(usedOpenNumber);
                        authMsgList.add(authMsgBean);
                    }
                    ownerAuthBean.setAuthMsgBeans(authMsgList);

                    arrayList.add(ownerAuthBean);
                }
                reponseJson.setOwnerAuthBeans(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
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

    public ArrayList<OwnerAuthBean> getOwnerAuthBeans() {
        return ownerAuthBeans;
    }

    public void setOwnerAuthBeans(ArrayList<OwnerAuthBean> ownerAuthBeans) {
        this.ownerAuthBeans = ownerAuthBeans;
    }
}
