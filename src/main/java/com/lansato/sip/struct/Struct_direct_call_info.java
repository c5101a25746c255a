/*
 * Describes a peer to call directly by user name, IP and port, and serializes it as 132 bytes. The
 * username sits at offset 0 and the IP at 64, each zero-padded to 64 bytes, and the port from
 * ProtocolAdapter.int2bs sits at 128. The setters cut strings to 64 characters before toBytes sees
 * them.
 */
package com.lansato.sip.struct;

import com.lansato.sip.network.ProtocolAdapter;

///	direct call user information(Struct_direct_call_info)
public class Struct_direct_call_info {

    private String username;
// "64 byte"
    private String ip;//"64 byte"
    private int port;    //"4 byte"

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = (username.length() > 64) ? username.substring(0, 64) : username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = (ip.length() > 64) ? ip.substring(0, 64) : ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public byte[] toBytes() {

        byte[] tempUsernameBytes = new byte[64];
        byte[] tempIpBytes = new byte[64];

        byte[] resultBytes = new byte[132];

        byte[] usernameBytes = username.getBytes();
        // This copy is clamped to 64 bytes, which covers names whose 64 characters encode to more
        // bytes than that. The IP is copied at its full encoded length.
        System.arraycopy(usernameBytes, 0, tempUsernameBytes, 0, Math.min(usernameBytes.length, 64));
        byte[] ipBytes = ip.getBytes();
        System.arraycopy(ipBytes, 0, tempIpBytes, 0, ipBytes.length);
        byte[] portBytes = ProtocolAdapter.int2bs(port);

        System.arraycopy(tempUsernameBytes, 0, resultBytes, 0, 64);
        System.arraycopy(tempIpBytes, 0, resultBytes, 64, 64);
        System.arraycopy(portBytes, 0, resultBytes, 128, portBytes.length);
        return resultBytes;
    }
}
