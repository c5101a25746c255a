/*
 * Holds the string constants the SIP layer uses as Android broadcast Intent actions and as Intent
 * extra keys. ACTION_ constants name events such as incoming or ended calls, new messages, friend
 * requests, alarms, login binding and unlock or lift-control results. FLAG_ constants name the
 * extra under which an event's payload is stored. A sender and its receiver must use the same
 * constant, because matching is done on the exact string value.
 */
package com.lansato.sip.network;

public class BroadcastAction {
	public static final String ACTION_CALL_IN = "com.lansato.sip.action.callIn";
	public static final String ACTION_CALL_END = "com.lansato.sip.action.callEnd";
	public static final String ACTION_CALL_OUT_ANSWERED = "com.lansato.sip.action.call.answered";
	public static final String ACTION_MSG_NEW = "com.lansato.sip.action.newMsg";
	public static final String ACTION_GET_CALL_BASE_STATUS = "com.lansato.sip.action.get.call.base.status";
	public static final String ACTION_MSG_PUSH_NEW = "com.lansato.sip.action.pushMsg";
	public static final String ACTION_REGISTER_STATE = "com.lansato.sip.action.register.state";
	public static final String ACTION_STATUS = "com.lansato.sip.action.status";
	public static final String ACTION_FRIEND_CHANGE = "com.lansato.sip.action.friend.state.change";
	public static final String ACTION_FRIEND_STATE_REJECT_ADD = "com.lansato.sip.action.reject.add";
	public static final String ACTION_FRIEND_STATE_CONSENT_ADD = "com.lansato.sip.action.consent.add";
	public static final String ACTION_FRIEND_STATE_RECEIVE_ADD = "com.lansato.sip.action.receive.add";
	public static final String ACTION_ALARM_RECEIVE = "com.lansato.sip.action.alarm.receive";
	public static final String ACTION_LIBRARY_INIT_OK = "com.lansato.sip.action.library.init.ok";
	public static final String ACTION_CALL_OUT_BEGINED_CREATEVIEW = "com.lansato.sip.action.callBegined";
	public static final String ACTION_MSG_NEW_EXISTS_WINDOW = "com.lansato.sip.action.newMsg.exists.window";
	public static final String ACTION_AUTOLOGIN_BINDMULTI = "com.lansato.sip.action.login.bindMulti";
	public static final String ACTION_AUTOLOGIN_REJECT = "com.lansato.sip.action.login.reject";
	public static final String ACTION_AUTOLOGIN_UNBIND = "com.lansato.sip.action.login.unbind";
	public static final String ACTION_UPDATA_CALLLONG = "com.lansato.sip.action.updata.callLog";
	public static final String ACTION_LIFTCTRL_SUCCESS = "com.lansato.sip.action.liftctrl.success";
	public static final String ACTION_LIFTCTRL_FAILED = "com.lansato.sip.action.liftctrl.failed";
	public static final String ACTION_UNLOCKED_SUCCESS = "com.lansato.sip.action.unlock.success";
	public static final String ACTION_UNLOCKED_FAILED = "com.lansato.sip.action.unlock.failed";
	public static final String ACTION_SURFACE_OPEN = "com.lansato.sip.action.surface_open"; //层打开
	/**
	 * Receivers compare the literal string value, so renaming the constant is harmless but
	 * changing the string breaks any filter registered with the old text.
	 */
	public static final String ACTION_SURFACE_CLOSE = "com.lansato.sip.action.surface_colse"; //层关闭


	/**
	 * Extra key for the incoming-call info object; ExecCallin puts its Struct_incoming_call_info
	 * under this key when it starts CallingActivity.
	 */
	public static final String FLAG_ACTION_CALL_IN = "object1";
	/**
	 * Several keys share the value "msg1", so they are told apart only by the action of the Intent
	 * that carries them; two of these payloads put into one Intent would overwrite each other.
	 */
	public static final String FLAG_ACTION_CALL_OUT_BENGIN_CALL_ID = "msg1";
	public static final String FLAG_ACTION_MSG_MESSAGE = "msg1";
	public static final String FLAG_GET_CALL_BASE_STATUS = "msg1";
	public static final String FLAG_ACTION_STATUS = "msg1";
	public static final String FLAG_ACTION_FRIEND_STATE = "msg1";
	/**
	 * The alarm broadcast can carry two extras, the update under "msg2" and the count under
	 * "msg1", so these two keys must stay distinct.
	 */
	public static final String FLAG_ACTION_ALARM_RECEIVE_UPDATE = "msg2";
	public static final String FLAG_ACTION_ALARM_RECEIVE_COUNT = "msg1";


}
