/*
 * Holds the constants from which request URLs and digest credentials are built. A base URL is the
 * scheme plus host:port, and each URI_ constant is a path to append to such a base. All fields are
 * compile-time String constants, so callers may have them inlined and must be recompiled when a
 * value changes.
 */
package com.lansato.bledoor.http;

public class URLs {
    /**
     * Scheme prefix for both base URLs, which come out as this prefix followed directly by
     * host:port with no further separator.
     */
    private static final String HTTPS = "https://";

    //正式服务器地址
    private static final String HOST = "web.doorservice.example:8443";
    /**
     * Second host:port, used only to build URL_API_HOST_PUSH below.
     */
    private static final String HOST_PUSH = "smart.doorservice.example:8443";
    //测试服务器地址
    private static final String HOST_TEST = "192.168.10.216:8443";

    //本版更新
    public static final String URI_3 = "/tnserver/app/ver";

    //更新服务器地址
    public static final String URI_4 = "/tnserver/app";


    //注册
    public static final String URI_1 = "/tnserver/user";

    //服务器地址
    public static final String URL_API_HOST = HTTPS + HOST;
    /**
     * Base URL on the second host. Paths are appended to it in the same way as to URL_API_HOST.
     */
    public static final String URL_API_HOST_PUSH = HTTPS + HOST_PUSH;

    //获取开门密码
    public static final String URI_12 = "/tnserver/door/getCardId";

    //验证设备码和wifi名称
    public static final String URI_13 = "/tnserver/door/verifyDeviceID";

    //修改开锁设备码和wifi名称
    public static final String URI_14 = "/tnserver/door/setDeviceID";

    //开锁设置管理员开锁授权
    public static final String URI_15 = "/tnserver/bluetooth/door/owner_auth";

    //开锁申请管理员开锁授权
    public static final String URI_16 = "/tnserver/bluetooth/door/owner_auth_apply";

    //管理员查询管理员申请列表
    public static final String URI_17 = "/tnserver/bluetooth/door/manager_auth/list_for_owner";

    //查询开锁管理员开锁授权
    public static final String URI_18 = "/tnserver/bluetooth/door/owner_auth/list_by_owner";

    //查询开锁访客开锁授权
    public static final String URI_19 = "/tnserver/bluetooth/door/owner_auth/list_for_visitor";

    //取消开锁用户授权
    public static final String URI_20 = "/tnserver/bluetooth/door/owner_auth/cancel";

    //添加开锁记录
    public static final String URI_21 = "/tnserver/door/addCardLog";

    //添加好友
    public static final String URI_22 = "/tnserver/friend/apply";

    //上报联系人
    public static final String URI_23 = "/tnserver/friend";

    //好友申请结果
    public static final String URI_24 = "/tnserver/door/friend/applyResult";

    //申请添加陌生人为好友
    public static final String URI_25 = "/tnserver/friend/apply/stranger";

    //回复添加好友
    public static final String URI_26 = "/tnserver/friend/apply/reply";

    //查询访客发起的访客申请列表
    public static final String URI_27 = "/tnserver/bluetooth/door/owner_auth_apply/list_for_owner";

    //判断好友是否在上次上报联系人之后数量发生变化
    public static final String URI_28 = "/tnserver/friend";

    //判断好友是否是注册用户
    public static final String URI_29 = "/tnserver/user/exist";

    //更新设备推送码
    public static final String URI_30 = "/homeServer/register/setDeviceToken";

    //通知开锁管理员访客访问应答结果
    public static final String URI_31 = "/tnserver/bluetooth/door/manager_auth/owner";

    //通知开锁用户访客访问应答结果
    public static final String URI_32 = "/tnserver/bluetooth/door/owner_auth/visitor";

    //告知服务器已读管理员申请
    public static final String URI_33 = "/tnserver/bluetooth/door/manager_auth/readed";

    //告知服务器已读开锁用户申请
    public static final String URI_34 = "/tnserver/bluetooth/door/owner_auth/readed";

    //查询联系人信息
    public static final String URI_35 = "/tnserver/friend/info";

    //查询注册用户信息
    public static final String URI_36 = "/tnserver/user/info";

    /**
     * Read together with the password below by OkHttpSingleton.getClient to build the Credentials
     * for the DigestAuthenticator. Every request through that client answers digest challenges
     * with this pair.
     */
    public static final String AUTHENTICATE_USERNAME = "YOUR_DIGEST_USERNAME";
    public static final String AUTHENTICATE_PASSWORD = "YOUR_DIGEST_PASSWORD";
}
