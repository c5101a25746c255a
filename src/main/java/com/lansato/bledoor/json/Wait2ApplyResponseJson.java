/*
 * Turns a server reply held in a JSONObject into a status code, a result text and a list of
 * Wait2ApplyBean entries, one per element of the reply's data array. parse is the entry point, and
 * the getters then expose what it stored. The list field starts empty, so getWait2ApplyBeen gives
 * an empty list rather than null when parsing stops before the list is set.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wait2ApplyResponseJson {
    private int status;
    private String result;
    private ArrayList<Wait2ApplyBean> wait2ApplyBeen = new ArrayList<Wait2ApplyBean>();

    /**
     * Returns null only for a null input. A missing or wrongly typed key throws JSONException,
     * which is caught, and the object is still returned with whatever was set before the failure.
     * For example, if "data" is absent, the status and result are filled in and the list stays
     * empty.
     */
    public static Wait2ApplyResponseJson parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Wait2ApplyResponseJson reponseJson = new Wait2ApplyResponseJson();
        try {
            reponseJson.setStatus(jsonObject.getInt("status"));
            reponseJson.setResult(jsonObject.getString("result"));

            // Entries go into a local list that is attached only after every element parses, so
            // one bad element discards the whole list, not just that entry.
            JSONArray dataJSONArray = jsonObject.getJSONArray("data");
            ArrayList<Wait2ApplyBean> arrayList = new ArrayList<>();
            for (int i = 0; i < dataJSONArray.length(); i++) {
                JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
                Wait2ApplyBean wait2ApplyBean = new Wait2ApplyBean();
                wait2ApplyBean.setVisitorUsername(dataJSONObject.getString("visitorUsername"));
                // Times are read as longs and stored exactly as the server sends them.
                wait2ApplyBean.setStartTime(dataJSONObject.getLong("startTime"));
                wait2ApplyBean.setEndTime(dataJSONObject.getLong("endTime"));
                wait2ApplyBean.setNumberOfPeople(dataJSONObject.getInt("numberOfPeople"));
                wait2ApplyBean.setAddrType(dataJSONObject.getInt("addrType"));
                wait2ApplyBean.setAddr(dataJSONObject.getString("addr"));
                wait2ApplyBean.setRemark(dataJSONObject.getString("remark"));
                wait2ApplyBean.setTime(dataJSONObject.getLong("time"));

                arrayList.add(wait2ApplyBean);
            }

            reponseJson.setWait2ApplyBeen(arrayList);
        } catch (JSONException e) {
            e.printStackTrace();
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

    public ArrayList<Wait2ApplyBean> getWait2ApplyBeen() {
        return wait2ApplyBeen;
    }

    public void setWait2ApplyBeen(ArrayList<Wait2ApplyBean> wait2ApplyBeen) {
        this.wait2ApplyBeen = wait2ApplyBeen;
    }
}
