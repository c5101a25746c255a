/*
 * Defines the message IDs that ExecCmdThread matches incoming Protocol messages against, plus int
 * codes for instant-message delivery state and contact status. Each ID is built once, when the
 * class loads, by ProtocolAdapter.int2bs from an int. The comment above each ID gives the payload
 * layout its handler expects; an incoming call, for example, is a char[256] name followed by three
 * ints. ExecCmdThread compares IDs through Protocol.compare rather than with ==, because == on
 * arrays only tests identity. The arrays are shared static objects, so no code should write into
 * them.
 */
package com.lansato.sip.network;

public class MsgID {
	
	
	/*
	 * 对方发来一路呼叫
	 * char[256]---targetName
	 * int -----websckptr
	 * int -----callptr
	 * int -----videoflag
	 */
	public static final byte[] MSGID_INCOMING_CALL = ProtocolAdapter.int2bs(0x00100001);
	/*
	 * 主动呼叫的返回初始化信息
	 * int--datas
	 */
	public static final byte[] MSGID_OUTGOING_CALL_INIT = ProtocolAdapter.int2bs(0x00100002);
	/*
	 * 呼叫结束
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_END = ProtocolAdapter.int2bs(0x00100003);
	/*
	 * 呼叫恢复
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_RESUMING = ProtocolAdapter.int2bs(0x00100004);
	/*
	 * 媒体流启动
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_MEDIA_RUNNING = ProtocolAdapter.int2bs(0x00100005);
	/*
	 * 呼叫暂停
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_PAUSE = ProtocolAdapter.int2bs(0x00100006);
	/*
	 * 呼叫被远端暂停
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_PAUSE_BY_REMOTE = ProtocolAdapter.int2bs(0x00100007);
	/*
	 * 主动呼叫铃声
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_OUTGOING_RING = ProtocolAdapter.int2bs(0x00100008);
	/*
	 * 主动呼叫远端响铃
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_OUTGOING_EARLY_MEDIA = ProtocolAdapter.int2bs(0x00100009);
	/*
	 * 呼叫错误
	 * int--datas
	 */
	public static final byte[] MSGID_CALL_ERROR = ProtocolAdapter.int2bs(0x0010000a);
	/*
	 * 主动呼叫远端正在响铃
	 * int--datas
	 */
	public static final byte[] MSGID_OUTGOING_CALL_RINGING = ProtocolAdapter.int2bs(0x0010000b);
	/*
	 * 主动呼叫正在进行中
	 * int--datas
	 */
	public static final byte[] MSGID_OUTGOING_CALL_PROGRESS = ProtocolAdapter.int2bs(0x0010000c);
	/*
	 * 对方已摘机
	 * int--datas
	 */
	public static final byte[] MSGID_OUTGOING_CALL_ANSWERED = ProtocolAdapter.int2bs(0x0010000d);
	/*
	 * 呼叫显示状态
	 * char[]---datas
	 */
	public static final byte[] MSGID_DISPLAY_STATUS = ProtocolAdapter.int2bs(0x0010000e);
	/*
	 * 语音呼叫的相关信息的处理
	 * char[]---datas
	 */
	public static final byte[] MSGID_CALL_INFO_RECEIVED = ProtocolAdapter.int2bs(0x0010000f);
	/*
	 * 收到一个即时消息
	 */
	public static final byte[] MSGID_MESSAGE_RECEIVED = ProtocolAdapter.int2bs(0x00100010);
	/*
	 * 视频窗口打开
	 * int---datas
	 */
	public static final byte[] MSGID_OPEN_VIDEO_WINDOW = ProtocolAdapter.int2bs(0x00100011);
	/*
	 * 视频窗口关闭
	 * int---datas
	 */
	public static final byte[] MSGID_CLOSE_VIDEO_WINDOW = ProtocolAdapter.int2bs(0x00100012);
	/*
	 * 注册信息
	 * 结果: 0 注册失败, 1 注册成功, 2 取消注册, 3 正在注册
	 */
	public static final byte[] MSGID_REGISTER_STATE = ProtocolAdapter.int2bs(0x00100013);
	/*
	 * 呼叫状态
	 * xml
	 */
	public static final byte[] MSGID_CALL_STATUS = ProtocolAdapter.int2bs(0x00100014);
	/*
	 * 转集线器状态
	 * int
	 */
	public static final byte[] MSGID_TRANSLATE_STATUS = ProtocolAdapter.int2bs(0x00100015);
	/*
	 * 好友状态改变
	 * xml
	 */
	public static final byte[] MSGID_FRIEND_STATE_CHANAGE= ProtocolAdapter.int2bs(0x00100016);
	/*
	 * 触发了dtmf接收
	 * xml---string---dtmf
	 */
	public static final byte[] MSGID_DTMF_RECEIVED = ProtocolAdapter.int2bs(0x00100017);
	/*
	 * 告警
	 * alarm_state
	 * xml---string
	 */
	public static final byte[] MSGID_ALARM_RECEIVED = ProtocolAdapter.int2bs(0x00100018);
	/*
	 *xml---string-----delayms 延时ms 
	 */
	public static final byte[] MSGID_DELAYMS_RECEIVED = ProtocolAdapter.int2bs(0x00100019);
	
	
	/**
	 * subscribe, publish, notify的数据返回
	 */
	public static final byte[] MSGID_SUB_PUB_NOTIFY_STATUS = ProtocolAdapter.int2bs(0x0010001a);
	
	
	
	/**
	 * Instant-message delivery states, as reported in a received message's msgstatus.
	 */
	public static final int WRT_MSG_STATUS_NEW = 0;
	public static final int WRT_MSG_STATUS_PROGRESS = 1;
	/**
	 * ExecCmdThread parses the message JSON only for DELIVERED, which leads to unlock or liftctrl
	 * success broadcasts, and for NODELIVERED, which leads to failure broadcasts. NEW and PROGRESS
	 * skip that step, though the message is still routed.
	 */
	public static final int WRT_MSG_STATUS_DELIVERED = 2;
	public static final int WRT_MSG_STATUS_NODELIVERED = 3;
	
	/**
	 * The status codes are not contiguous (values 3, 4 and 7 to 10 are not defined here), so
	 * compare them against the named constants rather than treating them as a range.
	 */
	public static final int WRT_STATUS_OFFLINE = 0;
	public static final int WRT_STATUS_ONLINE = 1;
	public static final int WRT_STATUS_BUSY = 2;
	public static final int WRT_STATUS_ONTHEPHONE = 5;
	public static final int WRT_STATUS_OUTTOLUNCH = 6;
	public static final int WRT_STATUS_REJECT = 11;
	public static final int WRT_STATUS_ADD = 12;
	
	
	
}
