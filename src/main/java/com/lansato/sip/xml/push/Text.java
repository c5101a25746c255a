/*
 * Holds the attributes of one text element as unparsed strings. Color, font and size are stored
 * but not converted, and getters exist only for describe, desc and href.
 */
package com.lansato.sip.xml.push;

/**
 * A <text color font size pos desc action href> element; describe is its text content.
 */
public class Text {
    /**
     * The element's own text content, which is separate from the desc attribute.
     */
    private String describe;
    private String color;
    private String font;
    private String size;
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

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setSize(String size) {
        this.size = size;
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
