package com.lansato.bledoor.ui.fragment.adapter.item;

/**
 * A phone contact offered in the contact picker; sortKey is its index letter.
 */
public class DialogContactAdapterItem {
    private String name;
    private String phone;
    private String sortKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
