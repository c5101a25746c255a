/*
 * Holds one push table row for display. Most fields can only be written; auto_id and checkFlag are
 * the only ones read back, so a row is identified through getAuto_id.
 */
package com.lansato.sip.adapter.item;

/**
 * One row of the xml-rpc push table (msgs): text, picture or video message with its source, cached
 * file path and read flag.
 */
public class Push_Msg {
    private String auto_id;
    private String name;
    private String text;
    /**
     * date is kept as text, as the row stores it; read and sessionType are ints that read 0 when
     * never set.
     */
    private String date;
    private int read;
    private String type;
    private String src;
    private String desc;
    private String href;
    private int sessionType;
    private String media_type;
    /**
     * src_cachePath sits next to src, so a row can carry both the source reference and a local
     * file path at once.
     */
    private String src_cachePath;
    private boolean checkFlag;

    public String getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setSrc_cachePath(String src_cachePath) {
        this.src_cachePath = src_cachePath;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }
}
