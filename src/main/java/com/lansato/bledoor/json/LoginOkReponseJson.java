/*
 * Parses the reply to a login into one object: status and result come from the top level and the
 * rest from its nested "dev-info" object. The "serverAddress" map inside "dev-info" is unpacked
 * into ServerAddressBean entries, one per key, each holding up to two host and port pairs. A
 * missing key or wrongly typed value makes parse return null rather than a partly filled object.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOkReponseJson {

    private int status;
    private String result;
    private int update;
    private String updateAddress;
    private String md5;
    private String ca;
    private String caAddress;
    private String md5Ca;
    private String currentTime;
    private String devNum;
    private String callNum;
    /**
     * Starts empty and is only appended to, through its getter, during parse; there is no setter,
     * so the list object itself is never replaced.
     */
    private ArrayList<ServerAddressBean> serverAddressBeans = new ArrayList<ServerAddressBean>();
    private String appID;

    public static LoginOkReponseJson parse(JSONObject jsonObject){
        if(jsonObject == null) return null;
        LoginOkReponseJson reponseJson = new LoginOkReponseJson();
        try {
            // "dev-info" is fetched before anything is stored, so a reply without it fails before
            // status or result are read.
            JSONObject devJsonObject = jsonObject.getJSONObject("dev-info");
            reponseJson.setStatus(jsonObject.getInt("status"));
            reponseJson.setResult(jsonObject.getString("result"));
            reponseJson.setUpdate(devJsonObject.getInt("update"));
            reponseJson.setUpdateAddress(devJsonObject.getString("updateAddress"));
            reponseJson.setMd5(devJsonObject.getString("md5"));
            reponseJson.setCa(devJsonObject.getString("ca"));
            reponseJson.setCaAddress(devJsonObject.getString("caAddress"));
            reponseJson.setMd5Ca(devJsonObject.getString("md5Ca"));
            reponseJson.setCurrentTime(devJsonObject.getString("currentTime"));
            reponseJson.setDevNum(devJsonObject.getString("devNum"));
            reponseJson.setCallNum(devJsonObject.getString("callNum"));
            reponseJson.setAppID(devJsonObject.getString("appID"));
            JSONObject addressJsonObject = devJsonObject.getJSONObject("serverAddress");
            // Each key of "serverAddress" names one group; its value must be a JSON array, or
            // getJSONArray throws and the whole parse returns null.
            JSONArray nameArray = addressJsonObject.names();
            // nameArray is null when "serverAddress" is an empty object; no groups are added then.
            for(int i = 0 ; nameArray != null && i < nameArray.length() ; i++) {
                ServerAddressBean serverAddressBean = new ServerAddressBean();
                String name = nameArray.getString(i);
                serverAddressBean.setName(name);
                JSONArray addressArray = addressJsonObject.getJSONArray(name);
                for(int j = 0 ; j < addressArray.length() ; j++){
                    String addressGroup = addressArray.getString(j);
                    // Each entry is expected as "host:port"; for example "x:5060" splits into "x"
                    // and "5060", giving domain "x" and port 5060.
                    String[] subAddress =  addressGroup.split(":");
                    // Only the first two entries are kept, as domain1 and domain2; a third or
                    // later entry is split but then dropped by the default branch, and an array
                    // with one entry leaves domain2 unset.
                    switch(j){
                        case 0:
                            serverAddressBean.setDomain1(subAddress[0]);
                            // A missing colon makes subAddress[1] throw
                            // ArrayIndexOutOfBoundsException and a non-numeric port throws
                            // NumberFormatException; neither is a JSONException, so both propagate
                            // to the caller of parse.
                            serverAddressBean.setDomain1Port(Integer.parseInt(subAddress[1]));
                            break;
                        case 1:
                            serverAddressBean.setDomain2(subAddress[0]);
                            serverAddressBean.setDomain2Port(Integer.parseInt(subAddress[1]));
                            break;
                        default:
                            break;
                    }
                }
                // The group is added even when its address array is empty, in which case both
                // domains stay unset.
                reponseJson.getServerAddressBeans().add(serverAddressBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Groups already appended are lost with the instance, since null is returned in its
            // place.
            return null;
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

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUpdateAddress() {
        return updateAddress;
    }

    public void setUpdateAddress(String updateAddress) {
        this.updateAddress = updateAddress;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCaAddress() {
        return caAddress;
    }

    public void setCaAddress(String caAddress) {
        this.caAddress = caAddress;
    }

    public String getMd5Ca() {
        return md5Ca;
    }

    public void setMd5Ca(String md5Ca) {
        this.md5Ca = md5Ca;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen by this object.
     */
    public ArrayList<ServerAddressBean> getServerAddressBeans() {
        return serverAddressBeans;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
