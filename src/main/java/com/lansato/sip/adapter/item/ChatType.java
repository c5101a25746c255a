package com.lansato.sip.adapter.item;

/**
 * A row of the message type list: its title, icon, message count and unread count.
 */
public class ChatType {
    private String name;
    private int image;
    private int msgCount;
    private int unread;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
