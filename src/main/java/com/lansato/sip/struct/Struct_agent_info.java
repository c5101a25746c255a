/*
 * Holds an agent name and a version and packs them into a fixed 128-byte record. The name's bytes
 * start at offset 0 and the version's at offset 64, and each is zero-padded to 64 bytes.
 */
package com.lansato.sip.struct;

///	app client information(Struct_agent_info)
public class Struct_agent_info {

    private String agentName;
    //"64 byte"
    private String version;
    //"64 byte"

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Both fields must be set and must encode to at most 64 bytes in the platform default charset,
     * because each is copied whole into its slot.
     */
    public byte[] toBytes() {

        byte[] tempAgentNameBytes = new byte[64];
        byte[] tempVersionBytes = new byte[64];

        byte[] resultBytes = new byte[128];

        byte[] agentNameBytes = agentName.getBytes();
        System.arraycopy(agentNameBytes, 0, tempAgentNameBytes, 0, agentNameBytes.length);
        byte[] versionBytes = version.getBytes();
        System.arraycopy(versionBytes, 0, tempVersionBytes, 0, versionBytes.length);

        System.arraycopy(tempAgentNameBytes, 0, resultBytes, 0, 64);
        System.arraycopy(tempVersionBytes, 0, resultBytes, 64, 64);
        return resultBytes;
    }
}
