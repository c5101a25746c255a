/*
 * Holds one contact record for lists and for passing between screens. username can be set but has
 * no getter, so readers of this class go through name, displayname, pinyin and remark.
 */
package com.lansato.sip.adapter.item;

import java.io.Serializable;

/**
 * A contact of the intercom contacts table; displayname holds the device number (sip user), pinyin
 * the sort key. Serializable so it can travel in Intent extras.
 */
public class MyContacts implements Serializable {
    /**
     * Every field is a String or boolean, so default Java serialization covers the whole object.
     * With no serialVersionUID declared, the default one follows the class structure, so adding or
     * removing a field changes it.
     */
    private String auto_id;
    private String name;
    private String username;
    private String displayname;
    private String pinyin;
    private String remark;
    private boolean firend;

    public String getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isFirend() {
        return firend;
    }

    public void setFirend(boolean firend) {
        this.firend = firend;
    }
}
