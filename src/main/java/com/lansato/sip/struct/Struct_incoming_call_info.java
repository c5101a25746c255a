/*
 * Decodes an incoming-call notice of exactly 132 bytes into a call id and a
 * Struct_display_name_info. parse returns null for any other length, or if decoding throws, so
 * callers must check for null.
 */
package com.lansato.sip.struct;

import com.lansato.sip.util.NumberByteUtil;

import java.io.Serializable;

///	incoming call information(Struct_incoming_call_info)
public class Struct_incoming_call_info implements Serializable {

    private int callId;
    private Struct_display_name_info display_name_info;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public Struct_display_name_info getDisplay_name_info() {
        return display_name_info;
    }

    public void setDisplay_name_info(Struct_display_name_info display_name_info) {
        this.display_name_info = display_name_info;
    }

    /**
     * The layout is a 4-byte call id converted by NumberByteUtil.bs2int, then a 64-byte display
     * name read as UTF-8, then a 64-byte user name read in the platform default charset.
     */
    public static Struct_incoming_call_info parse(byte[] datas) {
        Struct_incoming_call_info struct_incoming_call_info = null;
        if (datas.length != 4 + 64 + 64) {
            return struct_incoming_call_info;
        }
        int startindex = 0;
        try {
            struct_incoming_call_info = new Struct_incoming_call_info();
            // callid
            byte[] callid = new byte[4];
            System.arraycopy(datas, startindex, callid, 0, callid.length);
            startindex += callid.length;
            struct_incoming_call_info.setCallId(NumberByteUtil.bs2int(callid));

            // displayname
            byte[] displayname = new byte[64];
            System.arraycopy(datas, startindex, displayname, 0, displayname.length);
            startindex += displayname.length;

            // username
            byte[] username = new byte[64];
            System.arraycopy(datas, startindex, username, 0, username.length);
            startindex += username.length;

            Struct_display_name_info info = new Struct_display_name_info();
            // trim removes the zero padding because String.trim strips every leading and trailing
            // char up to U+0020, and NUL is among them. For example, a 5-byte name followed by 59
            // zero bytes becomes a 5-character string.
            info.setDisplayName(new String(displayname, "UTF-8").trim());
            info.setUsername(new String(username).trim());
            struct_incoming_call_info.setDisplay_name_info(info);
        } catch (Exception e) {
            struct_incoming_call_info = null;
        }
        return struct_incoming_call_info;
    }
}
