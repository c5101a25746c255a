/*
 * Describes one recorded leave message for a list row. All fields are plain values set one by one,
 * and three independent booleans let a row be playing, checked and showing its checkbox in any
 * combination.
 */
package com.lansato.sip.adapter.item;

/**
 * A recorded leave message file: name, path, duration in seconds, modification time text; selected
 * marks the one playing.
 */
public class LeaveMessage {
    private String name;
    private String path;
    /**
     * Whole seconds; an item whose duration was never set reports 0.
     */
    private int duration;
    private String time;
    private boolean selected;
    /**
     * checkFlag and checkBoxShowFlag are separate from selected, so starting playback does not
     * change the checked state, nor the reverse.
     */
    private boolean checkFlag;
    private boolean checkBoxShowFlag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public boolean isCheckBoxShowFlag() {
        return checkBoxShowFlag;
    }

    public void setCheckBoxShowFlag(boolean checkBoxShowFlag) {
        this.checkBoxShowFlag = checkBoxShowFlag;
    }
}
