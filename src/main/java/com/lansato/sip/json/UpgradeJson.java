/*
 * Builds the upgrade query body {"upgrade":{"dev","deviceCode"}}, sending empty strings for null
 * fields.
 */
package com.lansato.sip.json;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;

public class UpgradeJson {
    /**
     * Starts from AppContext.DEV like the login body. Unlike LoginJson, it can be replaced through
     * setDev before getJson is called.
     */
    private String dev = AppContext.DEV;
    private String deviceCode;

    public JSONObject getJson() {
        try {
            JSONObject upgrade = new JSONObject();

            upgrade.put("dev", this.dev == null ? "" : this.dev);
            upgrade.put("deviceCode", this.deviceCode == null ? "" : this.deviceCode);

            JSONObject json = new JSONObject();

            json.put("upgrade", upgrade);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

}
