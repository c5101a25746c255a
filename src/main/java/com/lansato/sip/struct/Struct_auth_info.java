/*
 * Holds a user name, user id and password and serializes them as a fixed 192-byte record. The
 * record has three zero-padded 64-byte slots at offsets 0, 64 and 128, in that order.
 */
package com.lansato.sip.struct;

///	user information(Struct_auth_info)
public class Struct_auth_info {

    private String username;
//    "64 byte"
    private String userid;
//    "64 byte"

    private String password;
//    "64 byte"

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Each string is encoded with the platform default charset and copied whole. Every field must
     * therefore be non-null and no longer than 64 encoded bytes. Shorter values keep the zeros
     * that the new arrays start with.
     */
    public byte[] toBytes() {

        byte[] tempUsernameBytes = new byte[64];
        byte[] tempUseridBytes = new byte[64];
        byte[] tempPasswordBytes = new byte[64];

        byte[] resultBytes = new byte[192];

        byte[] usernameBytes = username.getBytes();
        System.arraycopy(usernameBytes, 0, tempUsernameBytes, 0, usernameBytes.length);
        byte[] useridBytes = userid.getBytes();
        System.arraycopy(useridBytes, 0, tempUseridBytes, 0, useridBytes.length);
        byte[] passwordBytes = password.getBytes();
        System.arraycopy(passwordBytes, 0, tempPasswordBytes, 0, passwordBytes.length);

        System.arraycopy(tempUsernameBytes, 0, resultBytes, 0, 64);
        System.arraycopy(tempUseridBytes, 0, resultBytes, 64, 64);
        System.arraycopy(tempPasswordBytes, 0, resultBytes, 128, 64);
        return resultBytes;
    }
}
