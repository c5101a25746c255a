/*
 * Parses a host-list response into a status and three Host lists: smalls, hosts and manages. parse
 * reads status, then an optional smallList, then the required hostList and manageList, keeping
 * array order. Host is a plain holder for a device code, a talk id and a device name; small
 * entries leave the name unset. Any failure discards everything parsed so far and returns null.
 */
package com.lansato.sip.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHostListReponseJson {
    private int status;
    private ArrayList<Host> hosts = new ArrayList<Host>();
    private ArrayList<Host> manages = new ArrayList<Host>();
    /**
     * Filled only from smallList; stays empty when that key is absent or null.
     */
    private ArrayList<Host> smalls = new ArrayList<>();

    public static GetHostListReponseJson parse(JSONObject jsonObject) {
        GetHostListReponseJson reponseJson = null;
        if (jsonObject == null) {
            reponseJson = null;
        } else {
            reponseJson = new GetHostListReponseJson();
            try {
                reponseJson.setStatus(jsonObject.getInt("status"));
                // The only optional array: an absent key or a JSON null skips it.
                if (!jsonObject.isNull("smallList")) {
                    JSONArray smallJsonArray = jsonObject.getJSONArray("smallList");
                    for (int i = 0; i < smallJsonArray.length(); i++) {
                        Host host = new Host();
                        JSONObject smallJsonObject = smallJsonArray.getJSONObject(i);
                        host.setDeviceCode(smallJsonObject.getString("deviceCode"));
                        host.setTalkId(smallJsonObject.getString("talkId"));
                        reponseJson.getSmalls().add(host);
                    }
                }
                // Required: without hostList the catch below makes the whole result null, even if
                // smallList parsed.
                JSONArray hostJsonArray = jsonObject.getJSONArray("hostList");
                for (int i = 0; i < hostJsonArray.length(); i++) {
                    Host host = new Host();
                    JSONObject hostJsonObject = hostJsonArray.getJSONObject(i);
                    host.setDeviceCode(hostJsonObject.getString("deviceCode"));
                    host.setTalkId(hostJsonObject.getString("talkId"));
                    // Host entries, unlike small ones, must carry deviceName.
                    host.setDeviceName(hostJsonObject.getString("deviceName"));
                    reponseJson.getHosts().add(host);
                }
                // Parsed the same way as hostList but into its own list; nothing checks for device
                // codes shared between the lists.
                JSONArray manageJsonArray = jsonObject.getJSONArray("manageList");
                for (int i = 0; i < manageJsonArray.length(); i++) {
                    Host host = new Host();
                    JSONObject manageJsonObject = manageJsonArray.getJSONObject(i);
                    host.setDeviceCode(manageJsonObject.getString("deviceCode"));
                    host.setTalkId(manageJsonObject.getString("talkId"));
                    host.setDeviceName(manageJsonObject.getString("deviceName"));
                    reponseJson.getManages().add(host);
                }
            } catch (Exception e) {
                // Any Exception, including a missing field in a single element, lands here, and
                // nothing is logged.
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

    public ArrayList<Host> getHosts() {
        return hosts;
    }

    /**
     * The setters replace whole lists, so the fields then hold whatever list the caller passes.
     */
    public void setHosts(ArrayList<Host> hosts) {
        this.hosts = hosts;
    }

    public ArrayList<Host> getManages() {
        return manages;
    }

    public void setManages(ArrayList<Host> manages) {
        this.manages = manages;
    }

    /**
     * Mutable value holder; every field starts null.
     */
    public static class Host {
        private String deviceCode;
        private String talkId;
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getTalkId() {
            return talkId;
        }

        public void setTalkId(String talkId) {
            this.talkId = talkId;
        }
    }

    public ArrayList<Host> getSmalls() {
        return smalls;
    }

    public void setSmalls(ArrayList<Host> smalls) {
        this.smalls = smalls;
    }
}
