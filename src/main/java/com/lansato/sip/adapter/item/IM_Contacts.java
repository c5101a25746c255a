/*
 * Holds one conversation row for a list. The constructor fixes the peer, last message, date and
 * unread count. After that, only the two check flags change through setters, so a list can switch
 * into selection mode and mark rows without rebuilding the items.
 */
package com.lansato.sip.adapter.item;

/**
 * One conversation of the instant message list: the peer, its last message and date (epoch ms),
 * the unread count and presence state (3 shows the state icon).
 */
public class IM_Contacts {
    private String username;
    private String domain;
    private String displayName;
    private String content;
    private long date;
    private int unRead;
    private int state;
    private boolean checkFlag;
    private boolean checkBoxShowFlag;
    /**
     * displayName starts as a copy of username, and nothing in this class changes it. The
     * constructor leaves state at 0 and both check flags false.
     */
    public IM_Contacts(String username, String domain, String content, long date, int unRead) {
        this.username = username;
        this.domain = domain;
        this.displayName = username;
        this.content = content;
        this.date = date;
        this.unRead = unRead;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public int getUnRead() {
        return unRead;
    }

    public int getState() {
        return state;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public boolean isCheckBoxShowFlag() {
        return checkBoxShowFlag;
    }

    public void setCheckBoxShowFlag(boolean checkBoxShowFlag) {
        this.checkBoxShowFlag = checkBoxShowFlag;
    }
}
