/*
 * Builds a hold request for a call. The constructor fixes the call id and the channel flag,
 * ISAV_VOICE as 0 or ISAV_VIDEO as 1, and toBytes writes the call id followed by the flag, each
 * through ProtocolAdapter.int2bs.
 */
package com.lansato.sip.struct;

import com.lansato.sip.network.ProtocolAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Struct_wrt_holdon {
    private int _calllid;// call id ： 4byte
    public static final int ISAV_VOICE = 0;
    public static final int ISAV_VIDEO = 1;
    private int isav;// 音视频通道： 4byte

    public Struct_wrt_holdon(int callid, int isav) {
        set_calllid(callid);
        setIsav(isav);
    }


    public byte[] toBytes() {
        ByteArrayOutputStream steram = new ByteArrayOutputStream();
        try {
            byte[] _calllidBytes = ProtocolAdapter.int2bs(_calllid);
            byte[] isavBytes = ProtocolAdapter.int2bs(isav);
            steram.write(_calllidBytes);
            steram.write(isavBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return steram.toByteArray();
    }

    public int get_calllid() {
        return _calllid;
    }

    public void set_calllid(int _calllid) {
        this._calllid = _calllid;
    }

    public int getIsav() {
        return isav;
    }

    public void setIsav(int isav) {
        this.isav = isav;
    }
}
