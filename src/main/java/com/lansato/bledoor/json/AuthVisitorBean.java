/*
 * Carries one issued authorisation and the doors it covers; it holds data only, and each setter
 * stores its argument as given.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

/**
 * One authorisation I issued to a visitor (owner_auth/list_by_owner).
 */
public class AuthVisitorBean {
    private String serialNumber;
    private String visitorUsername;
    private String ownerName;
    private int addrType;
    private String addr;
    private String remark;
    /**
     * Numeric fields default to 0 and strings to null until set.
     */
    private int status;
    private long time;
    private String serialNumAdamin;
    /**
     * Starts as an empty list, so getAuthMsgBeans is never null unless null is set; the getter
     * returns this same list, so doors added to it change the bean.
     */
    private ArrayList<AuthMsgBean> authMsgBeans = new ArrayList<AuthMsgBean>();

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVisitorUsername() {
        return visitorUsername;
    }

    public void setVisitorUsername(String visitorUsername) {
        this.visitorUsername = visitorUsername;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSerialNumAdamin() {
        return serialNumAdamin;
    }

    public void setSerialNumAdamin(String serialNumAdamin) {
        this.serialNumAdamin = serialNumAdamin;
    }

    public ArrayList<AuthMsgBean> getAuthMsgBeans() {
        return authMsgBeans;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setAuthMsgBeans(ArrayList<AuthMsgBean> authMsgBeans) {
        this.authMsgBeans = authMsgBeans;
    }
}
