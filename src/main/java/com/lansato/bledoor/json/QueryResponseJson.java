/*
 * Parses a query reply into a status code, a result string and a list of QueryBean entries. parse
 * reads the top-level keys first, then turns each element of the data array into one QueryBean
 * with five string fields. A null input gives null, and a JSONException leaves whatever was read
 * before it.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询好友返回json类
 */
public class QueryResponseJson {

    private int status;
    private String result;
    /**
     * Empty by default, so getQueryBeen returns an empty list, not null, when parse never reached
     * the assignment below.
     */
    private ArrayList<QueryBean> queryBeen = new ArrayList<>();

    /**
     * All keys are required. If one data element lacks noteName, the catch prints the trace and
     * the returned object keeps status and result but not the list, because setQueryBeen runs only
     * after the loop.
     */
    public static QueryResponseJson parse(JSONObject jsonObject) {
        QueryResponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new QueryResponseJson();

            try {

                reponseJson.setStatus(jsonObject.getInt("status"));
                reponseJson.setResult(jsonObject.getString("result"));
                JSONArray dataJSONArray = jsonObject.getJSONArray("data");
                ArrayList<QueryBean> arrayList = new ArrayList<>();
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
                    QueryBean queryBean = new QueryBean();
                    // id is read as a string here, unlike QueryStrangerResponseJson, which
                    // converts its id to an int.
                    queryBean.setId(dataJSONObject.getString("id"));
                    queryBean.setName(dataJSONObject.getString("name"));
                    queryBean.setUsername(dataJSONObject.getString("username"));
                    queryBean.setAppId(dataJSONObject.getString("appId"));
                    queryBean.setNoteName(dataJSONObject.getString("noteName"));
                    arrayList.add(queryBean);
                }
                reponseJson.setQueryBeen(arrayList);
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

    public ArrayList<QueryBean> getQueryBeen() {
        return queryBeen;
    }

    public void setQueryBeen(ArrayList<QueryBean> queryBeen) {
        this.queryBeen = queryBeen;
    }
}
