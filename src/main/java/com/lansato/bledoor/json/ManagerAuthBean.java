/*
 * Holds one authorization record with its list of AuthMsgBean entries; ManagerAuthResponseJson
 * fills each field from one element of a reply's "data" array.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

public class ManagerAuthBean {
    private String serialNumber;
    private String authName;
    private String managerUsername;
    private String managername;
    private int addrType;
    private String addr;
    /**
     * Read with getLong from the record's "time" key and stored with no unit conversion.
     */
    private long time;
    /**
     * Filled from the record's "status" key rather than a key named "effective", and the same
     * number is copied onto every AuthMsgBean of the record.
     */
    private int effective;
    /**
     * Starts as an empty list, so getAuthMsgBeans returns null only if setAuthMsgBeans was given
     * null; the setter replaces the list reference rather than copying entries.
     */
    private ArrayList<AuthMsgBean> authMsgBeans = new ArrayList<AuthMsgBean>();

    public int getEffective() {
        return effective;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getManagerUsername() {
        return managerUsername;
    }

    public void setManagerUsername(String managerUsername) {
        this.managerUsername = managerUsername;
    }

    public String getManagername() {
        return managername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public int getAddrType() {
        return addrType;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public ArrayList<AuthMsgBean> getAuthMsgBeans() {
        return authMsgBeans;
    }

    public void setAuthMsgBeans(ArrayList<AuthMsgBean> authMsgBeans) {
        this.authMsgBeans = authMsgBeans;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
