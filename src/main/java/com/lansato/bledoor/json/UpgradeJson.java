/*
 * Builds an upgrade query in which dev and deviceCode sit inside an object stored under upgrade.
 * dev starts with a fixed default that setDev can replace. An empty string is sent for either
 * field when it is null.
 */
package com.lansato.bledoor.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入查询升级json类
 */
public class UpgradeJson {

    //version info
    private String dev = "WRTSIP-W_SMART-@ANDROIDPHONE-SDCA2016-ALPHA@";
    private String deviceCode;

    /**
     * The inner object is filled before the outer one is created. Any JSONException prints its
     * trace and returns null, never a partial body.
     */
    public JSONObject getJson() {
        JSONObject result = null;
        try {
            JSONObject upgrade = new JSONObject();
            upgrade.put("dev", (dev == null) ? "" : dev);
            upgrade.put("deviceCode", (deviceCode == null) ? "" : deviceCode);

            result = new JSONObject();
            result.put("upgrade", upgrade);

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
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
