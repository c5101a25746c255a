/*
 * Carries one stored message to the chat view. It is filled field by field through setters, so any
 * field left unset reads as null or 0. Getters exist only for the fields read back: text, date,
 * sessionType, send_state and msgID.
 */
package com.lansato.sip.adapter.item;

/**
 * One instant message of a conversation (im_msgs table): sessionType 0 received, 1 sent;
 * send_state tracks a sent message by msgID; date is epoch ms as text.
 */
public class IM_Msg {
    private String auto_id;
    private String name;
    private String domain;
    private String text;
    /**
     * Kept as text, so any ordering or arithmetic on it needs a parse to long first; an unset date
     * reads null.
     */
    private String date;
    private int read;
    private int sessionType;
    private int send_state;
    private int msgID;

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getSend_state() {
        return send_state;
    }

    public void setSend_state(int send_state) {
        this.send_state = send_state;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }
}
