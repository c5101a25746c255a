/*
 * Holds the attributes of one picture element as unparsed strings, width and height included, so
 * no value is checked or converted here. Getters exist only for describe, src, desc and href.
 */
package com.lansato.sip.xml.push;

/**
 * A <picture type src width height pos desc action href> element; describe is its text content.
 */
public class Picture {
    /**
     * The element's text content, which is separate from the desc attribute below.
     */
    private String describe;
    private String type;
    private String src;
    /**
     * Kept as the raw attribute text, so something like "320" carries no unit and no conversion.
     */
    private String width;
    private String height;
    private String pos;
    private String desc;
    private String action;
    private String href;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
