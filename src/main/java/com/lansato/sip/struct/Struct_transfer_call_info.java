/*
 * Serializes a call transfer for one call id in one of two shapes, chosen by whether username is
 * set. With a username, the call id is followed by that name in a zero-padded 64-byte slot. With a
 * null username, the call id is followed by the full Struct_direct_call_info record.
 */
package com.lansato.sip.struct;

import com.lansato.sip.network.ProtocolAdapter;

public class Struct_transfer_call_info {

    private int callid;

    private Struct_direct_call_info callinfo;

    private String username;

    public int getCallid() {
        return callid;
    }

    public void setCallid(int callid) {
        this.callid = callid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Struct_direct_call_info getCallinfo() {
        return callinfo;
    }

    public void setCallinfo(Struct_direct_call_info callinfo) {
        this.callinfo = callinfo;
    }

    public byte[] toBytes() {
        byte[] resultBytes;
        // username takes precedence: when it is non-null, callinfo is ignored. When it is null,
        // callinfo must be set, because its toBytes is called directly. With a 4-byte call id, the
        // two shapes come to 68 and 136 bytes.
        if (username == null) {
            byte[] callidBytes = ProtocolAdapter.int2bs(callid);
            byte[] callinfoBytes = callinfo.toBytes();

            resultBytes = new byte[callidBytes.length + callinfoBytes.length];
            System.arraycopy(callidBytes, 0, resultBytes, 0, callidBytes.length);
            System.arraycopy(callinfoBytes, 0, resultBytes, callidBytes.length, callinfoBytes.length);
        } else {
            byte[] callidBytes = ProtocolAdapter.int2bs(callid);
            byte[] tempUsernameBytes = new byte[64];
            byte[] usernameBytes = username.getBytes();
            System.arraycopy(usernameBytes, 0, tempUsernameBytes, 0, usernameBytes.length);

            resultBytes = new byte[callidBytes.length + tempUsernameBytes.length];
            System.arraycopy(callidBytes, 0, resultBytes, 0, callidBytes.length);
            System.arraycopy(tempUsernameBytes, 0, resultBytes, callidBytes.length, tempUsernameBytes.length);
        }
        return resultBytes;
    }

}
