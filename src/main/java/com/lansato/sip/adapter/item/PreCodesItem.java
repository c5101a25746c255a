package com.lansato.sip.adapter.item;

/**
 * A row of the codec order editor: the "mime rate[ channels]" text, whether it is enabled and the
 * engine handle.
 */
public class PreCodesItem {
    private String name;
    private boolean checked;
    private long pointer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getPointer() {
        return pointer;
    }

    public void setPointer(long pointer) {
        this.pointer = pointer;
    }
}
