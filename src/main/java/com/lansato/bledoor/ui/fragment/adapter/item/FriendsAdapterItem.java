package com.lansato.bledoor.ui.fragment.adapter.item;

/**
 * One row of the friend list: shown name, account, picture, and how many grants (applyNum) and pending requests (waitNum) are shared with the friend.
 */
public class FriendsAdapterItem {
    private int id;
    private String name;
    private String username;
    private byte[] snapBytes;
    private int applyNum;
    private int waitNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public byte[] getSnapBytes() {
        return snapBytes;
    }

    public void setSnapBytes(byte[] snapBytes) {
        this.snapBytes = snapBytes;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(int waitNum) {
        this.waitNum = waitNum;
    }
}
