/*
 * Holds the attributes of one video element as unparsed strings, with getters for every field
 * except pos.
 */
package com.lansato.sip.xml.push;

/**
 * A <video src desc pos href> element; describe is its text content.
 */
public class Video {
    /**
     * The element's text content, which is separate from the desc attribute.
     */
    private String describe;
    private String src;
    private String desc;
    private String pos;
    private String href;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
