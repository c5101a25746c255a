/*
 * Plain holder for one spinner entry: serial number, address text and type, a list of door ids and
 * a start and end time, read and written through getters and setters that do no checking.
 */
package com.lansato.bledoor.ui.fragment.adapter.item;

import java.util.ArrayList;

/**
 * An address I manage (title_admin serial) with the ids of its doors usable now.
 */
public class SpinnerAdapterItem {
    private String serialNumber;
    private int addrType;
    private String addr;
    /**
     * The getter returns this same list object, so changes made through it show up in this item.
     */
    private ArrayList<String> doorIdList;
    /**
     * Neither time field is checked here, so nothing stops a start time that comes after the end
     * time.
     */
    private long startTime;
    private long endTime;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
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

    public ArrayList<String> getDoorIdList() {
        return doorIdList;
    }

    public void setDoorIdList(ArrayList<String> doorIdList) {
        this.doorIdList = doorIdList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
