/*
 * Parses a stranger-query reply into a status, a result string and a list of QueryStrangerBean.
 * parse reads the top-level keys, then maps each data element to a bean. Along the way it converts
 * the string fields id and result to int. A null input gives null, and a JSON error keeps only
 * what was read before it.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询陌生人返回json类
 */
public class QueryStrangerResponseJson {

    private int status;
    private String result;
    /**
     * Empty by default, so callers get an empty list, not null, if parse fails before the
     * assignment below.
     */
    private ArrayList<QueryStrangerBean> queryStrangerBeen = new ArrayList<>();

    /**
     * The strict getters throw JSONException on a missing or mistyped key. The catch prints it and
     * returns the object with the list left empty, because it is assigned only after the loop.
     */
    public static QueryStrangerResponseJson parse(JSONObject jsonObject) {
        QueryStrangerResponseJson reponseJson = null;
        if (jsonObject != null) {
            reponseJson = new QueryStrangerResponseJson();

            try {

                reponseJson.setStatus(jsonObject.getInt("status"));
                reponseJson.setResult(jsonObject.getString("result"));
                JSONArray dataJSONArray = jsonObject.getJSONArray("data");
                ArrayList<QueryStrangerBean> arrayList = new ArrayList<>();
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    JSONObject dataJSONObject = dataJSONArray.getJSONObject(i);
                    QueryStrangerBean queryStrangerBean = new QueryStrangerBean();
                    // id and result come as JSON strings and are parsed with Integer.valueOf; for
                    // example "42" becomes 42. A non-numeric string raises NumberFormatException,
                    // which this catch does not handle, so it reaches the caller of parse.
                    queryStrangerBean.setId(Integer.valueOf(dataJSONObject.getString("id")));
                    queryStrangerBean.setInsertTime(dataJSONObject.getString("insertTime"));
                    queryStrangerBean.setResult(Integer.valueOf(dataJSONObject.getString("result")));
                    queryStrangerBean.setStrangerAppId(dataJSONObject.getString("strangerAppId"));
                    queryStrangerBean.setStrangerName(dataJSONObject.getString("strangerName"));
                    queryStrangerBean.setStrangerUsername(dataJSONObject.getString("strangerUsername"));
                    arrayList.add(queryStrangerBean);
                }
                reponseJson.setQueryStrangerBeen(arrayList);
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

    public ArrayList<QueryStrangerBean> getQueryStrangerBeen() {
        return queryStrangerBeen;
    }

    public void setQueryStrangerBeen(ArrayList<QueryStrangerBean> queryStrangerBeen) {
        this.queryStrangerBeen = queryStrangerBeen;
    }
}
