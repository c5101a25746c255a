/*
 * Holds the base server addresses and the relative API paths of the app's web service as string
 * constants. Each path is joined from segments with a leading slash, so it can follow a base host
 * directly without another separator. For example, URI_3 becomes /tnserver/app/ver.
 */
package com.lansato.sip.http;

public class URLs {

    private final static String HTTPS = "https://";
    private final static String HTTP = "http://";

    private final static String HOST = "web.vendor.example:8443";
    /**
     * Unlike HOST, this carries no port, so the HTTPS default port applies.
     */
    private final static String HOST2 = "203.0.113.10";
    private final static String URL_SPLITTER = "/";
    /**
     * Both bases use the HTTPS scheme; the HTTP constant is not part of either.
     */
    public final static String URL_API_HOST = HTTPS + HOST;
    public final static String URL_API_HOST_2 = HTTPS + HOST2;


    //登录,注册
    public final static String URI_1 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "user";

    //获取设备,设备列表
    public final static String URI_2 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "device";

    //获取新版本
    public final static String URI_3 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "app" + URL_SPLITTER + "ver";

    /**
     * The app root, /tnserver/app, under which URI_3 and URI_12 sit.
     */
    public final static String URI_4 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "app";

    //绑定,解绑
    public final static String URI_5 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "user" + URL_SPLITTER + "device";

    /**
     * URI_6 to URI_8 share the /rest/msg prefix rather than /tnserver.
     */
    public final static String URI_6 = URL_SPLITTER + "rest" + URL_SPLITTER + "msg" + URL_SPLITTER+"getNewMsg";

    public final static String URI_7 = URL_SPLITTER + "rest" + URL_SPLITTER + "msg" + URL_SPLITTER+"getMsgByID";

    public final static String URI_8 = URL_SPLITTER + "rest" + URL_SPLITTER + "msg" + URL_SPLITTER+"getNewMsgByType";

    /**
     * Extends URI_15 with a trailing /device segment.
     */
    public final static String URI_9 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "talkdevice" + URL_SPLITTER+"device";

    //修改用户名称
    public final static String URI_10 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "user" + URL_SPLITTER + "changeuser";
    //获取用户完整详细数据
    public final static String URI_11 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "user" + URL_SPLITTER + "apps";

    //APP配置信息
    public final static String URI_12 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "app" + URL_SPLITTER + "config";

    //设备的pushtoken转存
    public final static String URI_13 = URL_SPLITTER + "homeServer" + URL_SPLITTER + "register" + URL_SPLITTER + "setDeviceToken";
    //获取设备的报警记录
    public final static String URI_14 =  URL_SPLITTER + "homeServer" + URL_SPLITTER + "alarm";

    //通过talkid查取可视对讲下的门口放列表
    public final static String URI_15 = URL_SPLITTER + "tnserver" + URL_SPLITTER + "talkdevice";

    //获取门禁,开锁记录
    public final static String URI_UNLOCK_LOG = URL_SPLITTER + "tnserver" + URL_SPLITTER + "device" + URL_SPLITTER + "swipelog";

    /**
     * Credential strings kept as constants next to the paths.
     */
    public final static String AUTHENTICATE_USERNAME = "YOUR_AUTH_USERNAME";
    public final static String AUTHENTICATE_PASSWORD = "YOUR_AUTH_PASSWORD";

}
