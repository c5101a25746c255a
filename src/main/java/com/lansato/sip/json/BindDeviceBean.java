package com.lansato.sip.json;

/**
 * One entry of the "getBind" array: a device bound to the account. deviceType "W_TALK" marks an
 * intercom extension; devNum starts with the 8-digit community id.
 */
public class BindDeviceBean {
    private String deviceCode;
    private String deviceName;
    private String deviceType;
    private String devNum;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }
}
