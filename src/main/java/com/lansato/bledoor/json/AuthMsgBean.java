/*
 * Holds one door's data with no logic of its own: each setter stores its argument unchanged and
 * each getter returns it.
 */
package com.lansato.bledoor.json;

/**
 * One door of an authorisation: its name, door id and key (authMsg), with the open count, status and time window (ms) copied from the authorisation.
 */
public class AuthMsgBean {
    private String name;
    private String doorId;
    private String authMsg;
    /**
     * Numeric fields start at 0 and strings at null until set, so an unfilled bean has a time
     * window of 0 to 0.
     */
    private int openNumber;
    private int usedOpenNumber;
    /**
     * Stored as given; nothing here checks it against the time window or the open counts.
     */
    private int effective;
    private long startTime;
    private long endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    public void setAuthMsg(String authMsg) {
        this.authMsg = authMsg;
    }

    public int getOpenNumber() {
        return openNumber;
    }

    public void setOpenNumber(int openNumber) {
        this.openNumber = openNumber;
    }

    public int getUsedOpenNumber() {
        return usedOpenNumber;
    }

    public void setUsedOpenNumber(int usedOpenNumber) {
        this.usedOpenNumber = usedOpenNumber;
    }

    public int getEffective() {
        return effective;
    }

    public void setEffective(int effective) {
        this.effective = effective;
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
