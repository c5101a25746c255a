/*
 * SuperConfig subclass whose preferences file name is null.
 */
package com.lansato.sip.config;

public class OtherConfig extends SuperConfig{
    @Override
    public String getConfig() {
        return null;
    }

    private static OtherConfig otherConfig;
}
