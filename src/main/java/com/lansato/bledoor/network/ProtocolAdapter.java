/*
 * Frames a Protocol's command and payload into one byte array that starts with the header byte
 * 0xFA and then a one-byte total length. buildDatas lays out header, length, command and payload;
 * buildNumDatas puts one extra byte, num, between the command and the payload. The length byte
 * counts the whole frame, including the header and itself.
 */
package com.lansato.bledoor.network;

public class ProtocolAdapter {
    public static final byte[] HEADER = new byte[]{(byte) 0xFA};

    /**
     * With a 1-byte command and a 3-byte payload, len is 1 + 1 + 1 + 3 = 6, giving FA 06 cmd p0 p1
     * p2. A null payload gives a frame of only header, length and command; the command must be
     * non-null because its length is read.
     */
    public static byte[] buildDatas(Protocol protocol) {
        byte[] buildLen;
        byte[] command = protocol.getCommand();
        byte[] datas = protocol.getDatas();
        int len;
        if (datas == null) {
            len = HEADER.length + 1 + command.length;
        } else {
            len = HEADER.length + 1 + command.length + datas.length;
        }

        // The cast keeps only the low 8 bits of len, so for frames of 256 bytes or more the length
        // byte is len modulo 256, while the array keeps its full size.
        buildLen = new byte[]{(byte) len};

        byte[] datasResult = new byte[len];
        int index = 0;
        int head_len = HEADER.length;
        System.arraycopy(HEADER, 0, datasResult, index, head_len);
        index += head_len;
        int build_len = buildLen.length;
        System.arraycopy(buildLen, 0, datasResult, index, build_len);
        index += build_len;
        int cmd_len = command.length;
        System.arraycopy(command, 0, datasResult, index, cmd_len);
        if (datas != null) {
            index += cmd_len;
            int datas_len = datas.length;
            System.arraycopy(datas, 0, datasResult, index, datas_len);
        }

        return datasResult;
    }
    /**
     * Same layout as buildDatas with one num byte after the command, which the length byte also
     * counts. A 1-byte command with no payload gives FA 04 cmd num.
     */
    public static byte[] buildNumDatas(Protocol protocol, byte num) {
        byte[] buildLen;
        byte[] command = protocol.getCommand();
        byte[] datas = protocol.getDatas();
        int len;
        if (datas == null) {
            len = HEADER.length + 2 + command.length;
        } else {
            len = HEADER.length + 2 + command.length + datas.length;
        }

        buildLen = new byte[]{(byte) len};

        byte[] datasResult = new byte[len];
        int index = 0;
        int head_len = HEADER.length;
        System.arraycopy(HEADER, 0, datasResult, index, head_len);
        index += head_len;
        int build_len = buildLen.length;
        System.arraycopy(buildLen, 0, datasResult, index, build_len);
        index += build_len;
        int cmd_len = command.length;
        System.arraycopy(command, 0, datasResult, index, cmd_len);
        index += cmd_len;
        // num is written even when the payload is null, so index only needs to move past it before
        // a payload is copied.
        datasResult[index] = num;
        if (datas != null) {
            index ++;
            int datas_len = datas.length;
            System.arraycopy(datas, 0, datasResult, index, datas_len);
        }

        return datasResult;
    }
}
