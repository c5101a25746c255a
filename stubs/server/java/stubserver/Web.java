// Stand-in for the web side of the back end and the outside services the app reads: mobile.php pages (help,
// survey voting, activity sign-up list, goods page, goods comments), the terms page, parcel tracking, Baidu weather,
// Dianping merchant search, uploaded files, app packages (*.apk, stand-in bytes) and generated images (/img/<name>.png, a solid colour PNG).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import static stubserver.StubServer.S;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.row;
import static stubserver.StubServer.rows;

final class Web {
	private Web() {
	}

	static StubServer.Resp handle(StubServer.Req r) throws IOException {
		String path = r.path;
		if (r.host.equals("api.map.baidu.com") && path.startsWith("/telematics/v3/weather")) {
			JsonObject w = StubServer.db.getAsJsonObject("weather").deepCopy();
			w.addProperty("currentCity", r.p("location"));
			JsonArray results = new JsonArray();
			results.add(w);
			return StubServer.Resp.json(obj("error", 0, "status", "success", "date", StubServer.now().substring(0, 10), "results", results));
		}
		if (r.host.equals("api.dianping.com")) {
			JsonArray a = new JsonArray();
			for (JsonObject b : rows("dianping", b -> (r.p("city").isEmpty() || S(b, "city").equals(r.p("city")))
					&& (r.p("category").isEmpty() || S(b, "categories").contains(r.p("category"))))) {
				a.add(b);
			}
			return StubServer.Resp.json(obj("status", "OK", "total_count", a.size(), "count", a.size(), "businesses", a));
		}
		if (path.startsWith("/img/")) {
			return png(path.substring(5));
		}
		if (StubServer.uploads.containsKey(path)) {
			return new StubServer.Resp(200, path.endsWith(".png") ? "image/png" : "image/jpeg", StubServer.uploads.get(path));
		}
		if (path.endsWith(".apk")) {
			return apk(r, path);
		}
		if (path.endsWith("/mobile.php")) {
			return mobile(r);
		}
		if (path.endsWith("service-terms.html")) {
			return page("用户服务协议", S(StubServer.db.getAsJsonObject("help"), "terms"));
		}
		if (r.host.contains("kuaidi100")) {
			StringBuilder sb = new StringBuilder();
			for (JsonObject o : rows("orders", o -> !S(o, "express_number").isEmpty() && S(o, "express_number").equals(r.p("postid")))) {
				sb.append("<p>订单 ").append(esc(S(o, "number"))).append("：").append("5".equals(S(o, "statue")) ? "运输中" : "已签收").append("</p>");
			}
			return page("快递查询 " + esc(r.p("postid")), sb.length() == 0 ? "<p>暂无物流信息</p>" : sb.toString());
		}
		return StubServer.Resp.text(404, "not served by the stand-in: " + r.scheme + "://" + r.host + path);
	}

	private static StubServer.Resp mobile(StubServer.Req r) {
		String s = r.p("s").toLowerCase(Locale.ROOT);
		JsonObject help = StubServer.db.getAsJsonObject("help");
		if (s.startsWith("help")) {
			return page("帮助", help.has(r.p("s")) ? S(help, r.p("s")) : S(help, "help"));
		}
		if (s.equals("comment/commentinterface")) {
			JsonArray a = new JsonArray();
			for (JsonObject c : rows("vipComments", c -> S(c, "goodid").equals(r.p("id")))) {
				// the app reads time as seconds since 1970 (Util.getDate)
				JsonObject o = c.deepCopy();
				try {
					o.addProperty("time", String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(S(c, "time")).getTime() / 1000));
				} catch (java.text.ParseException e) {
					// already seconds
				}
				a.add(o);
			}
			return StubServer.Resp.json(a);
		}
		if (s.equals("comment")) {
			StringBuilder sb = new StringBuilder();
			for (JsonObject c : rows("vipComments", c -> S(c, "goodid").equals(r.p("id")))) {
				sb.append("<p><b>").append(esc(S(c, "user_name"))).append("</b> ").append("★".repeat(Math.max(0, Math.min(5, Integer.parseInt("0" + S(c, "star").replaceAll("\\D", ""))))))
						.append("<br>").append(esc(S(c, "content"))).append("</p>");
			}
			return page("商品评价", sb.length() == 0 ? "<p>暂无评价</p>" : sb.toString());
		}
		if (s.equals("good/index")) {
			JsonObject g = row("vipGoods", "goods_id", r.p("id"));
			return g == null ? page("商品", "<p>商品不存在</p>")
					: page(esc(S(g, "goods_name")), "<img src='" + S(g, "list_img") + "' width='100%'><p>￥" + S(g, "price") + "</p><p>" + esc(S(g, "description")) + "</p>");
		}
		if (s.equals("sign")) {
			JsonObject a = row("activities", "id", r.p("id"));
			StringBuilder sb = new StringBuilder("<ol>");
			if (a != null && a.has("signups")) {
				for (JsonElement e : a.getAsJsonArray("signups")) {
					JsonObject u = row("users", "user_id", e.getAsString());
					sb.append("<li>").append(esc(u == null ? e.getAsString() : S(u, "nickname"))).append("</li>");
				}
			}
			return page(a == null ? "报名名单" : esc(S(a, "title")) + " 报名名单", sb.append("</ol>").toString());
		}
		// community survey: mobile.php?id=&uid= shows it, &vote=best|better|good|bad|worst votes once per user
		JsonObject sv = row("surveys", "id", r.p("id"));
		if (sv == null) {
			return page("社区调查", "<p>调查不存在</p>");
		}
		String[] keys = {"best", "better", "good", "bad", "worst"};
		String[] names = {"非常满意", "满意", "一般", "不满意", "非常不满意"};
		String uid = r.p("uid");
		if (!sv.has("voters")) {
			sv.add("voters", new JsonArray());
		}
		if (!r.p("vote").isEmpty() && !uid.isEmpty() && !sv.getAsJsonArray("voters").toString().contains("\"" + uid + "\"")) {
			for (String k : keys) {
				if (k.equals(r.p("vote"))) {
					sv.addProperty(k, String.valueOf(Integer.parseInt("0" + S(sv, k)) + 1));
					sv.addProperty("number", String.valueOf(Integer.parseInt("0" + S(sv, "number")) + 1));
					sv.getAsJsonArray("voters").add(uid);
				}
			}
		}
		StringBuilder sb = new StringBuilder("<p>").append(esc(S(sv, "content"))).append("</p><ul>");
		for (int i = 0; i < keys.length; i++) {
			sb.append("<li><a href='?id=").append(S(sv, "id")).append("&uid=").append(esc(uid)).append("&vote=").append(keys[i]).append("'>")
					.append(names[i]).append("</a> ").append(S(sv, keys[i])).append("</li>");
		}
		return page(esc(S(sv, "title")), sb.append("</ul><p>参与人数：").append(S(sv, "number")).append("</p>").toString());
	}

	/** An app package (update, companion apps): stand-in bytes made from the path, not installable; whole, or the Range asked (206). */
	private static StubServer.Resp apk(StubServer.Req r, String path) {
		byte[] all = ("stand-in package " + path + "\n").repeat(200).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(r.h("range") == null ? "" : r.h("range"));
		if (!m.find()) {
			return new StubServer.Resp(200, "application/vnd.android.package-archive", all);
		}
		// A start past the end still gives 206 with an empty body and a Content-Range whose first
		// number exceeds its last; a server following RFC 7233 answers such a range with 416 Range
		// Not Satisfiable.
		int from = Math.min(all.length, Integer.parseInt(m.group(1)));
		int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
		StubServer.Resp part = new StubServer.Resp(206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(all, from, Math.max(from, to + 1)));
		part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		return part;
	}

	private static StubServer.Resp page(String title, String body) {
		return StubServer.Resp.html("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	/** A 160×160 PNG of one colour picked from the name (or the #rrggbb in data.json "images"). */
	private static StubServer.Resp png(String name) throws IOException {
		String key = name.replaceAll("\\.\\w+$", "");
		JsonObject colours = StubServer.db.getAsJsonObject("images");
		Color c = colours != null && colours.has(key) ? Color.decode(S(colours, key)) : Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 160, 160);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StubServer.Resp(200, "image/png", out.toByteArray());
	}
}
