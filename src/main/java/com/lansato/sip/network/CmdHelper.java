/*
 * Serializes commands for a SIP engine and sends them as UDP datagrams from one background thread.
 * Each static command method fills a Protocol with a CmdID and a payload, has
 * ProtocolAdapter.buildDatas turn it into a byte frame, and hands that frame to add(). add()
 * appends the frame to a shared FIFO and wakes the worker. The worker is started by getInstance()
 * on first use; it takes frames in arrival order and passes each to UdpHelper.sendUDP, so callers
 * never do the send themselves. Payloads take one of four shapes: empty, an int or short packed by
 * ProtocolAdapter, a string's bytes, or a struct's toBytes() output. stopThis() ends the worker.
 */
package com.lansato.sip.network;

import android.util.Log;

import com.lansato.sip.struct.Struct_agent_info;
import com.lansato.sip.struct.Struct_auth_info;
import com.lansato.sip.struct.Struct_direct_call_info;
import com.lansato.sip.struct.Struct_display_name_info;
import com.lansato.sip.struct.Struct_proxy_info;
import com.lansato.sip.struct.Struct_transfer_call_info;
import com.lansato.sip.struct.Struct_video_size_info;
import com.lansato.sip.struct.Struct_wrt_friend_info;
import com.lansato.sip.struct.Struct_wrt_holdon;
import com.lansato.sip.struct.Struct_wrt_instant_message;
import com.lansato.sip.struct.Struct_wrt_sub_pub_event_info;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Both Thread and queue owner. Its only constructor is private and no method creates a second
 * instance, so the one obtained through getInstance() is in practice every instance2 argument
 * passed to the static command methods.
 */
public class CmdHelper extends Thread {
    /**
     * Created lazily on the first getInstance() call and never cleared in this class, so a call
     * after stopThis() returns the same Thread object rather than a new worker.
     */
    private static CmdHelper instance = null;
    /**
     * Frames waiting to be sent, oldest first. Caller threads append through add(), while run() is
     * the only code that removes from the list. Collections.synchronizedList makes each single
     * call atomic across those threads.
     */
    private List<byte[]> datasList = Collections.synchronizedList(new LinkedList<byte[]>());
    public static final int SIP_TRANSPORTS_TCP = 2; // SIP transport types
    public static final int SIP_TRANSPORTS_TLS = 3;
    public static final int SIP_TRANSPORTS_UDP = 1;
    public static final int SIP_TALK_DEVICE = 0;
    public static final int SIP_SMARTGATE_DEVICE = 20;
    public static final int SIP_IPCAM_DEVICE = 40;

    /**
     * The thread is started right after construction, so the caller receives a worker that is
     * already running and will wait for frames.
     */
    public static CmdHelper getInstance() {
        if (instance == null) {
            instance = new CmdHelper();
            instance.start();
        }
        return instance;
    }

    private CmdHelper() {
    }

    /**
     * The frame is appended outside the lock, and the notify happens under it, because notify()
     * throws IllegalMonitorStateException unless the caller holds this object's monitor. A notify
     * that arrives while the worker is busy sending wakes no one, which does no harm because the
     * worker checks isEmpty() again before its next wait.
     */
    public void add(byte[] datas) {
        datasList.add(datas);
        synchronized (this) {
            notify();
        }
    }

    /**
     * interrupt() makes a wait() in progress throw InterruptedException, and the while test in
     * run() catches an interrupt that lands during a send. Frames still in the list when the loop
     * ends are not sent.
     */
    public void stopThis() {
        interrupt();
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void run() {
        // No Runnable was passed to the Thread constructor, so this call does nothing and the loop
        // below is the whole body of the thread.
        super.run();
        while (!currentThread().isInterrupted()) {
            // Waits only when nothing is queued, so frames added while a send was in progress go
            // out without another notify. The check runs inside the lock, so add() cannot notify
            // between this check and wait().
            synchronized (this) {
                if (datasList.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // Catching the exception clears the interrupt flag, so the break, not the
                        // while test, is what ends the loop on this path.
                        e.printStackTrace();
                        break;
                    }
                }
            }
            // The list is empty here only when a wait ended without a frame arriving, as with the
            // notify from stopThis(). The loop then exits rather than reading index 0 of an empty
            // list.
            if (datasList.size() == 0) {
                break;
            }
            // Reading and then removing index 0 are two separate calls rather than one atomic
            // step. This still works because run() is the only remover and add() only appends at
            // the tail, so the head cannot change between the two calls.
            byte[] datas = datasList.get(0);
            datasList.remove(0);
            try {
                // Sends happen on this worker thread one frame at a time, so frames leave in the
                // order add() received them.
                UdpHelper.sendUDP(datas);
            } catch (IOException e) {
                // A failed send is only logged. The frame has already been removed, so it is not
                // retried, and the loop moves on to the next frame.
                e.printStackTrace();
            }
        }
    }

    /**
     * The username's bytes form the whole payload. They are encoded with the platform default
     * charset (UTF-8 on Android) and carry no terminator. A null username throws
     * NullPointerException before anything is queued.
     */
    public static void CALL_CMD(CmdHelper instance2, String username) {

        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.CALL_CMD);
        byte[] datas = username.getBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The payload is the Struct_direct_call_info bytes followed directly by int2bs(userid), with
     * no separator, so the receiver must know the struct's length to locate the id. Example: if
     * toBytes() returns N bytes, the user id starts at offset N, and resultdata is N plus the
     * length of the int2bs output.
     */
    public static void DIRECT_CALL_CMD(CmdHelper instance2, String username, String ip, int port, int userid) {

        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.DIRECT_CALL_CMD);
        Struct_direct_call_info direct_call_info = new Struct_direct_call_info();
        direct_call_info.setUsername(username);
        direct_call_info.setIp(ip);
        direct_call_info.setPort(port);
        byte[] datas = direct_call_info.toBytes();
        // the user id follows the call info struct
        byte[] bs = ProtocolAdapter.int2bs(userid);
        byte[] resultdata = new byte[datas.length + bs.length];
        System.arraycopy(datas, 0, resultdata, 0, datas.length);
        System.arraycopy(bs, 0, resultdata, datas.length, bs.length);

        protocol.setDatas(resultdata);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The caller builds the Struct_wrt_holdon, and its toBytes() output is sent unchanged as the
     * payload.
     */
    public static void HOLDON_CMD(CmdHelper instance2, Struct_wrt_holdon holdon) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.HOLDON_CMD);
        byte[] bs = holdon.toBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The id is logged at error level on every call and then sent as its int2bs encoding.
     */
    public static void HANGUP_CMD(CmdHelper instance2, int userid) {
        Log.e("SipCmd", "userid:" + userid);
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.HANGUP_CMD);
        byte[] bs = ProtocolAdapter.int2bs(userid);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Transfers by username. Only username and callid are set on Struct_transfer_call_info; no
     * nested call info is attached.
     */
    public static void TRANSFER_CALL_CMD(CmdHelper instance2, String username, int callid) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.TRANSFER_CALL_CMD);
        Struct_transfer_call_info redirect_call_info = new Struct_transfer_call_info();
        redirect_call_info.setUsername(username);
        redirect_call_info.setCallid(callid);
        byte[] bs = redirect_call_info.toBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Transfers to an address. The target username, ip and port go into a nested
     * Struct_direct_call_info, while the outer struct's username is set to null. Both overloads
     * send the same CmdID, so the receiver can tell them apart only by the bytes toBytes() wrote.
     */
    public static void TRANSFER_CALL_CMD(CmdHelper instance2, String username, String ip, int port, int callid) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.TRANSFER_CALL_CMD);
        Struct_direct_call_info direct_call_info = new Struct_direct_call_info();
        direct_call_info.setUsername(username);
        direct_call_info.setIp(ip);
        direct_call_info.setPort(port);
        Struct_transfer_call_info redirect_call_info = new Struct_transfer_call_info();
        redirect_call_info.setUsername(null);
        redirect_call_info.setCallid(callid);
        redirect_call_info.setCallinfo(direct_call_info);

        byte[] bs = redirect_call_info.toBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Pauses a single call, named by its call id as an int payload. PAUSE_ALL_CALL_CMD below takes
     * no id.
     */
    public static void PAUSE_CALL_CMD(CmdHelper instance2, int callid) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.PAUSE_CALL_CMD);
        byte[] bs = ProtocolAdapter.int2bs(callid);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The command id alone carries the meaning, and the payload is a zero-length array rather than
     * null. Every command in this class that takes no argument builds its payload this way.
     */
    public static void PAUSE_ALL_CALL_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.PAUSE_ALL_CALL_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Counterpart of PAUSE_CALL_CMD, with the same int call-id payload.
     */
    public static void RESUME_CALL_CMD(CmdHelper instance2, int callid) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.RESUME_CALL_CMD);
        byte[] bs = ProtocolAdapter.int2bs(callid);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void UPDATE_CALL_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.UPDATE_CALL_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void TERMINATE_ALL_CALL_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.TERMINATE_ALL_CALL_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The value is passed through int2bs as given, as in the other int-argument setters below. No
     * range is checked here, so any int, including a negative one, is sent.
     */
    public static void SET_INCOMING_CALL_TIMEOUT_CMD(CmdHelper instance2, int value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_INCOMING_CALL_TIMEOUT_CMD);
        byte[] bs = ProtocolAdapter.int2bs(value);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_AUTO_ANSWER_CMD(CmdHelper instance2, int value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_AUTO_ANSWER_CMD);
        byte[] bs = ProtocolAdapter.int2bs(value);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_CURRETN_DISPLAY_CALL_ID_CMD(CmdHelper instance2, int value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_CURRETN_DISPLAY_CALL_ID_CMD);
        byte[] bs = ProtocolAdapter.int2bs(value);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_RECEIVE_MAX_CALLS_CMD(CmdHelper instance2, int value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_RECEIVE_MAX_CALLS_CMD);
        byte[] bs = ProtocolAdapter.int2bs(value);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * windowID becomes chatroomptr, msgId becomes userdata, and msglen is taken from msg.length(),
     * which counts UTF-16 chars. A null msg throws NullPointerException at msg.length() before
     * anything is queued. url is passed through as given.
     */
    public static void SEND_MESSAGE_CMD(CmdHelper instance2, int windowID, int msgId, String msg, String url) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SEND_MESSAGE_CMD);
        Struct_wrt_instant_message instant_message = new Struct_wrt_instant_message();
        instant_message.setChatroomptr(windowID);
        instant_message.setUserdata(msgId);
        instant_message.setMsglen(msg.length());
        instant_message.setMsg(msg);
        instant_message.setUrl(url);
        byte[] datas = instant_message.toBytes();
        protocol.setDatas(datas);
        // The Protocol is logged at error level through its toString() before it is queued.
        Log.e("SipCmd", "protocol:" + protocol);

        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The three strings go into Struct_auth_info unchanged and are sent in that struct's toBytes()
     * form.
     */
    public static void SET_AUTH_CMD(CmdHelper instance2, String username, String userid, String password) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_AUTH_CMD);
        Struct_auth_info auth_info = new Struct_auth_info();
        auth_info.setUsername(username);
        auth_info.setUserid(userid);
        auth_info.setPassword(password);
        byte[] datas = auth_info.toBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The display name and username travel together in one Struct_display_name_info, so a single
     * command sets both.
     */
    public static void SET_DISPLAY_NAME_CMD(CmdHelper instance2, String displayname, String username) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_DISPLAY_NAME_CMD);
        Struct_display_name_info display_name_info = new Struct_display_name_info();
        display_name_info.setDisplayName(displayname);
        display_name_info.setUsername(username);
        byte[] datas = display_name_info.toBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * type_Server becomes the struct's type field and type_Transports its protocol field. The
     * outbound proxy ip and port travel in the same struct, so one command sets both the proxy and
     * the outbound proxy.
     */
    public static void SET_PROXY_SERVER_CMD(CmdHelper instance2, int type_Server,
                                            int type_Transports, String ip, int port, String outboundproxy_ip, int outboundproxy_port) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_PROXY_SERVER_CMD);
        Struct_proxy_info proxy_info = new Struct_proxy_info();
        proxy_info.setType(type_Server);
        proxy_info.setProtocol(type_Transports);
        proxy_info.setIp(ip);
        proxy_info.setPort(port);
        proxy_info.setOutboundproxy_ip(outboundproxy_ip);
        proxy_info.setOutboundproxy_port(outboundproxy_port);
        byte[] datas = proxy_info.toBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Registration is switched on and off by this command and the one below, both with empty
     * payloads. The on or off state is held by the receiver, not recorded here.
     */
    public static void SET_REGISTER_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_REGISTER_ENABLE_CMD);
        byte[] datas = new byte[0];
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_REGISTER_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_REGISTER_DISABLE_CMD);
        byte[] datas = new byte[0];
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The timer is sent as the int2bs encoding of the raw value; nothing here converts or bounds
     * it.
     */
    public static void SET_REGISTER_EXPIRES_CMD(CmdHelper instance2, int timer) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_REGISTER_EXPIRES_CMD);
        byte[] datas = ProtocolAdapter.int2bs(timer);
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Adding and deleting a friend build the same Struct_wrt_friend_info from the same four
     * fields. Only the CmdID differs, and the delete variant names the domain argument host.
     */
    public static void SET_ADD_FRIEND_CMD(CmdHelper instance2, String displayname,
                                          String username, String domain, int state) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_ADD_FRIEND_CMD);
        Struct_wrt_friend_info info = new Struct_wrt_friend_info();
        info.setDisplayname(displayname);
        info.setUsername(username);
        info.setDomain(domain);
        info.setStatus(state);
        protocol.setDatas(info.toBytes());
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_DEL_FRIEND_CMD(CmdHelper instance2, String displayname,
                                          String username, String host, int status) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_DEL_FRIEND_CMD);
        Struct_wrt_friend_info info = new Struct_wrt_friend_info();
        info.setDisplayname(displayname);
        info.setUsername(username);
        info.setDomain(host);
        info.setStatus(status);
        protocol.setDatas(info.toBytes());
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The state is sent as an int through int2bs, unchecked.
     */
    public static void SET_MY_STATE_CMD(CmdHelper instance2, int state) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_MY_STATE_CMD);
        byte[] datas = ProtocolAdapter.int2bs(state);
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Clears temporary subscriptions with an empty payload.
     */
    public static void SET_CLEAR_TEMP_SUBSCRIBE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_CLEAR_TEMP_SUBSCRIBE_CMD);
        byte[] datas = new byte[0];
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Unlike SET_PROXY_SERVER_CMD, this method takes a ready-made Struct_proxy_info from the
     * caller. The entry to delete is therefore described in the same struct layout used when
     * adding it.
     */
    public static void SET_DEL_PROXY_SERVER_CMD(CmdHelper instance2, Struct_proxy_info proxyInfo) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_DEL_PROXY_SERVER_CMD);
        byte[] bs = proxyInfo.toBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Removes every proxy entry at once, so no struct is needed and the payload is empty.
     */
    public static void SET_CLEAR_PROXY_SERVER_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_CLEAR_PROXY_SERVER_CMD);
        byte[] datas = new byte[0];
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Video, preview, self view, audio, audio recording, logging and IPv6 each have an enable and
     * a disable command, all with empty payloads. Which one was sent last is not remembered in
     * this class.
     */
    public static void SET_VIDEO_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_ENABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_VIDEO_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_VIDEO_PREVIEW_EANBLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_PREVIEW_EANBLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_VIDEO_PREVIEW_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_PREVIEW_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_AUDIO_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_AUDIO_ENABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_AUDIO_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_AUDIO_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * File paths are sent as the raw string bytes with no trailing zero, unlike
     * SET_STUN_SERVER_CMD. The same holds for the other file, name and address string setters
     * below, and a null string throws NullPointerException at getBytes().
     */
    public static void SET_LOCAL_RING_FILE_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_LOCAL_RING_FILE_CMD);
        byte[] bs = value.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_RING_BACK_FILE_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_RING_BACK_FILE_CMD);
        byte[] bs = value.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Width and height are serialized by Struct_video_size_info.
     */
    public static void SET_VIDEO_SIZE_BY_WH_CMD(CmdHelper instance2, int w, int h) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_SIZE_BY_WH_CMD);
        Struct_video_size_info info = new Struct_video_size_info();
        info.setW(w);
        info.setH(h);
        protocol.setDatas(info.toBytes());
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Chooses the video size by a name string rather than by the width and height used in
     * SET_VIDEO_SIZE_BY_WH_CMD above.
     */
    public static void SET_VIDEO_SIZE_BY_NAME_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_SIZE_BY_NAME_CMD);
        byte[] datas = value.getBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_VIDEO_SELF_VIEW_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_SELF_VIEW_ENABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_VIDEO_SELF_VIEW_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_SELF_VIEW_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The static picture path follows the same raw-bytes rule as the ring file setters.
     */
    public static void SET_VIDEO_STATIC_PICTURE_FILE_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_STATIC_PICTURE_FILE_CMD);
        byte[] bs = value.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_RECORD_AUDIO_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_RECORD_AUDIO_ENABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_RECORD_AUDIO_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_RECORD_AUDIO_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Both record file setters send the path bytes with no terminator.
     */
    public static void SET_RECORD_PLAY_FILE_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_RECORD_PLAY_FILE_CMD);
        byte[] bs = value.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_RECORD_SAVE_FILE_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_RECORD_SAVE_FILE_CMD);
        byte[] bs = value.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The camera index is sent through int2bs as given.
     */
    public static void SET_VIDEO_DEVICE_CMD(CmdHelper instance2, int camera) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_DEVICE_CMD);
        byte[] bs = ProtocolAdapter.int2bs(camera);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_LOG_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_LOG_ENABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_LOG_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_LOG_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The log path is sent as raw bytes. Turning logging on or off is done by the separate enable
     * and disable commands above.
     */
    public static void SET_LOG_TO_FILE_CMD(CmdHelper instance2, String value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_LOG_TO_FILE_CMD);
        byte[] bs = value.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Starts calibration with an empty payload. Any result does not come back through this class,
     * which only sends frames.
     */
    public static void SET_START_EC_CALIBRATION(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_START_EC_CALIBRATION);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The agent name and version are packed together by Struct_agent_info.toBytes().
     */
    public static void SET_USER_AGENT_CMD(CmdHelper instance2, String agentName, String version) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_USER_AGENT_CMD);
        Struct_agent_info info = new Struct_agent_info();
        info.setAgentName(agentName);
        info.setVersion(version);
        protocol.setDatas(info.toBytes());
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_IPV6_ENABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_IPV6_ENABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_IPV6_DISABLE_CMD(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_IPV6_DISABLE_CMD);
        byte[] bs = new byte[0];
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The RTP ports and the SIP port go through short2bs rather than int2bs, so their payload uses
     * ProtocolAdapter's short encoding. The int argument is handed to short2bs unchanged.
     */
    public static void SET_AUDIO_RTP_PORT_CMD(CmdHelper instance2, int port) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_AUDIO_RTP_PORT_CMD);
        byte[] bs = ProtocolAdapter.short2bs(port);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Jitter compensation is an int payload, unlike the short-encoded ports on either side of it.
     */
    public static void SET_AUDIO_JITTCOMP_CMD(CmdHelper instance2, int jittcomp) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_AUDIO_JITTCOMP_CMD);
        byte[] bs = ProtocolAdapter.int2bs(jittcomp);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_VIDEO_RTP_PORT_CMD(CmdHelper instance2, int port) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_VIDEO_RTP_PORT_CMD);
        byte[] bs = ProtocolAdapter.short2bs(port);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_SIP_PORT_CMD(CmdHelper instance2, int port) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_SIP_PORT_CMD);
        byte[] bs = ProtocolAdapter.short2bs(port);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The transport flag goes through int2bs, not short2bs like the port command above. Nothing
     * here checks it against the SIP_TRANSPORTS_* constants.
     */
    public static void SET_SIP_TRANSPORTS_CMD(CmdHelper instance2, int Flag) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_SIP_TRANSPORTS_CMD);
        byte[] datas = ProtocolAdapter.int2bs(Flag);
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The gateway address is sent as its string bytes with no terminator.
     */
    public static void SET_IPV4_DEFAULT_GATEWAY_CMD(CmdHelper instance2, String ip) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_IPV4_DEFAULT_GATEWAY_CMD);
        byte[] bs = ip.getBytes();
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * An empty name sends a zero-length payload, which is a different frame from a single zero
     * byte. A null stunServer throws NullPointerException at equals() before anything is queued.
     */
    public static void SET_STUN_SERVER_CMD(CmdHelper instance2, String stunServer) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_STUN_SERVER_CMD);
        if (stunServer.equals("")) {
            byte[] bs = new byte[0];
            protocol.setDatas(bs);
        } else {
            // one extra zero byte terminates the string
            byte[] stunServerBytes = stunServer.getBytes();
            // New Java arrays are zero-filled, so leaving the last slot untouched is what writes
            // the terminator. Example: "abc" gives 3 bytes, resultData is 4 bytes long, and
            // resultData[3] stays 0.
            byte[] resultData = new byte[stunServerBytes.length + 1];
            System.arraycopy(stunServerBytes, 0, resultData, 0, stunServerBytes.length);
            protocol.setDatas(resultData);
        }
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Upload and download bandwidth limits are set by this command and the next, each as an int
     * through int2bs.
     */
    public static void SET_UPLOAD_BANDWIDTH_CMD(CmdHelper instance2, int uploadBandwidth) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_UPLOAD_BANDWIDTH_CMD);
        byte[] bs = ProtocolAdapter.int2bs(uploadBandwidth);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_DOWNLOAD_BANDWIDTH_CMD(CmdHelper instance2, int downloadBandwidth) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_DOWNLOAD_BANDWIDTH_CMD);
        byte[] bs = ProtocolAdapter.int2bs(downloadBandwidth);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The GET_* bandwidth commands still send their int argument as the payload, encoded exactly
     * like the SET_* pair above. Any reply does not arrive through this class.
     */
    public static void GET_UPLOAD_BANDWIDTH_CMD(CmdHelper instance2, int uploadBandwidth) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.GET_UPLOAD_BANDWIDTH_CMD);
        byte[] bs = ProtocolAdapter.int2bs(uploadBandwidth);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void GET_DOWNLOAD_BANDWIDTH_CMD(CmdHelper instance2, int downloadBandwidth) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.GET_DOWNLOAD_BANDWIDTH_CMD);
        byte[] bs = ProtocolAdapter.int2bs(downloadBandwidth);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Requests call status with an empty payload. Like every method here it returns nothing,
     * because this class only queues outgoing frames.
     */
    public static void GET_CALL_BASE_STATUS(CmdHelper instance2) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.GET_CALL_BASE_STATUS);
        protocol.setDatas(new byte[0]);
        instance2.add(ProtocolAdapter.buildDatas(protocol));

    }

    /**
     * The value goes through int2bs as given, with no check that it is limited to any particular
     * choices.
     */
    public static void SET_180_OR_183_CMD(CmdHelper instance2, int value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_180_OR_183_CMD);
        byte[] bs = ProtocolAdapter.int2bs(value);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The keep-alive value is sent as an unchecked int.
     */
    public static void SET_NET_KEEP_ALIVE_CMD(CmdHelper instance2, int value) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_NET_KEEP_ALIVE_CMD);
        byte[] bs = ProtocolAdapter.int2bs(value);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The CA file path is sent as raw string bytes with no terminator.
     */
    public static void SET_TLS_CA_FILE_PATH(CmdHelper instance2, String fileName) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_TLS_CA_FILE_PATH);
        byte[] datas = fileName.getBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The type is sent as given through int2bs. Nothing here compares it with the SIP_*_DEVICE
     * constants declared above.
     */
    public static void SET_DEVICE_TYPE(CmdHelper instance2, int type) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_DEVICE_TYPE);
        byte[] bs = ProtocolAdapter.int2bs(type);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * The alarm type is an int payload, encoded the same way as the device type.
     */
    public static void SET_PROCESS_ALARM(CmdHelper instance2, int type) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_PROCESS_ALARM);
        byte[] bs = ProtocolAdapter.int2bs(type);
        protocol.setDatas(bs);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    /**
     * Subscribe and publish take the same Struct_wrt_sub_pub_event_info, filled by the caller, and
     * differ only in their CmdID.
     */
    public static void SET_SUBSCRIBER_EVENT(CmdHelper instance2, Struct_wrt_sub_pub_event_info info) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_SUBSCRIBER_EVENT);
        byte[] datas = info.toBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

    public static void SET_PUBLIC_EVENT(CmdHelper instance2, Struct_wrt_sub_pub_event_info info) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_PUBLIC_EVENT);
        byte[] datas = info.toBytes();
        protocol.setDatas(datas);
        instance2.add(ProtocolAdapter.buildDatas(protocol));
    }

}
