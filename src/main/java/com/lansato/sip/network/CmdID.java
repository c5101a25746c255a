/*
 * Defines the numeric command identifiers of the SIP control protocol, each converted once by
 * ProtocolAdapter.int2bs into its byte array form. The IDs are grouped by their high hex digit:
 * 0x1xxx for call control and messaging, 0x2xxx for registration, proxy and friend presence, and
 * 0x3xxx for audio, video and recording. 0x4xxx covers logging and calibration, 0x5xxx network,
 * transport and bandwidth, and 0x6xxx alarm and event handling. All the arrays are built in the
 * class's static initializer, so the first use of CmdID runs int2bs for every entry.
 */
package com.lansato.sip.network;

public class CmdID {
	
    /**
     * These are arrays, so == and equals compare references, and matching a received command
     * against one of them needs java.util.Arrays.equals. The final modifier fixes only the
     * reference, so callers must not write into these shared arrays.
     */
    public static final byte[] CALL_CMD = ProtocolAdapter.int2bs(0x1001);
    public static final byte[] DIRECT_CALL_CMD = ProtocolAdapter.int2bs(0x1002);
    public static final byte[] HOLDON_CMD = ProtocolAdapter.int2bs(0x1003);
    public static final byte[] HANGUP_CMD = ProtocolAdapter.int2bs(0x1004);
    public static final byte[] UNLOCK_CMD = ProtocolAdapter.int2bs(0x1005);
    public static final byte[] TRANSFER_CALL_CMD = ProtocolAdapter.int2bs(0x1006);
    public static final byte[] PAUSE_CALL_CMD = ProtocolAdapter.int2bs(0x1007);
    public static final byte[] PAUSE_ALL_CALL_CMD = ProtocolAdapter.int2bs(0x1008);
    public static final byte[] RESUME_CALL_CMD = ProtocolAdapter.int2bs(0x1009);
    public static final byte[] UPDATE_CALL_CMD = ProtocolAdapter.int2bs(0x100A);
    /**
     * The call block counts up in hex: RESUME_CALL_CMD is 0x1009 (4105), UPDATE_CALL_CMD is 0x100A
     * (4106) and TERMINATE_ALL_CALL_CMD is 0x100B (4107).
     */
    public static final byte[] TERMINATE_ALL_CALL_CMD = ProtocolAdapter.int2bs(0x100B);
    public static final byte[] SET_INCOMING_CALL_TIMEOUT_CMD = ProtocolAdapter.int2bs(0x100C);
    
    public static final byte[] SET_AUTO_ANSWER_CMD = ProtocolAdapter.int2bs(0x100D);//自动答铃
    public static final byte[] SET_CURRETN_DISPLAY_CALL_ID_CMD = ProtocolAdapter.int2bs(0x100E);//设置当前视频显示的callId
    public static final byte[] SET_RECEIVE_MAX_CALLS_CMD = ProtocolAdapter.int2bs(0x100F);//设置最大接收呼叫数
    
    public static final byte[] SEND_MESSAGE_CMD = ProtocolAdapter.int2bs(0x1010); //发送消息
    
    /**
     * Account and registration commands start a new block at 0x2001. Enabling and disabling
     * registration use two separate IDs (0x2005 and 0x2006) rather than one command with a flag.
     */
    public static final byte[] SET_CALLBACK_CMD = ProtocolAdapter.int2bs(0x2001);
    public static final byte[] SET_AUTH_CMD = ProtocolAdapter.int2bs(0x2002);
    public static final byte[] SET_DISPLAY_NAME_CMD = ProtocolAdapter.int2bs(0x2003);
    public static final byte[] SET_PROXY_SERVER_CMD = ProtocolAdapter.int2bs(0x2004);
    public static final byte[] SET_REGISTER_ENABLE_CMD = ProtocolAdapter.int2bs(0x2005);
    public static final byte[] SET_REGISTER_DISABLE_CMD = ProtocolAdapter.int2bs(0x2006);
    public static final byte[] SET_REGISTER_EXPIRES_CMD = ProtocolAdapter.int2bs(0x2007);
    
    /**
     * Friend and presence commands extend the same 0x20xx block, followed by proxy removal at
     * 0x200D and proxy clearing at 0x200E.
     */
    public static final byte[] SET_ADD_FRIEND_CMD = ProtocolAdapter.int2bs(0x2008);
    public static final byte[] SET_DEL_FRIEND_CMD = ProtocolAdapter.int2bs(0x2009);
    public static final byte[] SET_MY_STATE_CMD = ProtocolAdapter.int2bs(0x200A);
    public static final byte[] SET_CLEAR_TEMP_SUBSCRIBE_CMD = ProtocolAdapter.int2bs(0x200B);
    public static final byte[] SET_DEL_PROXY_SERVER_CMD = ProtocolAdapter.int2bs(0x200D);
    public static final byte[] SET_CLEAR_PROXY_SERVER_CMD = ProtocolAdapter.int2bs(0x200E);
    
    /**
     * Media settings use 0x30xx, again with a separate ID for each half of an on/off pair, such as
     * 0x3001 and 0x3002 for video.
     */
    public static final byte[] SET_VIDEO_ENABLE_CMD = ProtocolAdapter.int2bs(0x3001);
    public static final byte[] SET_VIDEO_DISABLE_CMD = ProtocolAdapter.int2bs(0x3002);
    public static final byte[] SET_VIDEO_PREVIEW_EANBLE_CMD = ProtocolAdapter.int2bs(0x3003);
    public static final byte[] SET_VIDEO_PREVIEW_DISABLE_CMD = ProtocolAdapter.int2bs(0x3004);
    public static final byte[] SET_AUDIO_ENABLE_CMD = ProtocolAdapter.int2bs(0x3005);
    public static final byte[] SET_AUDIO_DISABLE_CMD = ProtocolAdapter.int2bs(0x3006);    
    public static final byte[] SET_LOCAL_RING_FILE_CMD = ProtocolAdapter.int2bs(0x3007); 
    public static final byte[] SET_RING_BACK_FILE_CMD = ProtocolAdapter.int2bs(0x3008);  
    public static final byte[] SET_VIDEO_SIZE_BY_WH_CMD = ProtocolAdapter.int2bs(0x3009);
    public static final byte[] SET_VIDEO_SIZE_BY_NAME_CMD = ProtocolAdapter.int2bs(0x300A);
    public static final byte[] SET_VIDEO_SELF_VIEW_ENABLE_CMD = ProtocolAdapter.int2bs(0x300B);
    public static final byte[] SET_VIDEO_SELF_VIEW_DISABLE_CMD = ProtocolAdapter.int2bs(0x300C);
    public static final byte[] SET_VIDEO_STATIC_PICTURE_FILE_CMD = ProtocolAdapter.int2bs(0x300D);
    public static final byte[] SET_RECORD_AUDIO_ENABLE_CMD = ProtocolAdapter.int2bs(0x300E);
    public static final byte[] SET_RECORD_AUDIO_DISABLE_CMD = ProtocolAdapter.int2bs(0x300F);
    public static final byte[] SET_RECORD_PLAY_FILE_CMD = ProtocolAdapter.int2bs(0x3010);
    public static final byte[] SET_RECORD_SAVE_FILE_CMD = ProtocolAdapter.int2bs(0x3011);
    public static final byte[] SET_VIDEO_DEVICE_CMD = ProtocolAdapter.int2bs(0x3012);
    
    
    /**
     * Logging switches use 0x40xx, and SET_START_EC_CALIBRATION at 0x4004 shares this block with
     * them.
     */
    public static final byte[] SET_LOG_ENABLE_CMD = ProtocolAdapter.int2bs(0x4001);
    public static final byte[] SET_LOG_DISABLE_CMD = ProtocolAdapter.int2bs(0x4002);
    public static final byte[] SET_LOG_TO_FILE_CMD = ProtocolAdapter.int2bs(0x4003);
    public static final byte[] SET_START_EC_CALIBRATION = ProtocolAdapter.int2bs(0x4004);
    
    /**
     * Network and transport settings use 0x50xx. The two GET_ bandwidth IDs and
     * GET_CALL_BASE_STATUS sit in this block beside the SET_ commands, so this block mixes queries
     * with settings.
     */
    public static final byte[] SET_USER_AGENT_CMD = ProtocolAdapter.int2bs(0x5001);
    public static final byte[] SET_IPV6_ENABLE_CMD = ProtocolAdapter.int2bs(0x5002);
    public static final byte[] SET_IPV6_DISABLE_CMD = ProtocolAdapter.int2bs(0x5003);
    public static final byte[] SET_AUDIO_RTP_PORT_CMD = ProtocolAdapter.int2bs(0x5004);
    public static final byte[] SET_AUDIO_JITTCOMP_CMD = ProtocolAdapter.int2bs(0x5005);
    public static final byte[] SET_VIDEO_RTP_PORT_CMD = ProtocolAdapter.int2bs(0x5006);
    public static final byte[] SET_SIP_PORT_CMD = ProtocolAdapter.int2bs(0x5007);
    public static final byte[] SET_SIP_TRANSPORTS_CMD = ProtocolAdapter.int2bs(0x5008);
    public static final byte[] SET_IPV4_DEFAULT_GATEWAY_CMD = ProtocolAdapter.int2bs(0x5009);
    public static final byte[] SET_STUN_SERVER_CMD = ProtocolAdapter.int2bs(0x500A);
    public static final byte[] SET_UPLOAD_BANDWIDTH_CMD = ProtocolAdapter.int2bs(0x500B);
    public static final byte[] SET_DOWNLOAD_BANDWIDTH_CMD = ProtocolAdapter.int2bs(0x500C);
    public static final byte[] GET_UPLOAD_BANDWIDTH_CMD = ProtocolAdapter.int2bs(0x500D);//获取当前上传带宽
    public static final byte[] GET_DOWNLOAD_BANDWIDTH_CMD = ProtocolAdapter.int2bs(0x500E);//获取当前下载带宽
    public static final byte[] GET_CALL_BASE_STATUS = ProtocolAdapter.int2bs(0x500F);
    public static final byte[] SET_180_OR_183_CMD = ProtocolAdapter.int2bs(0x5010);
    
    public static final byte[] SET_NET_KEEP_ALIVE_CMD = ProtocolAdapter.int2bs(0x5013);
    public static final byte[] SET_TLS_CA_FILE_PATH = ProtocolAdapter.int2bs(0x5014);
    public static final byte[] SET_DEVICE_TYPE = ProtocolAdapter.int2bs(0x5015);  


    /**
     * Alarm processing and event subscribe and publish commands use 0x60xx, the highest block
     * defined here.
     */
    public static final byte[] SET_PROCESS_ALARM = ProtocolAdapter.int2bs(0x6001);
    public static final byte[] SET_SUBSCRIBER_EVENT = ProtocolAdapter.int2bs(0x6002);
    public static final byte[] SET_PUBLIC_EVENT = ProtocolAdapter.int2bs(0x6003);
    
}
