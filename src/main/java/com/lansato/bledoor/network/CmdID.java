/*
 * Defines command codes as byte arrays. One is a 4-byte code from ProtocolNetAdapter.int2bs, so
 * its bytes run least significant first; the other seven are single bytes from 0x01 to 0x08,
 * skipping 0x07.
 */
package com.lansato.bledoor.network;

public class CmdID {
    public static final byte[] SET_CLEAR_PROXY_SERVER_CMD = ProtocolNetAdapter.int2bs(0x200e);

    public static final byte[] SEND_GET_KEY_2 = new byte[]{0x01};

    public static final byte[] SEND_GET_KEY_3 = new byte[]{0x02};

    public static final byte[] SEND_GET_CARD = new byte[]{0x03};

    public static final byte[] SEND_GET_CARD_NUM = new byte[]{0x04};

    public static final byte[] SEND_GET_NAME = new byte[]{0x05};

    public static final byte[] SEND_GET_DATA = new byte[]{0x06};

    public static final byte[] SEND_GET_CARD_NUM_NEW = new byte[]{0x08};
}
