/*
 * Builds outgoing frames in the layout ParseProtocolThread reads: four header bytes, four command
 * bytes, a four-byte little-endian total length, then the payload.
 */
package com.lansato.sip.network;

/**
 * 协议生成操作类
 */
public class ProtocolAdapter {

	/**
	 * WRTI,87 82 84 73
	 */
	public static final byte[] WRTI = new byte[] { 87, 82, 84, 73 };

	/**
	 * 把协议转换为Byte数据
	 * 
	 * @See WRTI(4)+CMD(4)+DatasLength(4)+Datas(Length)
	 */
	public static byte[] buildDatas(Protocol protocol) {
		byte[] cmd = protocol.getCommand();
		byte[] datas = protocol.getDatas();
		// The total covers the 12 fixed bytes plus the payload, so a 4-byte command with an 8-byte
		// payload gives 20.
		int alls = WRTI.length + cmd.length + 4 + datas.length;

		byte[] allsByte = int2bs(alls);

		byte[] result = new byte[alls];
		int currentindex = 0;
		System.arraycopy(WRTI, 0, result, currentindex, WRTI.length);
		currentindex += WRTI.length;

		System.arraycopy(cmd, 0, result, currentindex, cmd.length);
		currentindex += cmd.length;

		System.arraycopy(allsByte, 0, result, currentindex, allsByte.length);
		currentindex += cmd.length;

		System.arraycopy(datas, 0, result, currentindex, datas.length);

		return result;
	}

	/**
	 * 转换Int为指定长度(4)的Byte数组
	 */
	public static byte[] int2bs(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((value >> 8* 3-i*8) & 0xFF);
		}
		
		// The first loop writes big-endian bytes and this swap reverses them, so int2bs(20) goes
		// from {0,0,0,20} to {20,0,0,0}, the order bs2int reads.
		for(int i=0;i<(bytes.length+1)/2;i++){
			byte temp = bytes[i];
			bytes[i] = bytes[bytes.length-1-i];
			bytes[bytes.length-1-i] = temp;
			
		}
		return bytes;
	}
	
	public static byte[] short2bs(int value) {
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
		     int offset = (b.length - 1 - i) * 8;
		     // Writes the low 16 bits high byte first, so 0x1234 gives {0x12,0x34}.
		     b[i] = (byte) ((value >>> offset) & 0xFF);  
		}
		return b;
	}
}
