/*
 * Carries one authorisation granted to this user together with its doors; it holds data only, and
 * each setter stores its argument as given.
 */
package com.lansato.bledoor.json;

import java.util.ArrayList;

/**
 * One authorisation an owner granted me (owner_auth/list_for_visitor); effective holds the server status.
 */
public class OwnerAuthBean {
    private String serialNumber;
    private String ownerUsername;
    private String ownerName;
    /**
     * Numeric fields default to 0 and strings to null until set, with no range checks.
     */
    private int numberOfPeople;
    private int addrType;
    private String addr;
    private String remark;
    private int effective;
    /**
     * Starts as an empty list, so the getter is never null unless null is set; it returns this
     * same list, so changes made through it change the bean.
     */
    private ArrayList<AuthMsgBean> authMsgBeans = new ArrayList<AuthMsgBean>();

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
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

    public int getEffective() {
        return effective;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public ArrayList<AuthMsgBean> getAuthMsgBeans() {
        return authMsgBeans;
    }

    public void setAuthMsgBeans(ArrayList<AuthMsgBean> authMsgBeans) {
        // Keeps the caller's list rather than a copy.
        this.authMsgBeans = authMsgBeans;
    }
}
