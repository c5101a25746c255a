package com.lansato.bledoor.network;

/**
 * One door frame before framing: the command id (one byte for the Bluetooth commands, four for
 * SET_CLEAR_PROXY_SERVER_CMD) and the data. ProtocolAdapter accepts null data; ProtocolNetAdapter
 * needs an array.
 */
public class Protocol {

    private byte[] command;
    private byte[] datas;

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }
}
