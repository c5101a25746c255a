// Stand-in for the community back end api.php (http://203.0.113.10/api.php and the other hosts the code names):
// dispatches on the s parameter (case-insensitive) and answers {"success":1|0,"msg":…,"data":…} from the state in
// StubServer.db (users, communities, notices, property requests, bills, surveys, posts, shops, goods, orders…).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static stubserver.StubServer.S;
import static stubserver.StubServer.T;
import static stubserver.StubServer.add;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.row;
import static stubserver.StubServer.rows;

final class Api {
	private static final Map<String, Function<StubServer.Req, JsonObject>> H = new HashMap<>();
	private static final String[] USER_FIELDS = {"user_id", "user_name", "nickname", "user_rank", "face", "email", "true_name",
			"reg_time", "pay_password", "user_money", "source", "is_lock"};
	/** Fee kinds: the s name after Fee/ and its table kind. */
	private static final String[] FEES = {"manage", "water", "car", "net", "mobile", "swim", "fit"};

	private Api() {
	}

	static JsonObject handle(StubServer.Req r) {
		String s = r.p("s").replaceAll("/+$", "").toLowerCase(Locale.ROOT);
		Function<StubServer.Req, JsonObject> h = H.get(s);
		return h == null ? fail("unknown request s=" + r.p("s")) : h.apply(r);
	}

	private static void on(String s, Function<StubServer.Req, JsonObject> h) {
		H.put(s.toLowerCase(Locale.ROOT), h);
	}

	static JsonObject ok(Object data) {
		JsonObject o = obj("success", 1, "msg", "操作成功");
		if (data instanceof JsonElement) {
			o.add("data", (JsonElement) data);
		} else if (data != null) {
			o.addProperty("data", String.valueOf(data));
		}
		return o;
	}

	static JsonObject fail(String msg) {
		return obj("success", 0, "msg", msg);
	}

	private static JsonObject done(String msg) {
		return obj("success", 1, "msg", msg);
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject user(StubServer.Req r) {
		for (String k : new String[] {"userId", "user_id", "userid", "uid"}) {
			if (!r.p(k).isEmpty()) {
				return row("users", "user_id", r.p(k));
			}
		}
		return null;
	}

	static JsonObject userByPhone(String phone) {
		for (JsonObject u : rows("users", x -> true)) {
			if (phone.equals(S(u, "user_name")) || (!phone.isEmpty() && phone.equals(S(u, "email")))) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject region(String id) {
		return row("regions", "region_id", id);
	}

	/** What the app stores after login (UserUtils.Login): the user plus the current community's names. */
	private static JsonObject view(JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : USER_FIELDS) {
			o.addProperty(k, S(u, k));
		}
		JsonObject v = row("villages", "id", S(u, "village_id"));
		o.addProperty("village_id", v == null ? "" : S(v, "id"));
		o.addProperty("village", v == null ? "" : S(v, "name"));
		o.addProperty("village_path", v == null ? "" : S(v, "path"));
		o.addProperty("property_id", v == null ? "" : S(v, "property_id"));
		for (String k : new String[] {"province", "city", "area"}) {
			JsonObject g = v == null ? null : region(S(v, k));
			o.addProperty(k, g == null ? S(u, k) : S(g, "region_name"));
		}
		JsonObject b = v == null ? null : binding(S(u, "user_id"), S(v, "id"));
		o.addProperty("address", b == null ? "" : S(v, "address") + S(b, "address"));
		return o;
	}

	private static JsonObject binding(String uid, String vid) {
		for (JsonObject b : rows("bindings", x -> uid.equals(S(x, "user_id")) && vid.equals(S(x, "village_id")))) {
			return b;
		}
		return null;
	}

	/** A binding as CommunityParser reads it. */
	private static JsonObject community(JsonObject b) {
		JsonObject v = row("villages", "id", S(b, "village_id"));
		JsonObject o = b.deepCopy();
		o.addProperty("name", S(v, "name"));
		o.addProperty("property_id", S(v, "property_id"));
		o.addProperty("path", S(v, "path"));
		o.addProperty("detialaddress", S(v, "address") + S(b, "address"));
		for (String k : new String[] {"province", "city", "area"}) {
			o.addProperty(k, S(region(S(v, k)), "region_name"));
		}
		o.addProperty("unread", String.valueOf(rows("notices", n -> S(n, "vid").equals(S(b, "village_id"))
				&& !S(n, "readers").contains("\"" + S(b, "user_id") + "\"")).size()));
		return o;
	}

	/** Rows belonging to the community the request names (vid/villageId, or proId as village or property id). */
	private static boolean inVillage(JsonObject row, StubServer.Req r) {
		String vid = !r.p("vid").isEmpty() ? r.p("vid") : r.p("villageId");
		if (!vid.isEmpty()) {
			return vid.equals(S(row, "vid"));
		}
		String pro = !r.p("proId").isEmpty() ? r.p("proId") : r.p("propertyId");
		return pro.isEmpty() || pro.equals(S(row, "vid")) || pro.equals(S(row, "proid"));
	}

	private static List<JsonObject> page(List<JsonObject> l, StubServer.Req r) {
		int p = num(r.p("page"), 1), n = num(r.p("pageSize"), 10);
		int from = Math.max(0, (p - 1) * n);
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + n));
	}

	private static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	/** Seconds at the start of month "yyyy-M" (+ after months; the app may send month 13), or dflt when absent. */
	private static long month(String ym, int after, long dflt) {
		String[] p = ym.split("-");
		if (p.length < 2) {
			return dflt;
		}
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(num(p[0], 1970), num(p[1], 1) - 1 + after, 1);
		return c.getTimeInMillis() / 1000;
	}

	private static String secs() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** Newest first (by id), copied without the listed fields. */
	private static List<JsonObject> list(String table, java.util.function.Predicate<JsonObject> p, String... drop) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows(table, p)) {
			JsonObject c = o.deepCopy();
			for (String d : drop) {
				c.remove(d);
			}
			l.add(c);
		}
		l.sort(Comparator.comparingLong((JsonObject o) -> (long) dbl(S(o, o.has("oid") ? "oid" : "id"))).reversed());
		return l;
	}

	private static JsonArray sonOf(JsonObject o) {
		if (!o.has("son") || !o.get("son").isJsonArray()) {
			o.add("son", new JsonArray());
		}
		return o.getAsJsonArray("son");
	}

	private static String nextSonId(JsonObject o) {
		return S(o, "id") + "-" + (sonOf(o).size() + 1);
	}

	private static JsonArray ids(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	private static boolean has(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (v.equals(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** Uploaded pictures as the [{name,path}] JSON text the parsers read. */
	private static String pics(StubServer.Req r) {
		JsonArray a = new JsonArray();
		for (Object[] f : r.files) {
			a.add(obj("name", f[1], "path", StubServer.keep(f)));
		}
		return a.size() == 0 ? "" : a.toString();
	}

	private static String firstPic(String json) {
		try {
			return S(JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject(), "path");
		} catch (Exception e) {
			return "";
		}
	}

	private static String name(JsonObject u) {
		return u == null ? "" : S(u, "nickname").isEmpty() ? S(u, "user_name") : S(u, "nickname");
	}

	// ---------------------------------------------------------------- VIP review and payment (also test hooks)

	static void review(String phone, boolean approved) {
		JsonObject u = userByPhone(phone);
		JsonObject a = u == null ? null : row("vipApps", "user_id", S(u, "user_id"));
		if (a != null) {
			a.addProperty("status", approved ? "4" : "3");
			if (approved) {
				approve(u, a);
			}
		}
	}

	private static void approve(JsonObject u, JsonObject a) {
		u.addProperty("user_rank", "2");
		for (String k : new String[] {"nickname", "email", "true_name"}) {
			if (!S(a, k).isEmpty()) {
				u.addProperty(k, S(a, k));
			}
		}
		bind(u, S(a, "village"), S(a, "address"));
	}

	private static void bind(JsonObject u, String vid, String address) {
		if (row("villages", "id", vid) == null) {
			return;
		}
		if (binding(S(u, "user_id"), vid) == null) {
			add("bindings", "id", obj("user_id", S(u, "user_id"), "village_id", vid, "address", address, "house_id", address,
					"statue", "1", "admin", "0", "add_time", now(), "delivery_time", secs(), "pass_time", secs()));
			Cloud.grantVillage(S(u, "user_name"), vid, address);
		}
		if (S(u, "village_id").isEmpty()) {
			u.addProperty("village_id", vid);
		}
	}

	static boolean markPaid(String number) {
		JsonObject o = order(number);
		if (o != null && "0".equals(S(o, "statue"))) {
			o.addProperty("statue", "0".equals(S(o, "cate")) ? "6" : "1");
			o.addProperty("check_statue", "0");
			return true;
		}
		JsonObject rc = row("recharges", "number", number);
		if (rc != null && "0".equals(S(rc, "paid"))) {
			rc.addProperty("paid", "1");
			JsonObject u = row("users", "user_id", S(rc, "user_id"));
			u.addProperty("user_money", money(dbl(S(u, "user_money")) + dbl(S(rc, "total"))));
			return true;
		}
		return false;
	}

	/** Test hook standing in for the shop's back office: a paid order of physical goods goes out with a parcel number (statue 5). */
	static boolean markShipped(String number, String parcel) {
		JsonObject o = order(number);
		if (o == null || !"1".equals(S(o, "statue"))) {
			return false;
		}
		o.addProperty("statue", "5");
		o.addProperty("express_number", parcel);
		return true;
	}

	private static JsonObject order(String id) {
		JsonObject o = row("orders", "oid", id);
		return o != null ? o : row("orders", "number", id);
	}

	// ---------------------------------------------------------------- the requests

	static {
		// ---- account
		on("user/checkVersion", r -> ok(StubServer.db.get("app")));
		on("User/login", r -> {
			JsonObject u = userByPhone(r.p("phone"));
			if (u == null || !S(u, "password").equals(r.p("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(view(u));
		});
		on("User/checkname", r -> userByPhone(r.p("phone")) != null ? fail("该账号已被注册") : done("该账号可以使用"));
		on("User/verify", r -> {
			String code = StubServer.code6();
			StubServer.codes.put(r.p("phone"), code);
			JsonObject o = done("验证码已发送");
			o.addProperty("num", code);
			return o;
		});
		on("User/register", r -> {
			if (r.p("phone").isEmpty() || r.p("password").isEmpty()) {
				return fail("请输入手机号和密码");
			}
			if (userByPhone(r.p("phone")) != null) {
				return fail("该手机号已注册");
			}
			String p = r.p("phone");
			JsonObject u = add("users", "user_id", obj("user_name", p, "password", r.p("password"), "nickname",
					"用户" + p.substring(Math.max(0, p.length() - 4)), "user_rank", "1", "reg_time", now().substring(0, 10), "face", "",
					"email", "", "true_name", "", "pay_password", "", "user_money", "0.00", "source", "0", "village_id", "",
					"device_tokens", r.p("device_tokens")));
			JsonObject o = ok(S(u, "user_id"));
			o.addProperty("msg", "注册成功");
			return o;
		});
		on("User/restPwd", r -> {
			JsonObject u = userByPhone(r.p("userName").isEmpty() ? r.p("phone") : r.p("userName"));
			if (u == null) {
				return fail("该用户不存在");
			}
			u.addProperty("password", r.p("password"));
			return done("密码重置成功");
		});
		on("User/changeNick", r -> {
			JsonObject u = user(r);
			if (u == null || r.p("nickName").isEmpty() || r.p("nickName").length() > 8) {
				return fail("昵称不能为空且不超过8个字");
			}
			u.addProperty("nickname", r.p("nickName"));
			return done("修改成功");
		});
		on("User/checkPwd", r -> {
			JsonObject u = user(r);
			return u != null && S(u, "password").equals(r.p("password")) ? done("密码正确") : fail("原密码错误");
		});
		on("User/changePwd", r -> {
			JsonObject u = user(r);
			if (u == null || !S(u, "password").equals(r.p("password"))) {
				return fail("原密码错误");
			}
			u.addProperty("password", r.p("newPwd"));
			return done("密码修改成功");
		});
		on("User/changePhone", r -> {
			JsonObject u = user(r);
			if (u == null || userByPhone(r.p("phone")) != null) {
				return fail("该手机号已被使用");
			}
			u.addProperty("user_name", r.p("phone"));
			return done("手机号修改成功");
		});
		on("User/changeEmail", r -> {
			JsonObject u = user(r);
			if (u == null || !r.p("email").contains("@")) {
				return fail("邮箱格式不正确");
			}
			u.addProperty("email", r.p("email"));
			return done("邮箱修改成功");
		});
		on("user/registerToWrt", r -> obj("code", Cloud.register(r.p("phone"), r.p("password")) ? 1 : 4, "msg", "ok"));
		on("user/changePasswordToWrt", r -> {
			JsonObject c = Cloud.account(r.p("phone"));
			if (c == null) {
				Cloud.register(r.p("phone"), r.p("password"));
			} else {
				c.addProperty("password", r.p("password"));
			}
			return obj("code", 1, "msg", "ok");
		});
		on("push/index", r -> {
			JsonObject u = user(r);
			if (u != null) {
				u.addProperty("device_tokens", r.p("device_tokens"));
			}
			return done("ok");
		});
		on("Upload/upFace", r -> {
			JsonObject u = user(r);
			if (u == null || r.files.isEmpty()) {
				return fail("上传失败");
			}
			String url = StubServer.keep(r.files.get(0));
			u.addProperty("face", url);
			JsonObject o = done("上传成功");
			o.addProperty("path", url);
			o.addProperty("face", url);
			return o;
		});
		// ---- membership and communities
		on("System/step", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail("请先登录");
			}
			JsonObject a = row("vipApps", "user_id", S(u, "user_id"));
			int step = "2".equals(S(u, "user_rank")) ? 4 : a == null ? 0 : num(S(a, "status"), 0);
			JsonObject o = ok(new com.google.gson.JsonPrimitive(step));
			o.addProperty("msg", step == 1 ? "您的申请正在审核中" : step == 3 ? "您的申请未通过，请重新申请" : step == 4 ? "您已是认证业主" : "请申请成为认证业主");
			return o;
		});
		on("member/vip", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail("请先登录");
			}
			if (r.p("name").isEmpty() || row("villages", "id", r.p("village")) == null) {
				return fail("请填写姓名并选择小区");
			}
			JsonObject a = row("vipApps", "user_id", S(u, "user_id"));
			if (a != null) {
				StubServer.remove("vipApps", a);
			}
			a = add("vipApps", "id", obj("user_id", S(u, "user_id"), "phone", r.p("phone"), "nickname", r.p("nickName"), "email", r.p("email"),
					"true_name", r.p("name"), "province", r.p("provenceId"), "city", r.p("cityId"), "area", r.p("areaId"),
					"address", r.p("address"), "property", r.p("property"), "village", r.p("village"), "status", "1", "add_time", now()));
			if (!"manual".equals(S(StubServer.db, "vipReview"))) {
				a.addProperty("status", "4");
				approve(u, a);
				return done("认证成功");
			}
			return done("申请已提交，请等待审核");
		});
		on("Home/getPro", r -> ok(arr(list("regions", g -> "0".equals(S(g, "parent_id"))))));
		on("Home/proCity", r -> ok(arr(list("regions", g -> r.p("proId").equals(S(g, "parent_id"))))));
		on("Home/cityArea", r -> ok(arr(list("regions", g -> r.p("cityid").equals(S(g, "parent_id"))))));
		on("Home/cityId", r -> {
			for (JsonObject g : rows("regions", g -> !"0".equals(S(g, "parent_id")))) {
				String n = S(g, "region_name");
				if (!r.p("cityname").isEmpty() && (n.startsWith(r.p("cityname")) || r.p("cityname").startsWith(n))) {
					JsonObject o = done("ok");
					o.addProperty("city_id", S(g, "region_id"));
					return o;
				}
			}
			return fail("没有该城市");
		});
		on("member/village", r -> ok(arr(list("villages", v -> r.p("areaId").equals(S(v, "area")), "address", "path"))));
		on("vip/listCommunity", r -> {
			List<JsonObject> l = new ArrayList<>();
			rows("bindings", b -> S(b, "user_id").equals(r.p("userId"))).forEach(b -> l.add(community(b)));
			return ok(arr(l));
		});
		on("vip/infoCommunity", r -> {
			JsonObject b = binding(r.p("userId"), r.p("villageId"));
			return b == null ? fail("没有绑定该小区") : ok(arr(Collections.singletonList(community(b))));
		});
		on("vip/bindCommunity", r -> {
			JsonObject u = user(r);
			if (u == null || row("villages", "id", r.p("villageId")) == null) {
				return fail("小区不存在");
			}
			if (binding(S(u, "user_id"), r.p("villageId")) != null) {
				return obj("success", 30, "msg", "您已绑定该小区"); // AddCommunityActivity: 30 = already bound
			}
			bind(u, r.p("villageId"), r.p("address"));
			return done("绑定成功");
		});
		on("vip/unbindCommunity", r -> {
			JsonObject u = user(r);
			JsonObject b = u == null ? null : binding(S(u, "user_id"), r.p("villageId"));
			if (b == null) {
				return fail("没有绑定该小区");
			}
			StubServer.remove("bindings", b);
			if (r.p("villageId").equals(S(u, "village_id"))) {
				List<JsonObject> left = rows("bindings", x -> S(x, "user_id").equals(S(u, "user_id")));
				u.addProperty("village_id", left.isEmpty() ? "" : S(left.get(0), "village_id"));
			}
			return done("解绑成功");
		});
		on("vip/changeCommunity", r -> {
			JsonObject u = user(r);
			if (u == null || binding(S(u, "user_id"), r.p("villageId")) == null) {
				return fail("没有绑定该小区");
			}
			u.addProperty("village_id", r.p("villageId"));
			return ok(view(u));
		});
		// ---- home
		on("Home/ad", r -> ok(arr(list("ads", a -> r.p("type").isEmpty() || r.p("type").equals(S(a, "type")), "clicks"))));
		on("Home/adCount", r -> {
			JsonObject a = row("ads", "ad_id", r.p("adid"));
			if (a != null) {
				a.addProperty("clicks", num(S(a, "clicks"), 0) + 1);
			}
			return done("ok");
		});
		on("pro/notice", r -> ok(arr(list("notices", n -> inVillage(n, r), "son", "readers"))));
		on("pro/noticelist", r -> {
			String q = r.p("search");
			List<JsonObject> l = list("notices", n -> inVillage(n, r) && (q.isEmpty() || S(n, "title").contains(q) || S(n, "content").contains(q)));
			for (JsonObject n : l) {
				n.addProperty("comment_num", String.valueOf(sonOf(n).size()));
				n.remove("son");
				n.remove("readers");
				JsonObject real = row("notices", "id", S(n, "id"));
				if (!r.p("userId").isEmpty() && !has(ids(real, "readers"), r.p("userId"))) {
					ids(real, "readers").add(r.p("userId"));
				}
			}
			return ok(arr(page(l, r)));
		});
		on("pro/noticeOne", r -> {
			JsonObject n = row("notices", "id", r.p("noticeId"));
			if (n == null) {
				return fail("资讯不存在");
			}
			n.addProperty("views", String.valueOf(num(S(n, "views"), 0) + 1));
			JsonObject c = n.deepCopy();
			c.remove("readers");
			c.addProperty("comment_num", String.valueOf(sonOf(n).size()));
			return ok(c);
		});
		on("pro/noticeBack", r -> {
			JsonObject n = row("notices", "id", r.p("noticeId"));
			JsonObject u = user(r);
			if (n == null || r.p("content").isEmpty()) {
				return fail("回复失败");
			}
			sonOf(n).add(obj("id", nextSonId(n), "pid", S(n, "id"), "uid", r.p("userId"), "author", r.p("nickname").isEmpty() ? name(u) : r.p("nickname"),
					"content", r.p("content"), "add_time", now(), "face", S(u, "face")));
			return done("回复成功");
		});
		on("index/refreshMsg", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail("请先登录");
			}
			String uid = S(u, "user_id"), vid = S(u, "village_id");
			JsonObject d = new JsonObject();
			d.addProperty("news", String.valueOf(rows("notices", n -> vid.equals(S(n, "vid")) && !has(ids(n, "readers"), uid)).size()));
			d.addProperty("repair", String.valueOf(rows("property", p -> uid.equals(S(p, "uid")) && "0".equals(S(p, "type")) && num(S(p, "new"), 0) > 0).size()));
			d.addProperty("suggest", String.valueOf(rows("property", p -> uid.equals(S(p, "uid")) && "2".equals(S(p, "type")) && num(S(p, "new"), 0) > 0).size()));
			d.addProperty("manage", String.valueOf(rows("fees", f -> uid.equals(S(f, "user_id")) && "manage".equals(S(f, "kind")) && "0".equals(S(f, "paid"))).size()));
			d.addProperty("survey", String.valueOf(rows("surveys", s -> vid.equals(S(s, "vid")) && !has(ids(s, "voters"), uid)).size()));
			return ok(d);
		});
		// ---- property service requests (type 0 repair, 1 application, 2 advice)
		on("pro/property", r -> ok(arr(page(list("property", p -> S(p, "uid").equals(r.p("userId")) && S(p, "type").equals(r.p("type"))), r))));
		on("pro/propertyInfo", r -> {
			JsonObject p = row("property", "id", r.p("msgId"));
			if (p == null) {
				return fail("记录不存在");
			}
			p.addProperty("new", "0");
			return ok(p.deepCopy());
		});
		on("pro/propertyAdd", r -> {
			JsonObject u = user(r);
			if (u == null || r.p("content").isEmpty()) {
				return fail("请填写内容");
			}
			String who = r.p("userName").isEmpty() ? name(u) : r.p("userName");
			if (!r.p("pid").isEmpty() && !"0".equals(r.p("pid"))) {
				JsonObject p = row("property", "id", r.p("pid"));
				if (p == null) {
					return fail("记录不存在");
				}
				sonOf(p).add(obj("id", nextSonId(p), "pid", S(p, "id"), "uid", S(u, "user_id"), "owner", who, "content", r.p("content"),
						"time", now(), "pic", ""));
				p.addProperty("num", String.valueOf(sonOf(p).size()));
				if (!S(p, "uid").equals(S(u, "user_id"))) {
					p.addProperty("new", String.valueOf(num(S(p, "new"), 0) + 1));
				}
				return done("回复成功");
			}
			JsonObject v = row("villages", "id", S(u, "village_id"));
			JsonObject b = binding(S(u, "user_id"), S(u, "village_id"));
			add("property", "id", obj("type", r.p("type").isEmpty() ? "1" : r.p("type"), "uid", S(u, "user_id"), "pid", "0", "title", r.p("title"),
					"content", r.p("content"), "time", now(), "pass_time", r.p("passTime"), "name", who, "owner", who, "phone", r.p("phone"),
					"address", !r.p("address").isEmpty() ? r.p("address") : S(v, "name") + (b == null ? "" : S(b, "address")), "vid", S(u, "village_id"), "proid", S(v, "property_id"),
					"pic", pics(r), "num", "0", "new", "0", "son", new JsonArray()));
			return done("提交成功");
		});
		on("pro/propertyDel", r -> {
			JsonObject p = row("property", "id", r.p("msgId"));
			if (p == null) {
				return fail("记录不存在");
			}
			StubServer.remove("property", p);
			return done("删除成功");
		});
		// ---- bills: Fee/manage, water (water, electricity, gas in one row), car, net, mobile, swim, fit
		for (String kind : FEES) {
			on("Fee/" + kind, r -> {
				long from = month(r.p("startTime"), 0, 0), to = month(r.p("endTime"), 1, Long.MAX_VALUE);
				List<JsonObject> l = list("fees", f -> kind.equals(S(f, "kind")) && S(f, "user_id").equals(r.p("userId")));
				for (JsonObject f : l) {
					if (f.has("monthsAgo")) {
						java.util.Calendar c = java.util.Calendar.getInstance();
						c.add(java.util.Calendar.MONTH, -f.get("monthsAgo").getAsInt());
						f.addProperty("date", String.valueOf(month(c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1), 0, 0)));
						f.remove("monthsAgo");
					}
				}
				l.removeIf(f -> (long) dbl(S(f, "date")) < from || (long) dbl(S(f, "date")) >= to);
				l.sort(Comparator.comparingDouble((JsonObject f) -> dbl(S(f, "date"))).reversed());
				return ok(arr(page(l, r)));
			});
		}
		// ---- surveys, phone books
		on("survey/index", r -> ok(arr(list("surveys", s -> inVillage(s, r), "voters"))));
		on("pro/contactsList", r -> ok(arr(list("contacts", c -> inVillage(c, r)))));
		on("survey/getAddress", r -> ok(arr(list("phonebook", c -> S(c, "user_id").equals(r.p("userId"))))));
		on("survey/searchPhone", r -> ok(arr(list("phonebook", c -> S(c, "user_id").equals(r.p("userId"))
				&& (S(c, "name").contains(r.p("words")) || S(c, "phone").contains(r.p("words")) || S(c, "unit").contains(r.p("words")))))));
		on("survey/addressAdd", r -> {
			if (r.p("name").isEmpty() || r.p("phone").isEmpty()) {
				return fail("请填写姓名和电话");
			}
			JsonObject c = row("phonebook", "id", r.p("pid"));
			if (c == null) {
				c = add("phonebook", "id", obj("user_id", r.p("userId")));
			}
			c.addProperty("name", r.p("name"));
			c.addProperty("phone", r.p("phone"));
			c.addProperty("unit", r.p("unit"));
			return done("保存成功");
		});
		on("survey/delPhone", r -> {
			JsonObject c = row("phonebook", "id", r.p("phoneId"));
			if (c == null) {
				return fail("联系人不存在");
			}
			StubServer.remove("phonebook", c);
			return done("删除成功");
		});
		// ---- second-hand exchange
		on("survey/fetchList", r -> ok(arr(page(list("fetch", f -> inVillage(f, r), "son"), r))));
		on("survey/fetchInfo", r -> {
			JsonObject f = row("fetch", "id", r.p("fetchId"));
			return f == null ? fail("信息不存在") : ok(f.deepCopy());
		});
		on("survey/fetchAdd", r -> {
			JsonObject u = user(r);
			if (u == null || r.p("content").isEmpty()) {
				return fail("请填写内容");
			}
			String who = r.p("userName").isEmpty() ? name(u) : r.p("userName");
			if (!r.p("pid").isEmpty()) {
				// pid is the item, or an earlier reply (then the new reply quotes it in ptime/pauthor/pcontent)
				JsonObject f = row("fetch", "id", r.p("pid")), quoted = null;
				for (JsonObject x : f == null ? rows("fetch", x -> true) : new ArrayList<JsonObject>()) {
					for (JsonElement e : sonOf(x)) {
						if (r.p("pid").equals(S(e.getAsJsonObject(), "id"))) {
							f = x;
							quoted = e.getAsJsonObject();
						}
					}
				}
				if (f == null) {
					return fail("信息不存在");
				}
				JsonObject son = obj("id", nextSonId(f), "uid", S(u, "user_id"), "face", S(u, "face"), "level", S(u, "user_rank"),
						"author", who, "content", r.p("content"), "add_time", now());
				if (quoted != null) {
					son.addProperty("ptime", S(quoted, "add_time"));
					son.addProperty("pauthor", S(quoted, "author"));
					son.addProperty("pcontent", S(quoted, "content"));
				}
				sonOf(f).add(son);
				return done("回复成功");
			}
			String more = pics(r);
			JsonObject v = row("villages", "id", r.p("villageId").isEmpty() ? S(u, "village_id") : r.p("villageId"));
			add("fetch", "id", obj("vid", S(v, "id"), "proid", S(v, "property_id"), "uid", S(u, "user_id"), "title", r.p("title"),
					"content", r.p("content"), "price", r.p("price"), "phone", r.p("phone"), "pass_time", r.p("passTime"), "author", who,
					"add_time", now(), "pic", firstPic(more), "more_pic", more, "son", new JsonArray()));
			return done("发布成功");
		});
		on("Survey/fetchModify", r -> {
			JsonObject f = row("fetch", "id", r.p("fetchId"));
			if (f == null) {
				return fail("信息不存在");
			}
			for (String k : new String[] {"title", "content", "pass_time", "price"}) {
				if (!r.p(k).isEmpty()) {
					f.addProperty(k, r.p(k));
				}
			}
			return done("修改成功");
		});
		on("survey/fetchDel", r -> {
			JsonObject f = row("fetch", "id", r.p("fetchId"));
			if (f == null) {
				return fail("信息不存在");
			}
			StubServer.remove("fetch", f);
			return done("删除成功");
		});
		// ---- neighbour activities and car-pools (Constants)
		on("pro/activityList", r -> ok(arr(page(list("activities", a -> inVillage(a, r), "son", "signups"), r))));
		on("pro/activityInfo", r -> {
			JsonObject a = row("activities", "id", r.p("actionId"));
			if (a == null) {
				return fail("活动不存在");
			}
			a.addProperty("views", String.valueOf(num(S(a, "views"), 0) + 1));
			JsonObject c = a.deepCopy();
			c.addProperty("sign_count", String.valueOf(ids(a, "signups").size()));
			c.remove("signups");
			return ok(c);
		});
		on("pro/isApply", r -> {
			JsonObject a = row("activities", "id", r.p("actionId"));
			return ok(a != null && has(ids(a, "signups"), r.p("userId")) ? "1" : "0");
		});
		on("pro/apply", r -> {
			JsonObject a = row("activities", "id", r.p("actionId"));
			if (a == null || r.p("userId").isEmpty()) {
				return fail("报名失败");
			}
			JsonArray s = ids(a, "signups");
			if (has(s, r.p("userId"))) {
				return fail("您已报名");
			}
			if (num(S(a, "number"), 0) > 0 && s.size() >= num(S(a, "number"), 0)) {
				return fail("报名人数已满");
			}
			s.add(r.p("userId"));
			return done("报名成功");
		});
		on("pro/cancelApply", r -> {
			JsonObject a = row("activities", "id", r.p("actionId"));
			if (a == null || !has(ids(a, "signups"), r.p("userId"))) {
				return ok("0");
			}
			JsonArray s = ids(a, "signups");
			for (int i = 0; i < s.size(); i++) {
				if (r.p("userId").equals(s.get(i).getAsString())) {
					s.remove(i);
					break;
				}
			}
			return ok("1");
		});
		on("pro/carList", r -> ok(arr(page(list("cars", c -> inVillage(c, r) && (r.p("type").isEmpty() || r.p("type").equals(S(c, "type"))), "son"), r))));
		on("pro/carInfo", r -> {
			JsonObject c = row("cars", "id", r.p("actionId"));
			if (c == null) {
				return fail("信息不存在");
			}
			c.addProperty("views", String.valueOf(num(S(c, "views"), 0) + 1));
			return ok(c.deepCopy());
		});
		on("pro/carAdd", r -> {
			JsonObject c = row("cars", "id", r.p("pid"));
			JsonObject u = user(r);
			if (c == null || u == null || r.p("content").isEmpty()) {
				return fail("回复失败");
			}
			String who = r.p("userName").isEmpty() ? name(u) : r.p("userName");
			sonOf(c).add(obj("id", nextSonId(c), "uid", S(u, "user_id"), "content", r.p("content"), "author", who, "add_time", now(),
					"face", S(u, "face"), "level", S(u, "user_rank"), "ptime", now(), "pauthor", who, "pcontent", r.p("content")));
			return done("回复成功");
		});
		// ---- my space
		on("member/data", r -> {
			String uid = r.p("userId");
			JsonObject d = new JsonObject();
			d.addProperty("fetch_my", rows("fetch", f -> uid.equals(S(f, "uid"))).size());
			d.addProperty("fetch_in", rows("fetch", f -> !uid.equals(S(f, "uid")) && S(f, "son").contains("\"uid\":\"" + uid + "\"")).size());
			d.addProperty("action_my", rows("activities", a -> uid.equals(S(a, "uid"))).size());
			d.addProperty("action_in", rows("activities", a -> has(ids(a, "signups"), uid)).size());
			d.addProperty("car_my", rows("cars", c -> uid.equals(S(c, "uid"))).size());
			d.addProperty("car_in", rows("cars", c -> !uid.equals(S(c, "uid")) && S(c, "son").contains("\"uid\":\"" + uid + "\"")).size());
			d.addProperty("notice_comm", rows("notices", n -> S(n, "son").contains("\"uid\":\"" + uid + "\"")).size());
			d.addProperty("survey_comm", rows("surveys", s -> has(ids(s, "voters"), uid)).size());
			return ok(d);
		});
		on("member/myself", r -> {
			String uid = r.p("userId");
			String table = "2".equals(r.p("type")) ? "activities" : "3".equals(r.p("type")) ? "cars" : "fetch";
			List<JsonObject> mine = list(table, x -> uid.equals(S(x, "uid")), "son", "signups", "voters");
			List<JsonObject> join = list(table, x -> !uid.equals(S(x, "uid")) && (has(ids(x, "signups"), uid)
					|| S(x, "son").contains("\"uid\":\"" + uid + "\"")), "son", "signups", "voters");
			JsonObject o = ok(arr(page(mine, r)));
			o.add("join", arr(page(join, r)));
			return o;
		});
		on("member/delete", r -> {
			String table = "2".equals(r.p("type")) ? "activities" : "cars";
			JsonObject x = row(table, "id", r.p("id"));
			if (x == null) {
				return fail("信息不存在");
			}
			StubServer.remove(table, x);
			return done("删除成功");
		});
		on("member/index", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail("请先登录");
			}
			String uid = S(u, "user_id");
			JsonObject o = ok(view(u));
			o.add("user", view(u));
			int[] n = new int[4];
			for (JsonObject x : rows("orders", x -> uid.equals(S(x, "user_id")))) {
				int st = num(S(x, "statue"), 7);
				n[st == 0 ? 0 : st < 5 ? 1 : st == 5 ? 2 : st == 6 ? 3 : 3] += st == 7 ? 0 : 1;
			}
			o.add("order", obj("no_pay", n[0], "no_out", n[1], "no_get", n[2], "no_comm", n[3]));
			return o;
		});
		on("vip/userBack", r -> {
			if (r.p("content").isEmpty()) {
				return fail("请填写反馈内容");
			}
			add("feedback", "id", obj("user_id", r.p("userId"), "user_name", r.p("userName"), "content", r.p("content"), "time", now()));
			return done("感谢您的反馈");
		});
		on("member/addHobby", r -> {
			JsonObject h = add("hobbies", "hid", obj("user_id", r.p("userId"), "title", r.p("typeName"), "type_id", r.p("typeId")));
			JsonObject o = done("添加成功");
			o.addProperty("hid", S(h, "hid"));
			return o;
		});
		// ---- balance and top-up
		on("Balance/setting", r -> {
			JsonObject u = user(r);
			if (u == null) {
				return fail("请先登录");
			}
			String pw = r.p("newPwd").isEmpty() ? r.p("password") : r.p("newPwd");
			if (!r.p("newPwd").isEmpty() && !S(u, "pay_password").equals(r.p("password"))) {
				return fail("原支付密码错误");
			}
			if (pw.length() < 6 || pw.length() > 20) {
				return fail("支付密码为6-20位");
			}
			u.addProperty("pay_password", pw);
			return done("设置成功");
		});
		on("Balance/pay", r -> {
			JsonObject u = user(r);
			JsonObject o = order(r.p("number"));
			if (u == null || o == null || !"0".equals(S(o, "statue"))) {
				return fail("订单不存在或已支付");
			}
			if (S(u, "pay_password").isEmpty() || !S(u, "pay_password").equals(r.p("password"))) {
				return fail("支付密码错误");
			}
			double money = dbl(S(u, "user_money")), total = dbl(S(o, "totle"));
			if (money < total) {
				return fail("余额不足");
			}
			u.addProperty("user_money", money(money - total));
			markPaid(S(o, "number"));
			return done("支付成功");
		});
		on("Recharge/index", r -> {
			double t = dbl(r.p("total"));
			if (user(r) == null || t <= 0 || t > 5000) {
				return fail("充值金额不正确");
			}
			JsonObject rc = add("recharges", "id", obj("user_id", r.p("userId"), "number", "R" + System.currentTimeMillis(),
					"total", money(t), "time", secs(), "paid", "0"));
			return ok(S(rc, "number"));
		});
		on("Recharge/notes", r -> {
			List<JsonObject> l = list("recharges", x -> r.p("userId").equals(S(x, "user_id")) && "1".equals(S(x, "paid")));
			for (JsonObject x : l) {
				x.addProperty("no", S(x, "number"));
				x.addProperty("sum", S(x, "total"));
				x.addProperty("date", S(x, "time"));
			}
			return ok(arr(l));
		});
		// ---- orders
		on("order/userAll", r -> ok(arr(page(list("orders", o -> r.p("userId").equals(S(o, "user_id")) && r.p("type").equals(S(o, "type"))), r))));
		on("order/userOrder", r -> {
			int t = num(r.p("type"), 0);
			List<JsonObject> l = page(list("orders", o -> {
				int st = num(S(o, "statue"), 7);
				return r.p("userId").equals(S(o, "user_id")) && (t == 0 ? st == 0 : t == 1 ? st >= 1 && st <= 4 : t == 2 ? st == 5 : st == 6);
			}), r);
			JsonObject o = done("ok");
			o.add("sum", arr(l));
			return o;
		});
		on("order/orderInfo", r -> {
			JsonObject o = order(r.p("orderId"));
			if (o == null) {
				return fail("订单不存在");
			}
			JsonObject d = o.deepCopy();
			JsonObject first = sonOf(o).size() > 0 ? sonOf(o).get(0).getAsJsonObject() : new JsonObject();
			d.addProperty("lgname", S(first, "good_name"));
			d.addProperty("list_pic", S(first, "list_pic"));
			d.addProperty("price", S(first, "price"));
			d.addProperty("sum", S(first, "number"));
			d.add("info", sonOf(o));
			d.addProperty("express", S(o.getAsJsonObject("express_name"), "name"));
			d.addProperty("express_num", S(o, "express_number"));
			return ok(d);
		});
		on("order/orderDel", r -> {
			JsonObject o = order(r.p("orderId"));
			if (o == null || !S(o, "user_id").equals(r.p("userId")) || !"0".equals(S(o, "statue"))) {
				return fail("只能删除未付款的订单");
			}
			StubServer.remove("orders", o);
			return done("删除成功");
		});
		on("order/affirm", r -> {
			JsonObject o = order(r.p("orderId"));
			if (o == null || !"5".equals(S(o, "statue"))) {
				return fail("订单不能确认收货");
			}
			o.addProperty("statue", "6");
			return done("确认收货成功");
		});
		on("order/lifeAdd", r -> {
			JsonObject g = row("goods", "lgid", r.p("goodId"));
			int n = num(r.p("number"), 0);
			if (user(r) == null || g == null || n <= 0) {
				return fail("下单失败");
			}
			double price = dbl(S(g, "price"));
			JsonArray son = new JsonArray();
			son.add(obj("id", S(g, "lgid"), "good_id", S(g, "lgid"), "good_name", S(g, "lgname"), "price", money(price), "list_pic", S(g, "list_pic"),
					"number", String.valueOf(n), "totle", money(price * n)));
			JsonObject o = newOrder(r.p("userId"), "0", S(g, "bid"), son, price * n, 0);
			o.addProperty("address", r.p("phone"));
			o.addProperty("check_number", StubServer.code6() + StubServer.code6());
			o.addProperty("check_statue", "0");
			JsonObject a = ok(S(o, "number"));
			a.addProperty("msg", "下单成功");
			return a;
		});
		on("order/orderAdd", r -> {
			JsonObject addr = row("addresses", "id", r.p("address"));
			String[] gid = r.p("goodId").split(","), cnt = r.p("number").split(",");
			if (user(r) == null || addr == null || r.p("goodId").isEmpty()) {
				return fail("请选择商品和收货地址");
			}
			JsonArray son = new JsonArray();
			double total = 0;
			for (int i = 0; i < gid.length; i++) {
				JsonObject g = row("vipGoods", "goods_id", gid[i].trim());
				int n = num(i < cnt.length ? cnt[i] : "1", 1);
				if (g == null || n <= 0) {
					return fail("商品不存在");
				}
				double p = dbl(S(g, "price"));
				total += p * n;
				son.add(obj("id", S(g, "goods_id"), "good_id", S(g, "goods_id"), "good_name", S(g, "goods_name"), "price", money(p),
						"list_pic", S(g, "list_img"), "number", String.valueOf(n), "totle", money(p * n)));
			}
			JsonObject ex = row("express", "id", r.p("express"));
			double fee = ex == null ? 0 : dbl(r.p("fee").isEmpty() ? S(ex, "fee") : r.p("fee"));
			JsonObject o = newOrder(r.p("userId"), "1", r.p("shopId"), son, total + fee, 1);
			o.addProperty("address", S(addr, "address"));
			o.addProperty("name", S(addr, "name"));
			o.addProperty("phone", S(addr, "phone"));
			o.addProperty("area", S(addr, "area"));
			o.addProperty("freight", money(fee));
			o.add("express_name", obj("name", ex == null ? "" : S(ex, "name"), "code", ex == null ? "" : S(ex, "code")));
			o.addProperty("bill_type", r.p("billType"));
			o.addProperty("header", r.p("header"));
			o.addProperty("notice", r.p("notice"));
			o.addProperty("is_self", r.p("is_self"));
			JsonObject a = ok(S(o, "number"));
			a.addProperty("msg", "下单成功");
			return a;
		});
		on("order/getDefault", r -> {
			List<JsonObject> l = list("addresses", a -> r.p("userId").equals(S(a, "user_id")) && "1".equals(S(a, "default")));
			return l.isEmpty() ? fail("请添加收货地址") : ok(arr(l));
		});
		on("order/getExpress", r -> {
			List<JsonObject> l = list("express", e -> true);
			Collections.reverse(l);
			JsonObject o = l.isEmpty() ? fail("暂无快递") : ok(arr(l));
			o.addProperty("name", l.isEmpty() ? "暂无快递" : S(l.get(0), "name"));
			return o;
		});
		on("order/getFree", r -> {
			JsonObject e = row("express", "id", r.p("expressId"));
			if (e == null) {
				JsonObject o = fail("请选择快递");
				o.addProperty("name", "请选择快递");
				return o;
			}
			JsonObject o = done("ok");
			o.addProperty("price", S(e, "fee"));
			o.addProperty("name", S(e, "name"));
			return o;
		});
		on("order/getBill", r -> {
			List<JsonObject> l = list("invoices", b -> r.p("userId").equals(S(b, "user_id")));
			if (l.isEmpty()) {
				JsonObject o = fail("不开发票");
				o.addProperty("name", "不开发票");
				return o;
			}
			return ok(arr(l));
		});
		on("order/getAddress", r -> ok(arr(list("addresses", a -> r.p("userId").equals(S(a, "user_id"))))));
		on("order/address", r -> {
			if (user(r) == null || r.p("userName").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty()) {
				return fail("请填写完整的收货信息");
			}
			JsonObject a = row("addresses", "id", r.p("pid"));
			if (a == null) {
				boolean first = rows("addresses", x -> r.p("userId").equals(S(x, "user_id"))).isEmpty();
				a = add("addresses", "id", obj("user_id", r.p("userId"), "default", first ? "1" : "0"));
			}
			a.addProperty("name", r.p("userName"));
			a.addProperty("phone", r.p("phone"));
			a.addProperty("area", r.p("area"));
			a.addProperty("address", r.p("address"));
			a.addProperty("notice", r.p("notice"));
			return done("保存成功");
		});
		on("order/addressDel", r -> {
			JsonObject a = row("addresses", "id", r.p("addressId"));
			if (a == null) {
				return fail("地址不存在");
			}
			StubServer.remove("addresses", a);
			return done("删除成功");
		});
		on("order/isDefault", r -> {
			JsonObject a = row("addresses", "id", r.p("addressId"));
			if (a == null || !S(a, "user_id").equals(r.p("userId"))) {
				return fail("地址不存在");
			}
			rows("addresses", x -> r.p("userId").equals(S(x, "user_id"))).forEach(x -> x.addProperty("default", "0"));
			a.addProperty("default", "1");
			return done("设置成功");
		});
		on("Comment/add", r -> comment(r, "comments"));
		on("Comment/vipAdd", r -> comment(r, "vipComments"));
		// ---- favourites and cart
		on("vip/commentList", r -> {
			JsonObject d = new JsonObject();
			JsonArray shop = new JsonArray(), life = new JsonArray(), vip = new JsonArray();
			for (JsonObject c : list("collects", c -> r.p("userId").equals(S(c, "user_id")))) {
				if ("shop".equals(S(c, "kind"))) {
					JsonObject s = row("shops", "id", S(c, "ref"));
					if (s != null) {
						shop.add(obj("id", S(s, "id"), "cid", S(c, "id"), "name", S(s, "name"), "des", S(s, "des"), "list_pic", S(s, "list_pic"),
								"star", S(s, "star"), "latitude", S(s, "latitude"), "longitude", S(s, "longitude"), "typename", S(s, "typename")));
					}
				} else if ("life".equals(S(c, "kind"))) {
					JsonObject g = row("goods", "lgid", S(c, "ref"));
					if (g != null) {
						life.add(obj("id", S(c, "id"), "goodid", S(g, "lgid"), "price", S(g, "price"), "goods_name", S(g, "lgname"),
								"list_img", S(g, "list_pic"), "des", S(g, "des")));
					}
				} else {
					JsonObject g = row("vipGoods", "goods_id", S(c, "ref"));
					if (g != null) {
						vip.add(obj("id", S(c, "id"), "goodid", S(g, "goods_id"), "price", S(g, "price"), "goods_name", S(g, "goods_name"),
								"list_img", S(g, "list_img"), "des", S(g, "description")));
					}
				}
			}
			d.add("shop", shop);
			d.add("life", life);
			d.add("vip", vip);
			return ok(d);
		});
		on("vip/comment", r -> collect(r.p("userId"), "vip", r.p("goodId"), row("vipGoods", "goods_id", r.p("goodId"))));
		on("Collect/addshop", r -> collect(r.p("userid"), "shop", r.p("shopid"), row("shops", "id", r.p("shopid"))));
		on("Collect/addgood", r -> collect(r.p("userid"), "life", r.p("goodid"), row("goods", "lgid", r.p("goodid"))));
		on("vip/commentDel", r -> uncollect(r.p("collectId")));
		on("Collect/delshop", r -> uncollect(r.p("id")));
		on("Collect/delgood", r -> uncollect(r.p("id")));
		on("car/addCar", r -> {
			if (user(r) == null || row("vipGoods", "goods_id", r.p("goodsId")) == null) {
				return fail("加入购物车失败");
			}
			JsonObject c = null;
			for (JsonObject x : rows("cart", x -> r.p("userId").equals(S(x, "user_id")) && r.p("goodsId").equals(S(x, "goods_id")))) {
				c = x;
			}
			if (c == null) {
				c = add("cart", "id", obj("user_id", r.p("userId"), "goods_id", r.p("goodsId"), "shop_id", r.p("shopId"), "count", "0"));
			}
			c.addProperty("count", String.valueOf(num(S(c, "count"), 0) + Math.max(1, num(r.p("count"), 1))));
			return done("已加入购物车");
		});
		on("car/getCarList", r -> ok(arr(list("cart", x -> r.p("userId").equals(S(x, "user_id"))))));
		// ---- merchants and life goods
		on("Shop/shopinfo", r -> {
			JsonObject s = row("shops", "id", r.p("shopid"));
			if (s == null) {
				return fail("商家不存在");
			}
			JsonObject o = done("ok");
			JsonObject info = s.deepCopy();
			info.addProperty("comment", String.valueOf(rows("comments", c -> rows("goods", g -> S(g, "bid").equals(S(s, "id")) && S(g, "lgid").equals(S(c, "goodid"))).size() > 0).size()));
			o.add("shopinfo", info);
			JsonArray goods = new JsonArray(), give = new JsonArray();
			for (JsonObject g : rows("goods", g -> S(g, "bid").equals(S(s, "id")))) {
				JsonArray to = "1".equals(S(g, "give")) ? give : goods;
				JsonObject c = g.deepCopy();
				c.addProperty("number", String.valueOf(to.size() + 1));
				to.add(c);
			}
			o.add("goods", goods);
			o.add("give", give);
			return o;
		});
		on("Shop/goodinfo", r -> {
			JsonObject g = row("goods", "lgid", r.p("goodid"));
			if (g == null) {
				return fail("商品不存在");
			}
			JsonObject o = done("ok");
			o.add("good", g.deepCopy());
			o.add("shop", row("shops", "id", S(g, "bid")).deepCopy());
			List<JsonObject> comm = list("comments", c -> S(c, "goodid").equals(S(g, "lgid")));
			for (int i = 0; i < comm.size(); i++) {
				comm.get(i).addProperty("number", String.valueOf(i + 1));
			}
			o.add("comm", arr(comm));
			return o;
		});
		on("Shop/classify", r -> ok(arr(list("businessTypes", t -> true))));
		on("Shop/shopList", r -> {
			String t = r.p("type"), q = r.p("search");
			List<JsonObject> l = list("shops", s -> (r.p("city_id").isEmpty() || r.p("city_id").equals(S(s, "city_id")))
					&& (t.isEmpty() || "0".equals(t) || t.equals(S(s, "type_id")) || t.equals(S(s, "parent_type")))
					&& (q.isEmpty() || S(s, "name").contains(q) || S(s, "typename").contains(q)), "more_pic");
			return ok(arr(page(l, r)));
		});
		on("Search/life", r -> {
			String q = r.p("search");
			List<JsonObject> l = list("goods", g -> q.isEmpty() || S(g, "lgname").contains(q) || S(g, "des").contains(q));
			l.forEach(g -> g.addProperty("is_my", "0"));
			JsonObject o = done("ok");
			o.add("date", arr(page(l, r)));
			return o;
		});
		on("Search/navigation", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject t : rows("businessTypes", t -> true)) {
				for (JsonElement e : ids(t, "son")) {
					JsonObject s = e.getAsJsonObject();
					if (S(s, "type_name").contains(r.p("keyword"))) {
						l.add(obj("name", S(s, "type_name"), "type_id", S(s, "type_id"), "type_name", S(t, "type_name")));
					}
				}
			}
			return ok(arr(l));
		});
		on("Hotal/hotalList", r -> ok(arr(page(list("hotels", h -> (r.p("city").isEmpty() || S(h, "city").contains(r.p("city")) || r.p("city").contains(S(h, "city")))
				&& S(h, "hotelName").contains(r.p("keyword")), "city"), r))));
		// ---- VIP shop
		on("vip/index", r -> {
			JsonObject o = StubServer.db.getAsJsonObject("vipIndex").deepCopy();
			o.addProperty("success", 1);
			return o;
		});
		on("vip/category", r -> ok(arr(list("vipCategories", c -> true))));
		on("vip/vipGoods", r -> ok(arr(page(sorted(list("vipGoods", g -> r.p("type").isEmpty() || r.p("type").equals(S(g, "cat_id"))
				|| r.p("type").equals(S(g, "parent_cat"))), r.p("sort")), r))));
		on("vip/vipsearch", r -> ok(arr(page(sorted(list("vipGoods", g -> S(g, "goods_name").contains(r.p("search"))), r.p("sort")), r))));
		on("vip/actAll", r -> ok(arr(page(list("vipActs", a -> r.p("activityId").isEmpty() || r.p("activityId").equals(S(a, "activityId"))), r))));
		on("vip/vipInfo", r -> {
			JsonObject g = row("vipGoods", "goods_id", r.p("goodId"));
			if (g == null) {
				return fail("商品不存在");
			}
			JsonObject d = g.deepCopy();
			d.addProperty("comm_num", String.valueOf(rows("vipComments", c -> S(c, "goodid").equals(S(g, "goods_id"))).size()));
			JsonObject shop = row("vipStores", "id", S(g, "store_id"));
			d.add("shop", shop == null ? new JsonObject() : shop.deepCopy());
			return ok(d);
		});
	}

	private static List<JsonObject> sorted(List<JsonObject> l, String sort) {
		if ("1".equals(sort)) {
			l.sort(Comparator.comparingDouble(g -> dbl(S(g, "price"))));
		} else if ("2".equals(sort)) {
			l.sort(Comparator.comparingDouble((JsonObject g) -> dbl(S(g, "price"))).reversed());
		} else if ("3".equals(sort)) {
			l.sort(Comparator.comparingDouble((JsonObject g) -> dbl(S(g, "sales"))).reversed());
		}
		return l;
	}

	private static JsonObject newOrder(String uid, String type, String shop, JsonArray son, double total, int cate) {
		String number = String.valueOf(System.currentTimeMillis()) + (T("orders").size() + 1);
		JsonObject o = add("orders", "oid", obj("number", number, "bid", shop, "type", type, "cate", String.valueOf(cate), "statue", "0",
				"time", secs(), "user_id", uid, "totle", money(total), "is_end", "0", "bill_type", "", "express_number", "", "carl_number", "",
				"address", "", "express_name", obj("name", "", "code", ""), "son", son));
		for (JsonElement e : son) {
			e.getAsJsonObject().addProperty("order_number", number);
		}
		return o;
	}

	private static JsonObject comment(StubServer.Req r, String table) {
		JsonObject u = row("users", "user_id", r.p("userid"));
		JsonObject o = order(r.p("orderId"));
		if (u == null || r.p("content").isEmpty()) {
			return fail("请填写评价内容");
		}
		String pics = pics(r);
		add(table, "id", obj("goodid", r.p("goodid"), "order_id", r.p("orderId"), "user_id", S(u, "user_id"), "user_name", r.p("userName"),
				"face", "匿名".equals(r.p("userName")) ? "" : S(u, "face"), "star", r.p("star"), "rank_name", "2".equals(S(u, "user_rank")) ? "认证业主" : "普通会员",
				"date", now().substring(0, 10), "time", secs(), "content", r.p("content"), "lock", "0", "pic", firstPic(pics), "pics", pics));
		if (o != null && "6".equals(S(o, "statue"))) {
			o.addProperty("statue", "7");
			o.addProperty("is_end", "1");
		}
		return done("评价成功");
	}

	private static JsonObject collect(String uid, String kind, String ref, JsonObject target) {
		if (row("users", "user_id", uid) == null || target == null) {
			return fail("收藏失败");
		}
		if (!rows("collects", c -> uid.equals(S(c, "user_id")) && kind.equals(S(c, "kind")) && ref.equals(S(c, "ref"))).isEmpty()) {
			return fail("您已收藏过");
		}
		add("collects", "id", obj("user_id", uid, "kind", kind, "ref", ref, "time", now()));
		return done("收藏成功");
	}

	private static JsonObject uncollect(String id) {
		JsonObject c = row("collects", "id", id);
		if (c == null) {
			return fail("收藏不存在");
		}
		StubServer.remove("collects", c);
		return done("已取消收藏");
	}
}
