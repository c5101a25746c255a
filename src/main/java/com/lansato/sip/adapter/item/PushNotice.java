/*
 * Gathers a push notice and the text, picture and video entries that belong to it, so the whole
 * notice can be listed and handed on as one object. markRead and checkFlag are the flags read back
 * and changed here. messageid, usertype, messagetype and title can be written but not read back
 * through this class.
 */
package com.lansato.sip.adapter.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A cloud push notice (push_notices table) with the contents of its text, picture and video rows;
 * time is epoch ms. Serializable for the detail screen extra.
 */
public class PushNotice implements Serializable {
    private int id;
    private int messageid;
    private String usertype;
    private int messagetype;
    private String title;
    private long time;
    private boolean markRead;
    private boolean checkFlag;
    /**
     * The three lists start empty and are never replaced, and their getters return these same
     * instances, so callers fill them in place. ArrayList and String are serializable, so the
     * contents travel with the notice.
     */
    private ArrayList<String> textContents = new ArrayList<String>();
    private ArrayList<String> pictureContents = new ArrayList<String>();
    private ArrayList<String> videoContents = new ArrayList<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isMarkRead() {
        return markRead;
    }

    public void setMarkRead(boolean markRead) {
        this.markRead = markRead;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public ArrayList<String> getTextContents() {
        return textContents;
    }

    public ArrayList<String> getPictureContents() {
        return pictureContents;
    }

    public ArrayList<String> getVideoContents() {
        return videoContents;
    }
}
