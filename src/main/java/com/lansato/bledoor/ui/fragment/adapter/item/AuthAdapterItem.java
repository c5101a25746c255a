/*
 * A plain mutable holder for one grant row. Every setter stores its value as given and every
 * getter returns it, with no checks or derived values. Until set, numbers are 0, strings are null
 * and booAdmin is false.
 */
package com.lansato.bledoor.ui.fragment.adapter.item;

/**
 * One row of the authorisation lists: a grant (type/applyType say which table it came from), its address, time window (ms), door count and state.
 */
public class AuthAdapterItem {
    private String serialNumber;
    private String name;
    /**
     * type and applyType are separate ints, and nothing in this class relates one to the other.
     */
    private int type;
    private int applyType;
    /**
     * The only boolean field, false until set.
     */
    private boolean booAdmin;
    private int addrType;
    private String addr;
    private int people;
    private String remark;
    /**
     * Both times are plain longs, and nothing here checks that startTime is at or before endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Stored as given; nothing keeps it in line with any list of doors.
     */
    private int doorNum;
    /**
     * An int rather than a boolean, so it can carry more than two states. This class assigns none
     * of them a meaning.
     */
    private int effective;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public boolean isBooAdmin() {
        return booAdmin;
    }

    public void setBooAdmin(boolean booAdmin) {
        this.booAdmin = booAdmin;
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

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getDoorNum() {
        return doorNum;
    }

    public void setDoorNum(int doorNum) {
        this.doorNum = doorNum;
    }

    public int getEffective() {
        return effective;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }
}
