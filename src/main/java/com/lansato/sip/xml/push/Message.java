package com.lansato.sip.xml.push;

/**
 * A <message type="notice|advert|screensaver" time=ms> element; content is the Text, Picture or
 * Video child.
 */
public class Message {
    private String type;
    private long time;
    private Object content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
