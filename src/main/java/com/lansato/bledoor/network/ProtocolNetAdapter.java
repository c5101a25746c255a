/*
 * Builds network frames from a Protocol and converts integers to bytes. buildDatas writes the
 * fixed 4-byte marker, then the command bytes, then a 4-byte length from int2bs, then the payload.
 * CmdID also uses int2bs to build its command code.
 */
package com.lansato.bledoor.network;

public class ProtocolNetAdapter {
    public static final byte[] WRTI = new byte[]{(byte) 0x57, (byte) 0x52, (byte) 0x54, (byte) 0x49};

    public static byte[] buildDatas(Protocol protocol) {
        byte[] cmdBytes = protocol.getCommand();
        byte[] datas = protocol.getDatas();

        // The length covers the whole frame, marker included, and both command and payload must be
        // non-null. For example, a 4-byte command and a 2-byte payload give 4 + 4 + 4 + 2 = 14.
        int length = WRTI.length + cmdBytes.length + 4 + datas.length;

        byte[] lengthBytes = int2bs(length);

        byte[] result = new byte[length];
        int i = 0;

        System.arraycopy(WRTI, 0, result, 0, WRTI.length);
        i += WRTI.length;

        System.arraycopy(cmdBytes, 0, result, i, cmdBytes.length);
        i += cmdBytes.length;

        System.arraycopy(lengthBytes, 0, result, i, lengthBytes.length);
        // Moves forward by the 4 length bytes, whatever the command length.
        i += lengthBytes.length;

        System.arraycopy(datas, 0, result, i, datas.length);
        return result;
    }

    /**
     * The first loop takes the four bytes most significant first. The second loop then swaps them
     * end for end, so the result runs least significant first: 0x200e becomes 0E 20 00 00.
     */
    public static byte[] int2bs(int intV) {
        byte[] bs = new byte[4];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) (intV >> (24 - i * 8) & 0xff);
        }

        for (int i = 0; i < (bs.length + 1) / 2; i++) {
            byte temp = bs[i];
            bs[i] = bs[bs.length - 1 - i];
            bs[bs.length - 1 - i] = temp;
        }
        return bs;
    }

    /**
     * Unlike int2bs, this keeps the most significant byte first and uses only the low 16 bits.
     * 0x1234 gives 12 34, and 0x12345 gives 23 45.
     */
    public static byte[] short2bs(int s) {
        byte[] shortBytes = new byte[2];
        for (int i = 0; i < shortBytes.length; i++) {
            int offset = (shortBytes.length - 1 - i) * 8;
            shortBytes[i] = (byte) ((s >>> offset) & 0xff);
        }
        return shortBytes;
    }
}
