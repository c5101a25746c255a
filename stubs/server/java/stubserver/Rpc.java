// Stand-in for the intercom's XML-RPC message service (http://<host>:2154/RpcService/message, Apache XML-RPC 2.0
// wire format): messageService.GetMessage(id) answers the URLs of the message files not yet taken by that account
// ("no" when none), messageService.ReceiveSuccess(urls, id) records them as taken. Message files
// (/RpcService/xml/<n>.xml) are made from the "rpcMessages" table: <messages><destination who><message type time>
// with one <text>, <picture> or <video> element.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.S;
import static stubserver.StubServer.add;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.row;
import static stubserver.StubServer.rows;

/**
 * Only a bare or <string> value is captured: a value typed as <int>, <boolean> or another XML-RPC
 * type adds an empty string here, where an XML-RPC server would read its content.
 */
final class Rpc {
	private static final String FILES = "http://203.0.113.10/RpcService/xml/";

	private Rpc() {
	}

	static StubServer.Resp handle(StubServer.Req r) {
		if (r.path.startsWith("/RpcService/xml/")) {
			JsonObject m = row("rpcMessages", "id", r.path.substring(16).replace(".xml", ""));
			return m == null ? StubServer.Resp.text(404, "no such message") : new StubServer.Resp(200, "text/xml; charset=utf-8", file(m));
		}
		String call = new String(r.body, StandardCharsets.UTF_8);
		Matcher name = Pattern.compile("<methodName>\\s*([^<\\s]+)\\s*</methodName>").matcher(call);
		List<String> values = new ArrayList<>();
		Matcher v = Pattern.compile("<value>(?:\\s*<string>)?([^<]*)").matcher(call);
		while (v.find()) {
			values.add(xmlText(v.group(1)));
		}
		String method = name.find() ? name.group(1) : "";
		String user = values.isEmpty() ? "" : values.get(values.size() - 1);
		if ("messageService.GetMessage".equals(method)) {
			StringBuilder urls = new StringBuilder();
			for (JsonObject m : rows("rpcMessages", m -> ("all".equals(S(m, "who")) || user.equals(S(m, "who")))
					&& rows("rpcReceived", x -> user.equals(S(x, "user")) && S(m, "id").equals(S(x, "id"))).isEmpty())) {
				urls.append("<value>").append(FILES).append(S(m, "id")).append(".xml</value>");
			}
			return answer("<array><data>" + (urls.length() == 0 ? "<value>no</value>" : urls) + "</data></array>");
		}
		if ("messageService.ReceiveSuccess".equals(method)) {
			for (String url : values.subList(0, Math.max(0, values.size() - 1))) {
				if (url.startsWith(FILES)) {
					add("rpcReceived", null, obj("user", user, "id", url.substring(FILES.length()).replace(".xml", "")));
				}
			}
			return answer("<string>success</string>");
		}
		return answer("<string>unknown method " + method + "</string>");
	}

	private static StubServer.Resp answer(String value) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param><value>" + value
				+ "</value></param></params></methodResponse>";
		return new StubServer.Resp(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] file(JsonObject m) {
		StringBuilder attrs = new StringBuilder();
		for (Map.Entry<String, JsonElement> a : m.getAsJsonObject("attrs").entrySet()) {
			attrs.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue().getAsString())).append('"');
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><messages><destination who=\"" + esc(S(m, "who")) + "\"><message type=\""
				+ S(m, "type") + "\" time=\"" + S(m, "time") + "\"><" + S(m, "kind") + attrs + ">" + esc(S(m, "content")) + "</" + S(m, "kind")
				+ "></message></destination></messages>";
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static String xmlText(String s) {
		// Four of XML's five predefined entities are decoded; &apos; and numeric references such
		// as &#60; stay as written, where an XML parser would turn them into characters.
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
