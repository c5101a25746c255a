/*
 * Carries one server address entry and serializes it for the protocol layer. The entry has a type,
 * a protocol value, an IP and port, and an optional outbound proxy IP and port. toBytes writes in
 * wire order, not declaration order: type, protocol, 64-byte IP, port, 64-byte outbound proxy IP,
 * then outbound proxy port. Each int field is converted by ProtocolAdapter.int2bs.
 */
package com.lansato.sip.struct;

import com.lansato.sip.network.ProtocolAdapter;

import java.io.ByteArrayOutputStream;

/**
 * 设置服务器IP地址
 */
public class Struct_proxy_info {

//  TYPE_SERVER_REG :MAIN SERVER
//  TYPE_SERVER_RSSMSG:RSS MSG SERVER
    public final static int TYPE_SERVER_REG = 1;
    /**
     * The TYPE_SERVER_ and TYPE_TRANSPORTS_ sets both use the values 1 to 3, so a bare value does
     * not show which set it belongs to. Only the field it is stored in tells them apart.
     */
    public final static int TYPE_SERVER_RSSMSG = 2;
    public final static int TYPE_SERVER_SECURITY = 3;

    public final static int TYPE_TRANSPORTS_UDP = 1;
    public final static int TYPE_TRANSPORTS_TCP = 2;
    public final static int TYPE_TRANSPORTS_TLS = 3;

    public final static int TYPE_SERVER_OTHER = 4;

    private int type;// "4 byte"
    private String ip;//"64 byte"
    private int port;     //"4 byte"
    private int protocol; //4 byte"
    private String outboundproxy_ip;//"64 byte"
    private int outboundproxy_port;   //"4 byte"


    public byte[] toBytes() {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {

            byte[] tempipBytes = new byte[64];
            byte[] tempOutboundproxy_ipBytes = new byte[64];

            byte[] typeBytes = ProtocolAdapter.int2bs(type);
            byte[] protocolBytes = ProtocolAdapter.int2bs(protocol);
            byte[] ipBytes = ip.getBytes();
            System.arraycopy(ipBytes, 0, tempipBytes, 0, ipBytes.length);
            byte[] portBytes = ProtocolAdapter.int2bs(port);

            // A null outbound proxy IP leaves its slot as 64 zero bytes. ip gets no such check.
            if (outboundproxy_ip != null) {
                byte[] outboundproxy_ipBytes = outboundproxy_ip.getBytes();
                System.arraycopy(outboundproxy_ipBytes, 0, tempOutboundproxy_ipBytes, 0, outboundproxy_ipBytes.length);
            }
            byte[] outboundproxy_portBytes = ProtocolAdapter.int2bs(outboundproxy_port);

            stream.write(typeBytes);
            stream.write(protocolBytes);
            stream.write(tempipBytes);
            stream.write(portBytes);
            stream.write(tempOutboundproxy_ipBytes);
            stream.write(outboundproxy_portBytes);

        } catch (Exception e) {
            e.printStackTrace();
            stream.reset();
        }
        return stream.toByteArray();
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getOutboundproxy_ip() {
        return outboundproxy_ip;
    }

    public void setOutboundproxy_ip(String outboundproxy_ip) {
        this.outboundproxy_ip = outboundproxy_ip;
    }

    public int getOutboundproxy_port() {
        return outboundproxy_port;
    }

    public void setOutboundproxy_port(int outboundproxy_port) {
        this.outboundproxy_port = outboundproxy_port;
    }
}
