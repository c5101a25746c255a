package com.lansato.sip.adapter.item;

/**
 * One video codec reported by the engine: payload mime name, clock rate and the engine handle
 * (pointer) the codec calls take.
 */
public class Video_form_pre {
    private long pointer;
    private String name;
    private int rate;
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

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
