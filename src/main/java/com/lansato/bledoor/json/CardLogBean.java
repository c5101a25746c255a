/*
 * Holds the fields of one opening log entry; each setter stores its argument and each getter
 * returns it, with no checks.
 */
package com.lansato.bledoor.json;

/**
 * One door-opening log entry sent with CardLogJson.
 */
public class CardLogBean {
    private String doorId;
    private String uuid;
    /**
     * time and openType default to 0 and the strings to null until set; nothing here checks or
     * converts them.
     */
    private long time;
    private String cardID;
    private int openType;
    private String gps;
    private String authSerialNumber;
    private String issuerUsername;

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getAuthSerialNumber() {
        return authSerialNumber;
    }

    public void setAuthSerialNumber(String authSerialNumber) {
        this.authSerialNumber = authSerialNumber;
    }

    public String getIssuerUsername() {
        return issuerUsername;
    }

    public void setIssuerUsername(String issuerUsername) {
        this.issuerUsername = issuerUsername;
    }
}
