// Stand-in for the intercom and door cloud (https://<host>:8443/tnserver/..., /homeServer/..., /rest/msg/...):
// door-cloud accounts, bound indoor units and door stations, the location tree, call settings, alarms, push
// messages, BLE door authorisations (manager → owner → visitor, applications) and friends. JSON bodies, often
// wrapped in one named object ({"login":{…}}); answers {"status":int,"result":…,…}. StubServer checks Digest auth first.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.S;
import static stubserver.StubServer.T;
import static stubserver.StubServer.add;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.row;
import static stubserver.StubServer.rows;

final class Cloud {
	private static final int[] SEG = {4, 8, 10, 13, 15, 18, 21};
	private static final String[] SEG_NAME = {"", "小区", "期", "栋", "单元", "楼", "房"};
	private static final long DAY = 24L * 3600 * 1000;

	private Cloud() {
	}

	/** Requests answered without Digest: the xUtils registration GET tnserver/user?id=1&phone=&password=. */
	static boolean open(StubServer.Req r) {
		return "GET".equals(r.method) && r.path.matches("/tnserver/user/?") && !r.p("phone").isEmpty();
	}

	static JsonObject account(String name) {
		return row("cloud", "userName", name);
	}

	/** Creates a door-cloud account; false if it exists. */
	static boolean register(String phone, String password) {
		if (phone.isEmpty() || account(phone) != null) {
			return false;
		}
		JsonObject a = add("cloud", "id", obj("userName", phone, "password", password, "deviceID", "", "configSetting", "timeoutIsTransfer:0"));
		a.addProperty("appID", String.valueOf(80000000 + Integer.parseInt(S(a, "id"))));
		return true;
	}

	/** The property office grants an owner the doors of a community he binds. */
	static void grantVillage(String phone, String vid, String address) {
		JsonArray doors = new JsonArray();
		rows("doors", d -> vid.equals(S(d, "village_id"))).forEach(d -> doors.add(S(d, "doorId")));
		JsonObject v = row("villages", "id", vid);
		if (doors.size() == 0 || v == null) {
			return;
		}
		long t = System.currentTimeMillis();
		add("managerAuths", null, obj("serialNumber", "M" + t + T("managerAuths").size(), "authName", S(v, "name"), "managerUsername", "admin" + vid,
				"managername", S(v, "name") + "物业", "owner", phone, "addrType", 1, "addr", S(v, "name") + address, "status", 1,
				"startTime", t - DAY, "endTime", t + 5 * 365 * DAY, "time", t, "doors", doors, "read", false));
	}

	static JsonObject handle(StubServer.Req r) {
		JsonObject b = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
		if (r.h("unbind") != null) {
			b = JsonParser.parseString(r.h("unbind")).getAsJsonObject();
		}
		String wrap = "";
		if (b.size() == 1) {
			Map.Entry<String, JsonElement> e = b.entrySet().iterator().next();
			if (e.getValue().isJsonObject()) {
				wrap = e.getKey();
				b = e.getValue().getAsJsonObject();
			}
		}
		String path = r.path.replaceAll("/+$", "");
		String user = S(b, "userName").isEmpty() ? S(b, "username") : S(b, "userName");
		JsonObject acct = account(user);
		boolean auth = acct != null && S(acct, "password").equals(S(b, "password"));
		String m = r.method;
		switch (path) {
			case "/tnserver/user":
				if ("GET".equals(m)) {
					return obj("code", register(r.p("phone"), r.p("password")) ? 1 : 4);
				}
				if ("login".equals(wrap)) {
					return auth ? loginOk(acct) : st(0, "用户名或密码错误");
				}
				return register(b);
			case "/tnserver/user/apps":
				return auth ? loginOk(acct) : st(0, "用户名或密码错误");
			case "/tnserver/user/info":
				return auth ? info(acct) : st(2, "请重新登录");
			case "/tnserver/user/device":
				if (!auth) {
					return st(0, "用户名或密码错误");
				}
				return "getBind".equals(wrap) || "POST".equals(m) && !"getHostList".equals(wrap) ? binds(user) : hosts(user);
			case "/tnserver/device":
				if (!auth) {
					return st(0, "用户名或密码错误");
				}
				return "DELETE".equals(m) ? unbind(user, S(b, "deviceCode")) : bind(user, b);
			case "/tnserver/device/swipelog": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject x : rows("unlockLog", x -> true)) {
					for (JsonElement c : b.has("communityCodes") ? b.getAsJsonArray("communityCodes") : new JsonArray()) {
						if (S(x, "deviceNumber").startsWith(c.getAsString())) {
							l.add(x);
							break;
						}
					}
				}
				JsonObject o = st(auth ? 1 : 0, "ok");
				o.add("data", arr(auth ? l : new ArrayList<>()));
				return o;
			}
			case "/tnserver/app/ver": {
				String tel = S(b, "telephone");
				JsonObject sent = row("smsLog", "telephone", tel);
				String day = now().substring(0, 10);
				if (sent == null || !day.equals(S(sent, "day"))) {
					sent = sent != null ? sent : add("smsLog", null, obj("telephone", tel));
					sent.addProperty("day", day);
					sent.addProperty("count", 0);
				}
				if (tel.isEmpty() || sent.get("count").getAsInt() >= 5) {
					return st(0, "今日验证码次数已用完");
				}
				sent.addProperty("count", sent.get("count").getAsInt() + 1);
				StubServer.codes.put(tel, StubServer.code6());
				return st(1, "验证码已发送");
			}
			case "/tnserver/app": {
				if (acct == null) {
					return st(2, "用户未注册");
				}
				if (!codeOk(user, S(b, "verification"))) {
					return st(3, "验证码错误");
				}
				acct.addProperty("password", S(b, "password"));
				return st(1, "密码已重置");
			}
			case "/tnserver/user/changeuser": {
				if (!auth) {
					return st(0, "原密码错误");
				}
				String nu = S(b, "newUserName");
				if (!nu.equals(user) && account(nu) != null) {
					return st(2, "该手机号已被使用");
				}
				if (!codeOk(nu, S(b, "verification"))) {
					return st(3, "验证码错误");
				}
				rename(user, nu);
				acct.addProperty("userName", nu);
				if (!S(b, "newPassword").isEmpty()) {
					acct.addProperty("password", S(b, "newPassword"));
				}
				return st(1, "修改成功");
			}
			case "/tnserver/app/config": {
				if (!auth) {
					return st(2, "请重新登录");
				}
				if ("saveConfig".equals(wrap) || b.has("configSetting")) {
					String v = S(b, "configSetting");
					acct.addProperty("configSetting", "timeoutIsTransfer:" + ("true".equals(v) || v.endsWith(":1") || "1".equals(v) ? 1 : 0));
					return st(1, "保存成功");
				}
				JsonObject o = st(1, "ok");
				o.addProperty("configSetting", S(acct, "configSetting"));
				return o;
			}
			case "/tnserver/talkdevice":
				return tree(S(b, "locationCode"));
			case "/tnserver/talkdevice/device": {
				JsonObject d = row("talk", "talkId", S(b, "talkId"));
				if (d == null) {
					return st(0, "设备不存在");
				}
				JsonObject o = st(1, "ok");
				o.addProperty("deviceCode", S(d, "devNum"));
				o.addProperty("locationName", S(d, "deviceName"));
				o.addProperty("talkId", S(d, "talkId"));
				return o;
			}
			case "/homeServer/alarm": {
				if (!auth) {
					return st(0, "用户名或密码错误");
				}
				long before = Long.parseLong(S(b, "alarmID").isEmpty() ? "0" : S(b, "alarmID"));
				int n = S(b, "number").isEmpty() ? 20 : b.get("number").getAsInt();
				// pushUsername is the SIP name (23-digit number) of the device that raised it: the alarms of the user's rooms
				List<JsonObject> mine = units(user);
				List<JsonObject> l = rows("alarms", a -> mine.stream().anyMatch(u -> S(a, "pushUsername").startsWith(S(u, "devNum").substring(0, 21)))
						&& (before <= 0 || Long.parseLong(S(a, "alarmID")) < before));
				l.sort((x, y) -> Long.compare(Long.parseLong(S(y, "alarmID")), Long.parseLong(S(x, "alarmID"))));
				JsonObject o = st(1, "ok");
				o.add("data", arr(l.subList(0, Math.min(n, l.size()))));
				return o;
			}
			case "/homeServer/register/setDeviceToken":
				if (!auth) {
					return st(0, "用户名或密码错误");
				}
				acct.addProperty("device_token", S(b, "device_token"));
				acct.addProperty("appType", S(b, "appType"));
				return st(1, "ok");
			case "/rest/msg/getMsgByID":
			case "/rest/msg/getNewMsg": {
				String id = S(b, "msgid");
				JsonObject o = st(1, "ok");
				o.add("values", arr(rows("pushMsgs", x -> id.isEmpty() || id.equals(S(x, "messageid")))));
				return o;
			}
			case "/tnserver1/app/share/doorctrl": {
				if (!auth) {
					return st(0, "用户名或密码错误");
				}
				String uuid = S(b, "uuid").isEmpty() ? Long.toHexString(System.nanoTime()) : S(b, "uuid");
				String sign = StubServer.md5(uuid + S(b, "deviceCode") + S(b, "beginTime") + S(b, "endTime"));
				JsonObject share = b.deepCopy();
				share.remove("password");
				share.addProperty("sign", sign);
				add("shares", null, share);
				JsonObject o = st(1, "ok");
				o.add("data", obj("sign", sign, "uuid", uuid));
				return o;
			}
			case "/tnserver/door/verifyDeviceID": {
				if (!auth) {
					return st(0, "用户名或密码错误");
				}
				String id = S(b, "deviceID");
				if (S(acct, "deviceID").isEmpty()) {
					acct.addProperty("deviceID", id);
				}
				return S(acct, "deviceID").equals(id) ? st(1, "ok") : st(3, "请验证手机号");
			}
			case "/tnserver/door/setDeviceID": {
				if (acct == null) {
					return st(0, "用户未注册");
				}
				if (!codeOk(user, S(b, "verificationCode"))) {
					return st(2, "验证码错误");
				}
				acct.addProperty("deviceID", S(b, "deviceID"));
				return st(1, "ok");
			}
			default:
				break;
		}
		if (!auth) {
			return st(2, "请重新登录");
		}
		return path.startsWith("/tnserver/bluetooth/door/") ? door(path.substring(25), m, user, b) : friend(path, m, user, b);
	}

	private static JsonObject st(int status, String result) {
		return obj("status", status, "result", result);
	}

	private static boolean codeOk(String phone, String code) {
		return !code.isEmpty() && code.equals(StubServer.codes.get(phone));
	}

	private static JsonObject register(JsonObject b) {
		String u = S(b, "userName").isEmpty() ? S(b, "username") : S(b, "userName");
		if (u.isEmpty() || S(b, "password").isEmpty()) {
			return st(0, "参数错误");
		}
		if (account(u) != null) {
			return st(2, "该手机号已注册");
		}
		if (!codeOk(u, S(b, "verification"))) {
			return st(3, "验证码错误");
		}
		register(u, S(b, "password"));
		return st(1, "注册成功");
	}

	private static void rename(String from, String to) {
		for (String[] tk : new String[][] {{"talkBinds", "userName"}, {"managerAuths", "owner"}, {"ownerAuths", "owner"}, {"ownerAuths", "visitor"},
				{"applies", "owner"}, {"applies", "visitor"}, {"friends", "username"}, {"friends", "friend"}, {"strangers", "from"}, {"strangers", "to"}}) {
			rows(tk[0], x -> from.equals(S(x, tk[1]))).forEach(x -> x.addProperty(tk[1], to));
		}
	}

	private static JsonObject info(JsonObject acct) {
		JsonObject u = Api.userByPhone(S(acct, "userName"));
		JsonObject o = st(1, "ok");
		o.addProperty("userID", S(acct, "appID"));
		o.addProperty("userName", S(acct, "userName"));
		o.addProperty("name", u == null ? "" : S(u, "true_name"));
		o.addProperty("telePhone", S(acct, "userName"));
		o.addProperty("email", u == null ? "" : S(u, "email"));
		o.addProperty("registeredSource", "app");
		// the rest of the profile the door app's GetInfoResponseJson reads (all keys required)
		for (String k : new String[] {"communityId", "userCode", "sex", "credentialsNum", "birthday", "fillDataPerson", "credentialsTypeId", "remark", "address"}) {
			o.addProperty(k, "");
		}
		o.addProperty("registerTime", u == null ? "" : S(u, "reg_time"));
		return o;
	}

	// ---------------------------------------------------------------- intercom

	private static List<JsonObject> units(String user) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : rows("talkBinds", x -> user.equals(S(x, "userName")))) {
			JsonObject d = row("talk", "talkId", S(x, "talkId"));
			if (d != null) {
				l.add(d);
			}
		}
		return l;
	}

	private static JsonObject loginOk(JsonObject acct) {
		List<JsonObject> units = units(S(acct, "userName"));
		JsonObject dev = obj("update", 0, "updateAddress", "", "md5", "", "ca", "0", "caAddress", "", "md5Ca", "", "currentTime",
				String.valueOf(System.currentTimeMillis()), "devNum", units.isEmpty() ? "" : S(units.get(0), "devNum"),
				"callNum", units.isEmpty() ? "" : S(units.get(0), "talkId"), "appID", S(acct, "appID"));
		JsonObject servers = StubServer.db.getAsJsonObject("sipServers");
		dev.add("serverAddress", servers.deepCopy());
		JsonArray bind = new JsonArray();
		Map<String, JsonObject> seen = new LinkedHashMap<>();
		for (JsonObject u : units) {
			JsonObject c = row("talkCommunities", "communityId", S(u, "communityId"));
			if (c != null && !seen.containsKey(S(c, "communityId"))) {
				JsonObject e = c.deepCopy();
				for (Map.Entry<String, JsonElement> s : servers.entrySet()) {
					e.add(s.getKey(), s.getValue().deepCopy());
				}
				seen.put(S(c, "communityId"), e);
				bind.add(e);
			}
		}
		dev.add("bindServerAddress", bind);
		JsonObject o = st(1, "登录成功");
		o.add("dev-info", dev);
		return o;
	}

	private static JsonObject hosts(String user) {
		JsonArray host = new JsonArray(), manage = new JsonArray(), small = new JsonArray();
		List<JsonObject> units = units(user);
		for (JsonObject d : rows("talk", x -> true)) {
			boolean mine = false, room = false;
			for (JsonObject u : units) {
				mine |= S(d, "communityId").equals(S(u, "communityId"));
				room |= S(d, "devNum").startsWith(S(u, "devNum").substring(0, 21));
			}
			JsonObject e = obj("deviceCode", S(d, "devNum"), "talkId", S(d, "talkId"), "deviceName", S(d, "deviceName"));
			String type = S(d, "type");
			if (mine && "host".equals(type)) {
				host.add(e);
			} else if (mine && "manage".equals(type)) {
				manage.add(e);
			} else if (room && "small".equals(type)) {
				small.add(e);
			}
		}
		JsonObject o = st(1, "ok");
		o.add("hostList", host);
		o.add("manageList", manage);
		o.add("smallList", small);
		return o;
	}

	private static JsonObject binds(String user) {
		JsonArray a = new JsonArray();
		for (JsonObject d : units(user)) {
			a.add(obj("deviceCode", S(d, "talkId"), "deviceName", S(d, "deviceName"), "deviceType", "W_TALK", "devNum", S(d, "devNum")));
		}
		JsonObject o = st(1, "ok");
		o.add("getBind", a);
		return o;
	}

	private static JsonObject unitOf(String code) {
		JsonObject d = row("talk", "talkId", code);
		return d != null ? d : row("talk", "devNum", code);
	}

	private static JsonObject bind(String user, JsonObject b) {
		JsonObject d = unitOf(S(b, "deviceCode"));
		if (d == null || !"room".equals(S(d, "type")) || !S(d, "password").equals(S(b, "devicePassword"))) {
			return st(2, "分机号或密码错误");
		}
		List<JsonObject> users = rows("talkBinds", x -> S(d, "talkId").equals(S(x, "talkId")));
		for (JsonObject x : users) {
			if (user.equals(S(x, "userName"))) {
				return st(1, "已绑定");
			}
		}
		if (users.size() >= StubServer.db.get("maxUsersPerUnit").getAsInt()) {
			return st(3, "该分机绑定的用户已满");
		}
		add("talkBinds", null, obj("userName", user, "talkId", S(d, "talkId"), "time", now()));
		return st(1, "绑定成功");
	}

	private static JsonObject unbind(String user, String code) {
		JsonObject d = unitOf(code);
		List<JsonObject> l = rows("talkBinds", x -> user.equals(S(x, "userName")) && d != null && S(d, "talkId").equals(S(x, "talkId")));
		l.forEach(x -> StubServer.remove("talkBinds", x));
		return l.isEmpty() ? st(0, "没有绑定该分机") : st(1, "解绑成功");
	}

	/** Children of a 21-character location code, made from the room codes of the indoor units. */
	private static JsonObject tree(String code) {
		code = (code + "000000000000000000000").substring(0, 21);
		int level = 0;
		for (int i = SEG.length - 1; i >= 1; i--) {
			if (!code.substring(SEG[i - 1], SEG[i]).matches("0+")) {
				level = i;
				break;
			}
		}
		JsonArray data = new JsonArray();
		if (level < SEG.length - 1) {
			String prefix = code.substring(0, SEG[level]);
			Map<String, JsonObject> kids = new LinkedHashMap<>();
			for (JsonObject d : rows("talk", x -> "room".equals(S(x, "type")) && S(x, "devNum").startsWith(prefix))) {
				String child = S(d, "devNum").substring(0, SEG[level + 1]);
				String full = (child + "000000000000000000000").substring(0, 21);
				boolean leaf = level + 1 == SEG.length - 1;
				kids.putIfAbsent(full, obj("code", full, "hasChilren", leaf ? "0" : "1", "isDevice", leaf ? "1" : "0",
						"talkId", leaf ? S(d, "talkId") : "", "text", Integer.parseInt(child.substring(SEG[level])) + SEG_NAME[level + 1]));
			}
			kids.values().forEach(data::add);
		}
		JsonObject o = st(1, "ok");
		o.add("result", obj("treeData", data));
		return o;
	}

	// ---------------------------------------------------------------- BLE door authorisations

	private static JsonArray msgs(JsonArray doors, String serial, String holder, boolean withMsg) {
		JsonArray a = new JsonArray();
		for (JsonElement e : doors) {
			JsonObject d = row("doors", "doorId", e.getAsString());
			if (d != null) {
				JsonObject m = obj("name", S(d, "name"), "doorId", S(d, "doorId"), "mac", S(d, "mac"));
				if (withMsg) {
					m.addProperty("authMsg", StubServer.md5(serial + S(d, "doorId") + holder).substring(0, 16).toUpperCase());
				}
				a.add(m);
			}
		}
		return a;
	}

	private static long time(JsonObject b, String k) {
		try {
			return Long.parseLong(S(b, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject withData(List<JsonObject> l) {
		JsonObject o = st(1, "ok");
		o.add("data", arr(l));
		return o;
	}

	private static JsonObject door(String p, String m, String user, JsonObject b) {
		boolean inc = "increment".equals(S(b, "method"));
		String serial = S(b, "serialNumber");
		switch (p + " " + m) {
			case "manager_auth/list_for_owner POST": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject a : rows("managerAuths", a -> user.equals(S(a, "owner")) && !(inc && a.get("read").getAsBoolean()))) {
					JsonObject o = a.deepCopy();
					o.add("authMsgs", msgs(a.getAsJsonArray("doors"), S(a, "serialNumber"), user, true));
					for (String k : new String[] {"doors", "read", "owner"}) {
						o.remove(k);
					}
					l.add(o);
				}
				return withData(l);
			}
			case "manager_auth/readed PUT":
			case "owner_auth/readed PUT": {
				boolean mgr = p.startsWith("manager");
				for (JsonElement s : b.has("serialNumbers") ? b.getAsJsonArray("serialNumbers") : new JsonArray()) {
					JsonObject a = row(mgr ? "managerAuths" : "ownerAuths", "serialNumber", s.getAsString());
					if (a != null && user.equals(S(a, mgr ? "owner" : "visitor"))) {
						a.addProperty(mgr ? "read" : "readV", true);
					}
				}
				return st(1, "ok");
			}
			case "manager_auth/owner DELETE": {
				JsonObject a = row("managerAuths", "serialNumber", serial);
				if (a == null || !user.equals(S(a, "owner"))) {
					return st(0, "授权不存在");
				}
				StubServer.remove("managerAuths", a);
				rows("ownerAuths", o -> serial.equals(S(o, "serialNumberOfMgr")) && o.get("status").getAsInt() == 1).forEach(o -> {
					o.addProperty("status", 0);
					o.addProperty("readV", false);
				});
				return st(1, "删除成功");
			}
			case "owner_auth POST": {
				String visitor = S(b, "visitor");
				JsonObject mgr = row("managerAuths", "serialNumber", serial);
				long start = time(b, "startTime"), end = time(b, "endTime");
				if (visitor.isEmpty() || visitor.equals(user)) {
					return st(0, "不能授权给自己");
				}
				if (account(visitor) == null) {
					return st(3, "访客未注册");
				}
				if (mgr == null || !user.equals(S(mgr, "owner")) || mgr.get("status").getAsInt() != 1) {
					return st(4, "您没有该授权的权限");
				}
				if (end <= start || end - start > 31 * DAY || end > mgr.get("endTime").getAsLong()) {
					return st(5, "授权时间不正确");
				}
				add("ownerAuths", null, obj("serialNumber", "O" + System.currentTimeMillis() + T("ownerAuths").size(), "owner", user, "visitor", visitor,
						"serialNumberOfMgr", serial, "numberOfPeople", (int) time(b, "numberOfPeople"), "openNumber", S(b, "openNumber").isEmpty() ? -1 : (int) time(b, "openNumber"),
						"usedOpenNumber", 0, "addrType", (int) time(b, "addrType"), "addr", S(b, "addr").isEmpty() ? S(mgr, "addr") : S(b, "addr"),
						"remark", S(b, "remark"), "status", 1, "startTime", start, "endTime", end, "time", System.currentTimeMillis(),
						"doors", mgr.getAsJsonArray("doors").deepCopy(), "readV", false, "delOwner", false, "delVisitor", false));
				rows("applies", a -> user.equals(S(a, "owner")) && visitor.equals(S(a, "visitor"))).forEach(a -> StubServer.remove("applies", a));
				return st(1, "授权成功");
			}
			case "owner_auth/list_for_visitor POST": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject a : rows("ownerAuths", a -> user.equals(S(a, "visitor")) && !a.get("delVisitor").getAsBoolean()
						&& !(inc && a.get("readV").getAsBoolean()))) {
					JsonObject u = Api.userByPhone(S(a, "owner"));
					JsonObject o = obj("serialNumber", S(a, "serialNumber"), "ownerUsername", S(a, "owner"),
							"ownerName", u == null ? S(a, "owner") : S(u, "nickname"), "authMsgs", msgs(a.getAsJsonArray("doors"), S(a, "serialNumber"), user, true));
					for (String k : new String[] {"numberOfPeople", "addrType", "addr", "remark", "status", "startTime", "endTime", "openNumber", "usedOpenNumber"}) {
						o.add(k, a.get(k));
					}
					l.add(o);
				}
				return withData(l);
			}
			case "owner_auth/list_by_owner POST": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject a : rows("ownerAuths", a -> user.equals(S(a, "owner")) && !a.get("delOwner").getAsBoolean())) {
					JsonObject o = obj("serialNumber", S(a, "serialNumber"), "visitorUsername", S(a, "visitor"),
							"authMsgs", msgs(a.getAsJsonArray("doors"), S(a, "serialNumber"), user, false));
					for (String k : new String[] {"addrType", "addr", "remark", "status", "time", "serialNumberOfMgr", "openNumber", "usedOpenNumber", "startTime", "endTime"}) {
						o.add(k, a.get(k));
					}
					l.add(o);
				}
				return withData(l);
			}
			case "owner_auth/cancel PUT":
			case "owner_auth DELETE":
			case "owner_auth/visitor DELETE": {
				JsonObject a = row("ownerAuths", "serialNumber", serial);
				boolean visitor = p.endsWith("visitor");
				if (a == null || !user.equals(S(a, visitor ? "visitor" : "owner"))) {
					return st(0, "授权不存在");
				}
				if (visitor) {
					a.addProperty("delVisitor", true);
				} else {
					a.addProperty("status", "DELETE".equals(m) ? 3 : 0);
					a.addProperty("readV", false);
					if ("DELETE".equals(m)) {
						a.addProperty("delOwner", true);
					}
				}
				return st(1, "ok");
			}
			case "owner_auth_apply POST": {
				String digits = S(b, "ownerUsername").replaceAll("\\D", "");
				String owner = digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
				if (account(owner) == null || owner.equals(user)) {
					return st(2, "业主账号不存在");
				}
				if (time(b, "endTime") < time(b, "startTime")) {
					return st(0, "时间不正确");
				}
				add("applies", null, obj("visitor", user, "owner", owner, "startTime", time(b, "startTime"), "endTime", time(b, "endTime"),
						"numberOfPeople", (int) time(b, "numberOfPeople"), "addrType", (int) time(b, "addrType"), "addr", S(b, "addr"),
						"remark", S(b, "remark"), "time", System.currentTimeMillis()));
				return st(1, "申请已发送");
			}
			case "owner_auth_apply/list_for_owner POST": {
				List<JsonObject> l = new ArrayList<>();
				// each application is handed to its owner once: the app stores what it gets without a duplicate check
				for (JsonObject a : rows("applies", a -> user.equals(S(a, "owner")) && !a.has("read"))) {
					JsonObject o = a.deepCopy();
					o.addProperty("visitorUsername", S(a, "visitor"));
					o.remove("visitor");
					o.remove("owner");
					a.addProperty("read", true);
					l.add(o);
				}
				return withData(l);
			}
			default:
				return st(0, "unknown request " + p);
		}
	}

	// ---------------------------------------------------------------- friends

	private static String nick(String phone) {
		JsonObject u = Api.userByPhone(phone);
		return u == null || S(u, "nickname").isEmpty() ? phone : S(u, "nickname");
	}

	private static void befriend(String a, String b) {
		for (String[] p : new String[][] {{a, b}, {b, a}}) {
			if (rows("friends", f -> p[0].equals(S(f, "username")) && p[1].equals(S(f, "friend"))).isEmpty()) {
				add("friends", "id", obj("username", p[0], "friend", p[1], "noteName", ""));
			}
		}
	}

	private static JsonObject friend(String path, String m, String user, JsonObject b) {
		switch (path + " " + m) {
			case "/tnserver/friend POST": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject f : rows("friends", f -> user.equals(S(f, "username")))) {
					JsonObject acct = account(S(f, "friend"));
					l.add(obj("id", S(f, "id"), "name", nick(S(f, "friend")), "username", S(f, "friend"), "appId", S(acct, "appID"), "noteName", S(f, "noteName")));
				}
				return withData(l);
			}
			case "/tnserver/friend DELETE": {
				String other = S(b, "appId");
				JsonObject byApp = row("cloud", "appID", other);
				String fr = byApp != null ? S(byApp, "userName") : other;
				List<JsonObject> l = rows("friends", f -> user.equals(S(f, "username")) && fr.equals(S(f, "friend"))
						|| fr.equals(S(f, "username")) && user.equals(S(f, "friend")));
				l.forEach(f -> StubServer.remove("friends", f));
				return l.isEmpty() ? st(0, "不是好友") : st(1, "删除成功");
			}
			case "/tnserver/friend/info PUT": {
				List<JsonObject> l = rows("friends", f -> user.equals(S(f, "username")) && S(b, "friend").equals(S(f, "friend")));
				l.forEach(f -> f.addProperty("noteName", S(b, "noteName")));
				return l.isEmpty() ? st(3, "不是好友") : st(1, "修改成功");
			}
			case "/tnserver/friend/apply/stranger POST": {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject s : rows("strangers", s -> user.equals(S(s, "to")))) {
					l.add(obj("id", S(s, "id"), "insertTime", S(s, "insertTime"), "result", S(s, "result"), "strangerAppId", S(account(S(s, "from")), "appID"),
							"strangerName", nick(S(s, "from")), "strangerUsername", S(s, "from")));
				}
				return withData(l);
			}
			case "/tnserver/friend/apply POST": {
				String to = S(b, "friendUsername");
				if (account(to) == null || to.equals(user)) {
					return st(2, "用户不存在");
				}
				add("strangers", "id", obj("from", user, "to", to, "result", "0", "insertTime", now()));
				return st(1, "好友申请已发送");
			}
			case "/tnserver/friend/apply/reply POST": {
				JsonObject s = row("strangers", "id", S(b, "id"));
				if (s == null || !user.equals(S(s, "to"))) {
					return st(0, "申请不存在");
				}
				s.addProperty("result", S(b, "result"));
				if ("1".equals(S(b, "result"))) {
					befriend(user, S(s, "from"));
				}
				return st(1, "ok");
			}
			default:
				return st(0, "unknown request " + path);
		}
	}
}
