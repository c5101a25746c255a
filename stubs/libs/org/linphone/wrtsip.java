/*
 * Stand-in for the native SIP engine org.linphone.wrtsip (a JNI library in the product) and for
 * the door station at the far end. It is not a SIP stack. The static calls keep plain state:
 * codec lists, chat rooms and window ids. wrtsipopen starts a daemon thread that speaks the
 * engine's loopback UDP protocol. It takes the app's "WRTI" frames (id and total length are
 * little-endian ints) on 127.0.0.1:20191. It answers on 127.0.0.1:20193 with register state,
 * call progress, echoed chat messages, call status and subscription status, always with full
 * payloads. The door station answers calls and takes unlock and lift messages. Tests drive it
 * through ringFromDoor, hangupFromDoor, pushNotify, alarmFromDoor and the door/register fields,
 * and read registration(), doorLog and serverLog.
 */
package org.linphone;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class wrtsip {

	private static final int ENGINE_PORT = 20191, APP_PORT = 20193, DATAGRAM = 1024;
	// app -> engine (CmdID)
	private static final int CALL = 0x1001, HOLDON = 0x1003, HANGUP = 0x1004, PAUSE_CALL = 0x1007,
			RESUME_CALL = 0x1009, SEND_MESSAGE = 0x1010, AUTH = 0x2002, DISPLAY_NAME = 0x2003,
			PROXY_SERVER = 0x2004, CLEAR_PROXY_SERVER = 0x200E, GET_CALL_BASE_STATUS = 0x500F,
			SUBSCRIBER_EVENT = 0x6002, ADD_FRIEND = 0x2008, DEL_FRIEND = 0x2009, PROCESS_ALARM = 0x6001;
	// engine -> app (MsgID)
	private static final int INCOMING_CALL = 0x100001, OUTGOING_CALL_INIT = 0x100002, CALL_END = 0x100003,
			CALL_RESUMING = 0x100004, CALL_MEDIA_RUNNING = 0x100005, CALL_PAUSE = 0x100006,
			OUTGOING_CALL_RINGING = 0x10000b, OUTGOING_CALL_ANSWERED = 0x10000d, DISPLAY_STATUS = 0x10000e,
			MESSAGE_RECEIVED = 0x100010, OPEN_VIDEO_WINDOW = 0x100011, CLOSE_VIDEO_WINDOW = 0x100012,
			REGISTER_STATE = 0x100013, CALL_STATUS = 0x100014, ALARM_RECEIVED = 0x100018, SUB_PUB_NOTIFY_STATUS = 0x10001a;

	/** The SIP server accepts registrations (false: REGISTER_STATE res 0, as for any other server address). */
	public static volatile boolean registerOk = true;
	/** The door station is reachable (false: calls end with "Not Found", messages get status 3). */
	public static volatile boolean doorOnline = true;
	/** The SIP server (host:port) that accepts registrations: the W_TALK address stubs/server gives at login. */
	public static volatile String sipServer = "203.0.113.20:5060";
	/** Time the SIP server takes to answer a registration. */
	public static volatile long registerAnswerMs = 600;
	/** Delay before the door station answers an outgoing call; below 0 it never answers. */
	public static volatile long doorAnswerMs = 300;
	/** What the door station received: "<chat room uri> <message>", "call <id> <number>" and "unlock call <id> <number>". */
	public static final List<String> doorLog = Collections.synchronizedList(new ArrayList<String>());
	/** What the SIP/alarm server was told: "friend add|del <username> <status>" and "alarm <15 arm|16 disarm>". */
	public static final List<String> serverLog = Collections.synchronizedList(new ArrayList<String>());

	// Codec table; a codec's handle is its index + 1. Entries are "mime rate channels".
	private static final String[] CODECS = { "H264 90000 1", "VP8 90000 1", "MP4V-ES 90000 1",
			"PCMU 8000 1", "PCMA 8000 1", "G729 8000 1", "speex 16000 1", "opus 48000 2" };
	private static final List<Long> videoCodecs = new ArrayList<Long>(Arrays.asList(1L, 2L, 3L));
	private static final List<Long> audioCodecs = new ArrayList<Long>(Arrays.asList(4L, 5L, 6L, 7L, 8L));
	private static final boolean[] enabled = { false, true, true, true, true, true, true, true, true };

	private static DatagramSocket socket;
	private static Timer timer;
	private static String authUser = "", authPassword = "", proxyHost;
	private static int proxyPort;
	private static boolean registered;
	private static int nextId = 1;
	private static final Map<Integer, String> rooms = new HashMap<Integer, String>();
	private static final Map<Integer, String> calls = new HashMap<Integer, String>();
	private static final Set<Integer> mediaCalls = new HashSet<Integer>();
	private static final Set<String> subscriptions = new HashSet<String>();
	private static Object videoWindow, previewWindow, powerManager;

	// ---- life cycle ----

	/** Binds 127.0.0.1:20191 and starts the engine thread (once; later calls do nothing). */
	public static synchronized void wrtsipopen(String config, String factoryConfig, int flags) {
		if (socket != null) {
			return;
		}
		try {
			final DatagramSocket s = new DatagramSocket(null);
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress("127.0.0.1", ENGINE_PORT));
			socket = s;
			Thread t = new Thread("wrtsip-engine") {
				@Override
				public void run() {
					byte[] buf = new byte[65536];
					while (!s.isClosed()) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						try {
							s.receive(p);
						} catch (Exception e) {
							break;
						}
						received(Arrays.copyOf(p.getData(), p.getLength()));
					}
				}
			};
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			System.err.println("wrtsip: cannot bind " + ENGINE_PORT + ": " + e);
		}
	}

	public static void wrtsipstart() {
		wrtsipopen(null, null, 0);
	}

	/** The native main loop step; the engine thread does the work here. */
	public static void wrtsiprunloop() {
	}

	public static synchronized void wrtsipclose() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		registered = false;
		proxyHost = null;
		calls.clear();
		mediaCalls.clear();
		subscriptions.clear();
	}

	public static synchronized void wrtsipdestroy() {
		wrtsipclose();
		rooms.clear();
	}

	public static synchronized void setAndroidPowerManager(Object pm) {
		powerManager = pm;
	}

	public static synchronized void wrtsipvideowindowid(Object window) {
		videoWindow = window;
	}

	public static synchronized void wrtsippreviewwindowid(Object window) {
		previewWindow = window;
	}

	// ---- codecs ----

	public static synchronized long[] wrtsipgetvideocodecs() {
		return toArray(videoCodecs);
	}

	public static synchronized long[] wrtsipgetaudiocodecs() {
		return toArray(audioCodecs);
	}

	public static String wrtsipfindpayloadtypemime(long codec) {
		return field(codec, 0);
	}

	public static int wrtsipfindpayloadtyperate(long codec) {
		return Integer.parseInt(field(codec, 1));
	}

	public static int wrtsipfindpayloadtypechannels(long codec) {
		return Integer.parseInt(field(codec, 2));
	}

	public static synchronized int wrtsipenabledpayload2(long codec, int enable) {
		enabled[(int) codec] = enable != 0;
		return 0;
	}

	/** Moves a codec towards the front of its list by step places (negative: towards the end). */
	public static synchronized int wrtsipcodecsmove(long codec, int step) {
		List<Long> list = videoCodecs.contains(codec) ? videoCodecs : audioCodecs;
		int from = list.indexOf(codec);
		if (from < 0) {
			return -1;
		}
		list.remove(from);
		list.add(Math.max(0, Math.min(list.size(), from - step)), codec);
		return 0;
	}

	// ---- chat rooms and in-call unlock ----

	/** The chat room of sipUri (the same handle while it is open). */
	public static synchronized long wrtsipcreatechatroom(String sipUri) {
		for (Map.Entry<Integer, String> room : rooms.entrySet()) {
			if (room.getValue().equals(sipUri)) {
				return room.getKey();
			}
		}
		int id = nextId++;
		rooms.put(id, sipUri);
		return id;
	}

	public static synchronized void wrtsipdestroychatroom(long room) {
		rooms.remove((int) room);
	}

	/** Opens the door of the station in call callId; 0 done, -1 no such call. */
	public static synchronized int wrtsipunlock(int callId) {
		if (!calls.containsKey(callId) || !doorOnline) {
			return -1;
		}
		doorLog.add("unlock call " + callId + " " + calls.get(callId));
		return 0;
	}

	// ---- door station side, for tests ----

	/** The door station sipNumber calls the app: MSGID_INCOMING_CALL. Returns the call id. */
	public static int ringFromDoor(String sipNumber) {
		return ringFromDoor(sipNumber, sipNumber);
	}

	public static synchronized int ringFromDoor(String sipNumber, String displayName) {
		int id = nextId++;
		calls.put(id, sipNumber);
		send(INCOMING_CALL, cat(i32(id), fixed(displayName, 64), fixed(sipNumber, 64)));
		return id;
	}

	/** Who the engine is registered as, "<user>@<host>:<port>", or null while not registered. */
	public static synchronized String registration() {
		return registered ? authUser + "@" + proxyHost + ":" + proxyPort : null;
	}

	/** The door station hangs up call callId. */
	public static synchronized void hangupFromDoor(int callId) {
		endCall(callId);
	}

	/** An alarm station reports an alarm: MSGID_ALARM_RECEIVED with the alarm XML (handled by ProcessorAlarm). */
	public static synchronized void alarmFromDoor(String xml) {
		send(ALARM_RECEIVED, xml.getBytes(Charset.forName("UTF-8")));
	}

	/** A W_MSG notification carrying push message ids (handled by PushMsgManager). */
	public static synchronized void pushNotify(int... msgIds) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < msgIds.length; i++) {
			ids.append(i == 0 ? "" : ",").append(msgIds[i]);
		}
		notifyStatus("W_MSG", 0, 2, "message+json", "{\"msgid\":[" + ids + "]}");
	}

	// ---- engine thread ----

	private static void received(byte[] d) {
		ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
		int i = 0;
		while (i + 12 <= d.length) {
			if (d[i] != 'W' || d[i + 1] != 'R' || d[i + 2] != 'T' || d[i + 3] != 'I') {
				i++;
				continue;
			}
			int id = b.getInt(i + 4), len = b.getInt(i + 8);
			if (len < 12 || i + len > d.length) {
				return;
			}
			try {
				handle(id, ByteBuffer.wrap(Arrays.copyOfRange(d, i + 12, i + len)).order(ByteOrder.LITTLE_ENDIAN));
			} catch (RuntimeException e) {
				System.err.println("wrtsip: bad frame " + Integer.toHexString(id) + ": " + e);
			}
			i += len;
		}
	}

	private static synchronized void handle(int id, ByteBuffer p) {
		switch (id) {
		case AUTH:
			String user = str(p, 0, 64), password = str(p, 128, 64);
			boolean changed = !user.equals(authUser) || !password.equals(authPassword);
			authUser = user;
			authPassword = password;
			if (changed && proxyHost != null) {
				register();
			}
			break;
		case DISPLAY_NAME:
			// Only the identity shown to the callee; no re-registration.
			break;
		case PROXY_SERVER:
			if (p.limit() >= 144 && str(p, 8, 64).length() > 0) {
				proxyHost = str(p, 8, 64);
				proxyPort = p.getInt(72);
				register();
			}
			break;
		case CLEAR_PROXY_SERVER:
			if (proxyHost != null) {
				send(REGISTER_STATE, cat(fixed(domain(), 64), i32(2)));
			}
			proxyHost = null;
			registered = false;
			break;
		case CALL:
			call(str(p, 0, p.limit()));
			break;
		case HOLDON:
			int callId = p.getInt(0);
			if (calls.containsKey(callId)) {
				send(CALL_MEDIA_RUNNING, i32(callId));
				if (p.getInt(4) == 1) {
					mediaCalls.add(callId);
					send(OPEN_VIDEO_WINDOW, i32(callId));
				}
			}
			break;
		case HANGUP:
			endCall(p.getInt(0));
			break;
		case PAUSE_CALL:
		case RESUME_CALL:
			if (calls.containsKey(p.getInt(0))) {
				send(id == PAUSE_CALL ? CALL_PAUSE : CALL_RESUMING, i32(p.getInt(0)));
			}
			break;
		case SEND_MESSAGE:
			message(p);
			break;
		case GET_CALL_BASE_STATUS:
			send(CALL_STATUS, callStatus());
			break;
		case ADD_FRIEND:
		case DEL_FRIEND:
			serverLog.add("friend " + (id == ADD_FRIEND ? "add " : "del ") + str(p, 64, 64) + " " + p.getInt(192));
			break;
		case PROCESS_ALARM:
			serverLog.add("alarm " + p.getInt(0));
			break;
		case SUBSCRIBER_EVENT:
			String event = str(p, 64, 64);
			if (registered) {
				subscriptions.add(event);
				notifyStatus(event, 2, 0, str(p, 192, 64), "");
			} else {
				notifyStatus(event, -1, -1, str(p, 192, 64), "");
			}
			break;
		default:
			// settings (codec, media, log, transport...) have no answer
		}
	}

	/** The SIP server's answer to a REGISTER comes this long after the proxy or account is set. */
	private static void register() {
		registered = false;
		final String host = proxyHost, user = authUser;
		final int port = proxyPort;
		timer().schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (wrtsip.class) {
					if (host.equals(proxyHost) && port == proxyPort && user.equals(authUser)) {
						registered = registerOk && user.length() > 0 && (host + ":" + port).equals(sipServer);
						send(REGISTER_STATE, cat(fixed(domain(), 64), i32(registered ? 1 : 0)));
					}
				}
			}
		}, registerAnswerMs);
	}

	private static String domain() {
		return "sip:" + proxyHost + ":" + proxyPort;
	}

	private static void call(String number) {
		final int id = nextId++;
		calls.put(id, number);
		send(OUTGOING_CALL_INIT, i32(id));
		if (!registered || !doorOnline) {
			send(DISPLAY_STATUS, "Not Found".getBytes());
			endCall(id);
			return;
		}
		doorLog.add("call " + id + " " + number);
		send(OUTGOING_CALL_RINGING, i32(id));
		if (doorAnswerMs >= 0) {
			timer().schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (wrtsip.class) {
						if (calls.containsKey(id)) {
							mediaCalls.add(id);
							send(OUTGOING_CALL_ANSWERED, i32(id));
							send(OPEN_VIDEO_WINDOW, i32(id));
						}
					}
				}
			}, doorAnswerMs);
		}
	}

	private static void endCall(int id) {
		if (calls.remove(id) == null) {
			return;
		}
		if (mediaCalls.remove(id)) {
			send(CLOSE_VIDEO_WINDOW, i32(id));
		}
		send(CALL_END, i32(id));
	}

	/** Echoes an instant message: status 2 delivered to the door station, 3 not delivered. */
	private static void message(ByteBuffer p) {
		int room = p.getInt(0), userdata = p.getInt(260);
		String text = str(p, 272, p.limit() - 272);
		String uri = rooms.get(room);
		boolean delivered = uri != null && registered && doorOnline;
		if (delivered) {
			doorLog.add(uri + " " + text);
		}
		byte[] msg = text.getBytes(Charset.forName("UTF-8"));
		send(MESSAGE_RECEIVED, cat(i32(room), fixed(uri == null ? "" : uri, 256), i32(userdata),
				i32(delivered ? 2 : 3), i32(msg.length), msg));
	}

	private static byte[] callStatus() {
		String html;
		if (calls.isEmpty()) {
			html = "空闲";
		} else {
			int id = calls.keySet().iterator().next();
			html = "<font color=\"#00cc00\">通话中</font> " + calls.get(id) + "<br/>音频: " + first(audioCodecs)
					+ (mediaCalls.contains(id) ? "<br/>视频: " + first(videoCodecs) : "");
		}
		String cs = Charset.isSupported("GB2312") ? "GB2312" : "UTF-8";
		return html.getBytes(Charset.forName(cs));
	}

	private static void notifyStatus(String event, int status, int type, String subtype, String content) {
		byte[] c = content.getBytes(Charset.forName("UTF-8"));
		send(SUB_PUB_NOTIFY_STATUS, cat(fixed(event, 64), i32(status), i32(type), fixed(subtype, 64),
				i32(c.length), c));
	}

	// ---- helpers ----

	/** One frame to 127.0.0.1:20193, cut into datagrams of at most 1024 bytes (the app's buffer). */
	private static synchronized void send(int id, byte[] payload) {
		byte[] frame = cat("WRTI".getBytes(), i32(id), i32(12 + payload.length), payload);
		DatagramSocket out = null;
		try {
			out = new DatagramSocket();
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			for (int off = 0; off < frame.length; off += DATAGRAM) {
				out.send(new DatagramPacket(frame, off, Math.min(DATAGRAM, frame.length - off), lo, APP_PORT));
			}
		} catch (Exception e) {
			System.err.println("wrtsip: send failed: " + e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private static synchronized Timer timer() {
		if (timer == null) {
			timer = new Timer("wrtsip-door", true);
		}
		return timer;
	}

	private static String field(long codec, int index) {
		return CODECS[(int) codec - 1].split(" ")[index];
	}

	private static String first(List<Long> codecs) {
		for (Long c : codecs) {
			if (enabled[c.intValue()]) {
				return field(c, 0) + "/" + field(c, 1);
			}
		}
		return "-";
	}

	private static long[] toArray(List<Long> list) {
		long[] a = new long[list.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = list.get(i);
		}
		return a;
	}

	/** A zero-padded string field of the payload, read up to its first NUL. */
	private static String str(ByteBuffer p, int offset, int length) {
		int end = offset;
		while (end < offset + length && end < p.limit() && p.get(end) != 0) {
			end++;
		}
		return new String(p.array(), offset, end - offset, Charset.forName("UTF-8")).trim();
	}

	private static byte[] fixed(String s, int length) {
		byte[] b = s.getBytes(Charset.forName("UTF-8"));
		return Arrays.copyOf(b, length); // zero-padded, cut at length
	}

	private static byte[] i32(int v) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
	}

	private static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
