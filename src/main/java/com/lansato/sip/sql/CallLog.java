/*
 * Plain data row for one call log entry. Every field has one getter and one setter, and nothing is
 * checked or converted, so the values are exactly what the code filling the row put in.
 */
package com.lansato.sip.sql;

/**
 * One row of the recentCall table (RecentCallHelper): type 1 incoming, 2 outgoing, 3 missed; date
 * is epoch milliseconds as text; number is the device_id column.
 */
public class CallLog {
    private int auto_id;
    private String username;
    private String number;
    /**
     * Kept as text, not a long, so sorting or comparing by date must parse it first.
     */
    private String date;
    /**
     * Defaults to 0 until setType runs, which is outside the 1, 2, 3 set the class comment gives.
     */
    private int type;
    private String displayName;
    private String nickName;

    public int getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(int auto_id) {
        this.auto_id = auto_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
