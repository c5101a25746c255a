/*
 * Pairs a display name with a user name and packs them as 128 bytes: the display name first, then
 * the user name, each in a zero-padded 64-byte slot. This matches the 128 bytes after the call id
 * that Struct_incoming_call_info.parse splits apart.
 */
package com.lansato.sip.struct;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class Struct_display_name_info implements Serializable {

    private String displayName;
    private String username;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public byte[] toBytes() {
        byte[] tempDisplayName = new byte[64];
        byte[] tempUsernameBytes = new byte[64];
        byte[] resultBytes = new byte[128];

        byte[] displayNameBytes;
        try {
            // UTF-8 is used so that a non-ASCII display name encodes the way parse decodes it. The
            // default-charset fallback runs only if UTF-8 is reported unsupported.
            displayNameBytes = displayName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            displayNameBytes = displayName.getBytes();
        }
        System.arraycopy(displayNameBytes, 0, tempDisplayName, 0, displayNameBytes.length);
        byte[] usernameBytes = username.getBytes();
        System.arraycopy(usernameBytes, 0, tempUsernameBytes, 0, usernameBytes.length);
        System.arraycopy(tempDisplayName, 0, resultBytes, 0, 64);
        System.arraycopy(tempUsernameBytes, 0, resultBytes, 64, 64);
        return resultBytes;
    }
}
