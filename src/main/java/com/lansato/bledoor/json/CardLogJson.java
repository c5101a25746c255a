/*
 * Builds the request body for uploading open-door log entries: username, password and a "logs"
 * array with one object per CardLogBean in cardLogBeen, in list order.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardLogJson {

    private String username;
    private String password;
    /**
     * Starts empty, so getJson yields an empty "logs" array until beans are added or a list is
     * set.
     */
    private ArrayList<CardLogBean> cardLogBeen = new ArrayList<>();

    public JSONObject getJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("username", username == null ? "" : username);
            jsonObject.put("password", password == null ? "" : password);
            JSONArray jsonArray = new JSONArray();
            // Only JSONException is caught. A null list set through setCardLogBeen would let a
            // NullPointerException escape here. Log fields get no empty-string default, unlike
            // username and password.
            for (CardLogBean cardLogBean : cardLogBeen) {
                JSONObject logsJsonObject = new JSONObject();
                logsJsonObject.put("doorId", cardLogBean.getDoorId());
                logsJsonObject.put("uuid", cardLogBean.getUuid());
                logsJsonObject.put("time", cardLogBean.getTime());
                logsJsonObject.put("cardID", cardLogBean.getCardID());
                logsJsonObject.put("openType", cardLogBean.getOpenType());
                logsJsonObject.put("gps", cardLogBean.getGps());
                logsJsonObject.put("authSerialNumber", cardLogBean.getAuthSerialNumber());
                logsJsonObject.put("issuerUsername", cardLogBean.getIssuerUsername());
                jsonArray.put(logsJsonObject);
            }
            jsonObject.put("logs", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the caller gets null, never a half-built body.
            return null;
        }
        return jsonObject;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<CardLogBean> getCardLogBeen() {
        return cardLogBeen;
    }

    public void setCardLogBeen(ArrayList<CardLogBean> cardLogBeen) {
        this.cardLogBeen = cardLogBeen;
    }
}
