/*
 * Plain mutable row model for the call log lists, with no checks in any setter. content and
 * username can only be set here, and nickName can only be read.
 */
package com.lansato.sip.adapter.item;

/**
 * A row of the call log lists, built from a CallLog plus the contact name found for its number;
 * checkFlag marks it for deletion.
 */
public class CallLogItem {
    /**
     * Kept so a row picked for deletion can be matched to its stored record.
     */
    private int auto_id;
    private String name;
    private String content;
    private String username;
    private String number;
    private String date;
    /**
     * An int whose meaning is set by the code that fills it.
     */
    private int type;
    private String displayName;
    private String nickName;
    /**
     * Starts false, so a new row is not marked for deletion.
     */
    private boolean checkFlag;

    public int getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(int auto_id) {
        this.auto_id = auto_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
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

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }
}
