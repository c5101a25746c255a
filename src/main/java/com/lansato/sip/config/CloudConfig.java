/*
 * Names the shared preferences file for account data and lists the keys stored in it. It is
 * reached through one lazily created instance that inherits SuperConfig's typed readers and
 * writers.
 */
package com.lansato.sip.config;

public class CloudConfig extends SuperConfig{
    public static final String KEY_USERNAME = "key_username";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_COMMUNITYNAME = "key_communityname";
    public static final String KEY_COMMUNITYID = "key_communityid";
    public static final String KEY_LOGINED = "key_logined";
    /**
     * These two keys are the ones UnlockViewPagerAdapter reads, where they are written as literal
     * strings.
     */
    public static final String KEY_SIP_SERVER = "key_smarthome_server";
    public static final String KEY_SIP_PORT = "key_smarthome_port";
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_CALLRULE = "key_callRule";
    public static final String KEY_APPID = "key_appid";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String communityNameList = "communityNames";
    public static final String communityIdList = "communityIds";

    @Override
    public String getConfig() {
            return "account_config_info";
    }
    private CloudConfig(){

    }

    private static CloudConfig cloudConfig;

    public static CloudConfig getCloudConfig(){
        // Created on the first call and returned unchanged on every later call.
        if (cloudConfig==null){
           cloudConfig = new CloudConfig();
        }
        return cloudConfig;
    }
}
