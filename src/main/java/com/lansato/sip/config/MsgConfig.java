/*
 * Gives SuperConfig the preferences file for message data, with keys for a message id and ring and
 * talking settings, through one lazily created instance.
 */
package com.lansato.sip.config;

public class MsgConfig extends SuperConfig{
    public static final String KEY_MESSAGEID = "key_msgid";
    public static final String KEY_ADVERT_RING = "key_ring";
    public static final String KEY_ADVERT_TALKING = "key_talking";

    @Override
    public String getConfig() {
        return "msg_config_info";
    }

    private MsgConfig() {

    }

    private static MsgConfig msgConfig;

    public static MsgConfig getMsgConfig(){
        if (msgConfig==null){
            msgConfig = new MsgConfig();
        }
        return msgConfig;
    }
}
