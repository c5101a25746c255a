/*
 * Parses a bind-list response into BindDeviceBean objects, one for each element of its getBind
 * array, in array order.
 */
package com.lansato.sip.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBindListReponseJson {
    private ArrayList<BindDeviceBean> bindDeviceBeans = new ArrayList<BindDeviceBean>();

    public static GetBindListReponseJson parse(JSONObject jsonObject) {
        GetBindListReponseJson getBindListReponseJson = null;
        if (jsonObject == null) {
            getBindListReponseJson = null;
        } else {
            getBindListReponseJson = new GetBindListReponseJson();
            try {
                // getBind is required. This parser reads no status field and makes no isNull
                // check, so an absent array makes parse return null.
                JSONArray getBindJsonArray = jsonObject.getJSONArray("getBind");
                for (int i = 0; i < getBindJsonArray.length(); i++) {
                    JSONObject bindDevicejJsonObject = getBindJsonArray.getJSONObject(i);
                    BindDeviceBean bindDeviceBean = new BindDeviceBean();
                    // All four fields must be present in every element; one bad element discards
                    // the whole list after the stack trace is printed.
                    bindDeviceBean.setDeviceCode(bindDevicejJsonObject.getString("deviceCode"));
                    bindDeviceBean.setDeviceName(bindDevicejJsonObject.getString("deviceName"));
                    bindDeviceBean.setDeviceType(bindDevicejJsonObject.getString("deviceType"));
                    bindDeviceBean.setDevNum(bindDevicejJsonObject.getString("devNum"));
                    getBindListReponseJson.getBindDeviceBeans().add(bindDeviceBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                getBindListReponseJson = null;
            }
        }

        return getBindListReponseJson;
    }

    /**
     * Empty, not null, when the array is empty.
     */
    public ArrayList<BindDeviceBean> getBindDeviceBeans() {
        return bindDeviceBeans;
    }
}
