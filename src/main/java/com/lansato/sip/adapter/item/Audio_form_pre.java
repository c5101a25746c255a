package com.lansato.sip.adapter.item;

/**
 * One audio codec reported by the engine: payload mime name, clock rate, channel count and the
 * engine handle (pointer).
 */
public class Audio_form_pre {
    private long pointer;
    private String name;
    private int rate;
    private int channels;
    private boolean enable;

    public long getPointer() {
        return pointer;
    }

    public void setPointer(long pointer) {
        this.pointer = pointer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
