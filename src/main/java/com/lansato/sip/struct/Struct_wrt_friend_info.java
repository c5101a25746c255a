/*
 * Represents a friend entry with a display name, user name, domain and a status that starts at 1.
 * It converts the entry to and from a fixed 196-byte record: three zero-padded 64-byte strings at
 * offsets 0, 64 and 128, and a 4-byte status at 192. toBytes encodes the status with
 * ProtocolAdapter.int2bs, and parse decodes it with NumberByteUtil.bs2int. The fields have package
 * access, so code in the same package can use them without the accessors.
 */
package com.lansato.sip.struct;

import com.lansato.sip.network.ProtocolAdapter;
import com.lansato.sip.util.NumberByteUtil;

import java.io.Serializable;

public class Struct_wrt_friend_info implements Serializable {
    String displayname;//64
    String username;//64
    String domain;//64
    int status = 1;//4

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Unlike the other structs here, a null string is allowed and leaves its slot as zeros.
     * Non-null strings use the platform default charset and must fit in 64 bytes.
     */
    public byte[] toBytes() {
        byte[] tempDisplaynameBytes = new byte[64];
        byte[] tempUsernameBytes = new byte[64];
        byte[] tempDomainBytes = new byte[64];
        byte[] statusBytes = ProtocolAdapter.int2bs(status);
        if (displayname != null) {
            byte[] displaynameBytes = displayname.getBytes();
            System.arraycopy(displaynameBytes, 0, tempDisplaynameBytes, 0, displaynameBytes.length);
        }
        if (username != null) {
            byte[] usernameBytes = username.getBytes();
            System.arraycopy(usernameBytes, 0, tempUsernameBytes, 0, usernameBytes.length);
        }
        if (domain != null) {
            byte[] domainBytes = domain.getBytes();
            System.arraycopy(domainBytes, 0, tempDomainBytes, 0, domainBytes.length);
        }
        byte[] resultBytes = new byte[196];
        System.arraycopy(tempDisplaynameBytes, 0, resultBytes, 0, tempDisplaynameBytes.length);
        System.arraycopy(tempUsernameBytes, 0, resultBytes, 64, tempUsernameBytes.length);
        System.arraycopy(tempDomainBytes, 0, resultBytes, 128, tempDomainBytes.length);
        System.arraycopy(statusBytes, 0, resultBytes, 192, statusBytes.length);

        return resultBytes;
    }

    /**
     * Returns null when the input is not exactly 196 bytes or when decoding throws. All three
     * strings are read as UTF-8 and trimmed. Trimming drops the zero padding and also any leading
     * or trailing spaces the sent value had.
     */
    public static Struct_wrt_friend_info parse(byte[] datas) {
        Struct_wrt_friend_info struct_wrt_friend_info = null;
        if (datas.length != 64 + 64 + 64 + 4) {
            return struct_wrt_friend_info;
        }
        try {
            struct_wrt_friend_info = new Struct_wrt_friend_info();
            byte[] displaynameBytes = new byte[64];
            System.arraycopy(datas, 0, displaynameBytes, 0, displaynameBytes.length);
            struct_wrt_friend_info.setDisplayname(new String(displaynameBytes, "UTF-8").trim());

            byte[] usernameBytes = new byte[64];
            System.arraycopy(datas, 64, usernameBytes, 0, usernameBytes.length);
            struct_wrt_friend_info.setUsername(new String(usernameBytes, "UTF-8").trim());

            byte[] domainBytes = new byte[64];
            System.arraycopy(datas, 128, domainBytes, 0, domainBytes.length);
            struct_wrt_friend_info.setDomain(new String(domainBytes, "UTF-8").trim());

            byte[] statusBytes = new byte[4];
            System.arraycopy(datas, 192, statusBytes, 0, statusBytes.length);
            // The parsed status overwrites the field default of 1, so a parsed entry takes its
            // status only from the last 4 bytes.
            struct_wrt_friend_info.setStatus(NumberByteUtil.bs2int(statusBytes));
        } catch (Exception e) {
            struct_wrt_friend_info = null;
            return struct_wrt_friend_info;
        }

        return struct_wrt_friend_info;
    }
}
