/*
 * Plain holder for a named server entry with two host and port pairs: domain1 with domain1Port,
 * and domain2 with domain2Port. It has no parsing or building logic. Values arrive only through
 * its setters, and both ports read 0 until set.
 */
package com.lansato.sip.json;

public class ServerAddressBean {
    /**
     * name : 独立域名1
     * domain1 : 192.168.70.99
     * domain1Port : 5060
     * domain2 : 192.168.62.9
     * domain2Port : 5060
     */

    private String name;
    private String domain1;
    private int domain1Port;
    private String domain2;
    private int domain2Port;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain1() {
        return domain1;
    }

    public void setDomain1(String domain1) {
        this.domain1 = domain1;
    }

    public int getDomain1Port() {
        return domain1Port;
    }

    public void setDomain1Port(int domain1Port) {
        this.domain1Port = domain1Port;
    }

    public String getDomain2() {
        return domain2;
    }

    public void setDomain2(String domain2) {
        this.domain2 = domain2;
    }

    public int getDomain2Port() {
        return domain2Port;
    }

    public void setDomain2Port(int domain2Port) {
        this.domain2Port = domain2Port;
    }
}
