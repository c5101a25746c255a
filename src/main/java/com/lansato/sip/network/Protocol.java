package com.lansato.sip.network;

import com.lansato.sip.util.NumberByteUtil;

/**
 * One frame of the engine protocol without its "WRTI" magic and length field: the 4-byte id (a
 * CmdID or MsgID value from ProtocolAdapter.int2bs) and the payload. ParseProtocolThread leaves
 * the payload null when a frame carries none; CmdHelper always sets an array, empty for no
 * payload, because ProtocolAdapter.buildDatas reads its length.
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

	/**
	 * True when this frame's id equals the given id byte for byte.
	 */
	public boolean compare(byte[] cmd) {
		return NumberByteUtil.compare(command, cmd);
	}

	@Override
	public String toString() {
		return "Protocol[cmd=" + NumberByteUtil.bytes2String(command) + "datas="
				+ (datas == null ? 0 : datas.length) + " bytes]";
	}
}
