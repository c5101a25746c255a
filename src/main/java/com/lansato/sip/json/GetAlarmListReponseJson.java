/*
 * Turns an alarm-list response into a status plus a list of Alarm entries. parse reads the
 * required status, then each element of an optional data array. It converts each alarm time from
 * epoch milliseconds into a formatted local-time string. A missing field, a wrong type or an
 * unparseable time makes the whole result null rather than partial.
 */
package com.lansato.sip.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlarmListReponseJson {

    /**
     * Exposed for callers; parse stores status as read and does not compare it with this value.
     */
    public static final int STATUS_SUCCESS = 1;
    private int status;
    private ArrayList<Alarm> alarms = new ArrayList<Alarm>();

    public static GetAlarmListReponseJson parse(JSONObject jsonObject) {
        GetAlarmListReponseJson reponseJson = null;
        if (jsonObject == null) {
            reponseJson = null;
        } else {
            reponseJson = new GetAlarmListReponseJson();
            try {
                reponseJson.setStatus(jsonObject.getInt("status"));
                // isNull is true for an absent key or a JSON null, so both give a result with
                // status set and no alarms.
                if (!jsonObject.isNull("data")) {
                    JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        Alarm alarm = new Alarm();
                        JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                        alarm.setAlarmID(dataJsonObject.getString("alarmID"));
                        alarm.setUuid(dataJsonObject.getString("uuid"));
                        alarm.setPushUsername(dataJsonObject.getString("pushUsername"));
                        // getInt here also accepts numeric strings, while getString turns numbers
                        // into text.
                        alarm.setAlarmCode(dataJsonObject.getInt("alarmCode"));
                        alarm.setDescribe(dataJsonObject.getString("describe"));
                        // A new formatter is made for each element and uses the device's default
                        // time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // alarmTime must be a string of digits; for example, 1000 yields the
                        // moment one second after the epoch, formatted to the second.
                        alarm.setAlarmTime(sdf.format(new Date(Long.valueOf(dataJsonObject.getString("alarmTime")))));
                        alarm.setRemark(dataJsonObject.getString("remark"));
                        reponseJson.getAlarms().add(alarm);
                    }
                }
            } catch (Exception e) {
                // Exception is caught, not only JSONException, so a NumberFormatException from the
                // time also ends here.
                reponseJson = null;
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


    /**
     * One alarm record as parsed; alarmTime holds the formatted text, not the original number.
     */
    public static class Alarm {

        private String alarmID;

        private String uuid;
        private String pushUsername;
        private int alarmCode;
        private String describe;
        private String alarmTime;
        private String remark;

        public String getUuid(){
            return uuid;
        }

        public void setUuid(String uuid){
            this.uuid = uuid;
        }
        public String getPushUsername(){
            return this.pushUsername;
        }

        public void setPushUsername(String pushUsername){
            this.pushUsername = pushUsername;
        }
        public int getAlarmCode(){
            return this.alarmCode;
        }

        public void setAlarmCode(int alarmCode){
            this.alarmCode = alarmCode;
        }
        public String getDescribe(){
            return this.describe;
        }

        public void setDescribe(String describe){
            this.describe = describe;
        }
        public String getAlarmTime(){
            return this.alarmTime;
        }

        public void setAlarmTime(String alarmTime){
            this.alarmTime = alarmTime;
        }
        public String getRemark(){
            return this.remark;
        }

        public void setRemark(String remark){
            this.remark = remark;
        }

        public String getAlarmID() {
            return alarmID;
        }

        public void setAlarmID(String alarmID) {
            this.alarmID = alarmID;
        }
    }

    public ArrayList<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(ArrayList<Alarm> alarms) {
        this.alarms = alarms;
    }
}
