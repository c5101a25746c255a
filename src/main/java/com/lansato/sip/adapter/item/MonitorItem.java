package com.lansato.sip.adapter.item;

/**
 * A row of the monitor list: a door station, manager unit or indoor unit. isHost 1 unit host, 2
 * other host, 3 manager, 4 small (indoor) unit; childPosition is the child row last asked for.
 */
public class MonitorItem {
    private String name;
    private String deviceCode;
    private String talkId;
    private int isHost;
    private int childPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public int getIsHost() {
        return isHost;
    }

    public void setIsHost(int isHost) {
        this.isHost = isHost;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
