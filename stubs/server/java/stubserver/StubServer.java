// Stand-in for the app's back end (community api.php, tnserver/homeServer intercom and door cloud, web pages,
// weather and merchant search). A small HTTP/1.1 proxy on 127.0.0.1: the JVM's proxy settings send every request
// here; absolute-URI requests are answered directly, CONNECT is answered with TLS on the same socket. Nothing is
// forwarded: every answer comes from in-memory state seeded from stubs/server/data.json.
// Key files (made once with keytool, password "changeit"):
//   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stub server,O=stand-in"
//     -ext san=dns:localhost,ip:127.0.0.1,ip:203.0.113.10,ip:192.168.10.216,dns:<each https host the code names>
//     -keystore stub-keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//   keytool -exportcert -rfc -alias stub -keystore stub-keystore.p12 -storepass changeit -file stub-cert.pem
//   keytool -importcert -noprompt -alias stub -file stub-cert.pem -keystore stub-truststore.p12 -storetype PKCS12 -storepass changeit
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String PASS = "changeit";
	private static ServerSocket server;
	private static SSLContext tls;
	private static File dir;
	/** All state: the tables of data.json, changed by requests. Guarded by StubServer.class. */
	static JsonObject db;
	/** SMS codes handed out, by phone (or e-mail). */
	static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** Uploaded files, by path (/Uploads/...). */
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private static final Set<String> nonces = ConcurrentHashMap.newKeySet();
	private static final SecureRandom RND = new SecureRandom();

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		int port = start();
		System.out.println("stub server on 127.0.0.1:" + port + " (use it as HTTP/HTTPS proxy; trust " + new File(dir, "stub-cert.pem") + ")");
		Thread.currentThread().join();
	}

	/** Starts the server once (127.0.0.1, a free port or -Dstub.port), sets this JVM's proxy and trust store to it, returns the port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				dir = findDir();
				reset();
				if (System.getProperty("java.awt.headless") == null) {
					System.setProperty("java.awt.headless", "true");
				}
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(new File(dir, "stub-keystore.p12"))) {
					ks.load(in, PASS.toCharArray());
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, PASS.toCharArray());
				tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
				server = new ServerSocket(Integer.getInteger("stub.port", 0), 100, InetAddress.getByName("127.0.0.1"));
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				});
				pool.execute(() -> {
					while (!server.isClosed()) {
						try {
							Socket s = server.accept();
							pool.execute(() -> serve(s));
						} catch (IOException e) {
							// closed
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
			useAsProxy();
		}
		return server.getLocalPort();
	}

	public static synchronized int port() {
		return start();
	}

	/**
	 * Points this JVM's HTTP and HTTPS proxy at the server and makes its certificate trusted: a trust store made of
	 * the JDK's own anchors plus the stub's certificate (javax.net.ssl.trustStore), also set as the default SSL context.
	 */
	public static synchronized void useAsProxy() {
		String port = String.valueOf(start());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		try {
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
			if (cacerts.isFile()) {
				KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
				try (InputStream in = new FileInputStream(cacerts)) {
					jdk.load(in, PASS.toCharArray());
				}
				for (Enumeration<String> e = jdk.aliases(); e.hasMoreElements(); ) {
					String a = e.nextElement();
					if (jdk.isCertificateEntry(a)) {
						trust.setCertificateEntry(a, jdk.getCertificate(a));
					}
				}
			}
			KeyStore own = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(dir, "stub-truststore.p12"))) {
				own.load(in, PASS.toCharArray());
			}
			trust.setCertificateEntry("stub-server", own.getCertificate("stub"));
			File f = File.createTempFile("stub-trust", ".p12");
			f.deleteOnExit();
			try (OutputStream out = new FileOutputStream(f)) {
				trust.store(out, PASS.toCharArray());
			}
			System.setProperty("javax.net.ssl.trustStore", f.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", PASS);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException("stub trust store: " + e, e);
		}
	}

	/** Throws all state away and reloads data.json (tests that need a clean start). */
	public static synchronized void reset() {
		try {
			if (dir == null) {
				dir = findDir();
			}
			db = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("stub data: " + e, e);
		}
		codes.clear();
		uploads.clear();
	}

	/** The last SMS code the server sent to this phone (User/verify, tnserver app/ver), or null. */
	public static String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Test hook: settles a VIP application (data.json "vipReview":"manual"): approved gives rank 2, else rejected. */
	public static synchronized void approveVip(String phone, boolean approved) {
		Api.review(phone, approved);
	}

	/** Test hook standing in for a payment provider's notification: marks the order (number or id) paid. Returns false if unknown. */
	public static synchronized boolean payOrder(String number) {
		return Api.markPaid(number);
	}

	/** Test hook standing in for the shop shipping a paid order (number or id) with a parcel number. Returns false if not paid. */
	public static synchronized boolean shipOrder(String number, String parcel) {
		return Api.markShipped(number, parcel);
	}

	/** Test hook: a snapshot of one table of the state, as JSON text. */
	public static synchronized String table(String name) {
		return T(name).toString();
	}

	private static File findDir() throws IOException {
		List<File> c = new ArrayList<>();
		if (System.getProperty("stub.dir") != null) {
			c.add(new File(System.getProperty("stub.dir")));
		}
		c.add(new File("stubs/server"));
		c.add(new File("../stubs/server"));
		try {
			File f = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 6 && f != null; i++, f = f.getParentFile()) {
				c.add(new File(f, "stubs/server"));
			}
		} catch (Exception e) {
			// no code source
		}
		for (File f : c) {
			if (new File(f, "data.json").isFile()) {
				return f.getCanonicalFile();
			}
		}
		throw new IOException("stubs/server/data.json not found (set -Dstub.dir)");
	}

	// ---------------------------------------------------------------- HTTP

	/** One parsed request: method, host, path, parameters (query + form + multipart), files, JSON body. */
	static final class Req {
		String method, host, path, query = "", scheme;
		final Map<String, String> headers = new HashMap<>();
		final Map<String, String> params = new LinkedHashMap<>();
		final List<Object[]> files = new ArrayList<>();
		byte[] body = new byte[0];
		JsonElement json;

		String p(String k) {
			String v = params.get(k);
			if (v == null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getKey().equalsIgnoreCase(k)) {
						return e.getValue();
					}
				}
			}
			return v == null ? "" : v;
		}

		String h(String k) {
			return headers.get(k.toLowerCase(Locale.ROOT));
		}
	}

	/** An answer. */
	static final class Resp {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Resp(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Resp json(Object o) {
			String s = o instanceof JsonElement ? GSON.toJson((JsonElement) o) : String.valueOf(o);
			return new Resp(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Resp html(String s) {
			return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Resp text(int code, String s) {
			return new Resp(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(60000);
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return;
			}
			String[] rl = line.split(" ");
			Map<String, String> hs = readHeaders(in);
			if ("CONNECT".equalsIgnoreCase(rl[0])) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String target = rl[1];
				int colon = target.lastIndexOf(':');
				String host = colon > 0 ? target.substring(0, colon) : target;
				int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443;
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, host, port, true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				InputStream sin = ssl.getInputStream();
				String l2 = readLine(sin);
				if (l2 == null || l2.isEmpty()) {
					return;
				}
				// The tunnel carries one request: after its answer the TLS socket is closed,
				// whereas the CONNECT tunnel of an HTTP proxy relays bytes both ways until either
				// side closes, so a client that sends a second request on the same tunnel finds it
				// closed.
				handle(l2.split(" "), readHeaders(sin), sin, ssl.getOutputStream(), "https", target);
				ssl.close();
			} else {
				handle(rl, hs, in, out, "http", null);
			}
		} catch (Exception e) {
			// client went away or spoke something else
		}
	}

	private static void handle(String[] rl, Map<String, String> hs, InputStream in, OutputStream out, String scheme, String tunnel) throws IOException {
		Req r = new Req();
		r.method = rl[0].toUpperCase(Locale.ROOT);
		r.scheme = scheme;
		r.headers.putAll(hs);
		String target = rl.length > 1 ? rl[1] : "/";
		String host = hs.getOrDefault("host", tunnel == null ? "127.0.0.1" : tunnel);
		Matcher m = Pattern.compile("^(https?)://([^/?#]+)(.*)$", Pattern.CASE_INSENSITIVE).matcher(target);
		if (m.matches()) {
			r.scheme = m.group(1).toLowerCase(Locale.ROOT);
			host = m.group(2);
			target = m.group(3).isEmpty() ? "/" : m.group(3);
		}
		r.host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			r.query = target.substring(q + 1);
			parseForm(r.query, r.params);
		}
		r.body = readBody(in, hs);
		parseBody(r);
		Resp resp;
		try {
			synchronized (StubServer.class) {
				resp = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resp = Resp.text(500, "stub server error: " + e);
		}
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(resp.code).append(' ').append(reason(resp.code)).append("\r\n");
		sb.append("Content-Type: ").append(resp.type).append("\r\n");
		sb.append("Content-Length: ").append(resp.body.length).append("\r\n");
		sb.append("Connection: close\r\n");
		for (Map.Entry<String, String> e : resp.headers.entrySet()) {
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		sb.append("\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		if (!"HEAD".equals(r.method)) {
			out.write(resp.body);
		}
		out.flush();
	}

	private static String reason(int code) {
		switch (code) {
			case 200: return "OK";
			case 206: return "Partial Content";
			case 401: return "Unauthorized";
			case 404: return "Not Found";
			default: return code >= 500 ? "Server Error" : "Status";
		}
	}

	private static Resp route(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/tnserver") || path.startsWith("/homeServer") || path.startsWith("/rest/")) {
			int auth = digest(r);
			if (auth != 1 && !Cloud.open(r)) {
				String nonce = Long.toHexString(RND.nextLong()) + Long.toHexString(System.nanoTime());
				nonces.add(nonce);
				Resp c = Resp.json("{\"status\":0,\"result\":\"Unauthorized\"}");
				c.code = 401;
				c.headers.put("WWW-Authenticate", "Digest realm=\"tnserver\", nonce=\"" + nonce + "\", qop=\"auth\", algorithm=MD5"
						+ (auth == 2 ? ", stale=true" : ""));
				return c;
			}
			return Resp.json(Cloud.handle(r));
		}
		if (path.endsWith("/api.php")) {
			return Resp.json(Api.handle(r));
		}
		if (path.startsWith("/RpcService/")) {
			return Rpc.handle(r);
		}
		return Web.handle(r);
	}

	/** HTTP Digest (RFC 2617, MD5, qop=auth or none) against data.json "digestUsers": 1 good, 2 nonce not ours (stale), 0 otherwise. */
	private static int digest(Req r) {
		String a = r.h("authorization");
		if (a == null || !a.regionMatches(true, 0, "Digest ", 0, 7)) {
			return 0;
		}
		Map<String, String> m = new HashMap<>();
		Matcher x = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))").matcher(a.substring(7));
		while (x.find()) {
			m.put(x.group(1).toLowerCase(Locale.ROOT), x.group(2) != null ? x.group(2) : x.group(3));
		}
		JsonObject users = db.getAsJsonObject("digestUsers");
		String user = m.get("username");
		if (user == null || !users.has(user)) {
			return 0;
		}
		// Nonces stay valid for the life of the process, reset() included, and nc is never
		// compared with earlier counts; RFC 2617 lets a server refuse an old nonce or a reused
		// count, but here stale=true comes only for a nonce this process never issued.
		if (!nonces.contains(m.get("nonce"))) {
			return 2;
		}
		// HA1 is built from the realm the client sends, not from the challenge's "tnserver", and
		// always as plain MD5: a client using algorithm=MD5-sess, where RFC 2617 hashes HA1 again
		// with the nonce and cnonce, gets 0 here.
		String ha1 = md5(user + ":" + m.get("realm") + ":" + users.get(user).getAsString());
		// okhttp-digest answers a 401 met inside a proxy tunnel for the tunnel: method CONNECT, uri host:port.
		for (String method : m.get("uri") != null && !m.get("uri").contains("/") ? new String[] {r.method, "CONNECT"} : new String[] {r.method}) {
			String ha2 = md5(method + ":" + m.get("uri"));
			String want = m.get("qop") != null
					? md5(ha1 + ":" + m.get("nonce") + ":" + m.get("nc") + ":" + m.get("cnonce") + ":" + m.get("qop") + ":" + ha2)
					: md5(ha1 + ":" + m.get("nonce") + ":" + ha2);
			if (want.equalsIgnoreCase(m.get("response"))) {
				return 1;
			}
		}
		return 0;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> hs = new HashMap<>();
		String l;
		while ((l = readLine(in)) != null && !l.isEmpty()) {
			int i = l.indexOf(':');
			if (i > 0) {
				// A header sent twice keeps only its last value, where HTTP lets repeated fields
				// of one name be joined with commas.
				hs.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
			}
		}
		return hs;
	}

	private static byte[] readBody(InputStream in, Map<String, String> hs) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Only a value of exactly "chunked" is read as chunked; a list such as "gzip, chunked",
		// valid in HTTP/1.1, falls through to the Content-Length branch, and with no length the
		// body comes out empty.
		if ("chunked".equalsIgnoreCase(hs.get("transfer-encoding"))) {
			while (true) {
				String size = readLine(in);
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					readHeaders(in);
					break;
				}
				b.write(readN(in, n));
				readLine(in);
			}
		} else if (hs.containsKey("content-length")) {
			b.write(readN(in, Integer.parseInt(hs.get("content-length").trim())));
		}
		return b.toByteArray();
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] buf = new byte[n];
		int off = 0;
		while (off < n) {
			int k = in.read(buf, off, n - off);
			if (k < 0) {
				throw new IOException("short body");
			}
			off += k;
		}
		return buf;
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			try {
				into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) {
				into.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
			}
		}
	}

	/** Form, multipart (fields into params, files into files as {field, filename, bytes}) and JSON bodies. */
	private static void parseBody(Req r) {
		if (r.body.length == 0) {
			return;
		}
		String ct = r.h("content-type") == null ? "" : r.h("content-type").toLowerCase(Locale.ROOT);
		String text = new String(r.body, StandardCharsets.UTF_8);
		if (ct.startsWith("multipart/")) {
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.h("content-type"));
			if (!bm.find()) {
				return;
			}
			byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(r.body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < r.body.length && r.body[start] == '-' && r.body[start + 1] == '-') {
					break;
				}
				start += 2;
				int next = indexOf(r.body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(r.body, start, headEnd - start, StandardCharsets.UTF_8);
					byte[] content = java.util.Arrays.copyOfRange(r.body, headEnd + 4, Math.max(headEnd + 4, next - 2));
					Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
					Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
					String name = nm.find() ? nm.group(1) : "";
					if (fm.find()) {
						r.files.add(new Object[] {name, fm.group(1), content});
					} else {
						r.params.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		} else if (ct.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
			try {
				r.json = JsonParser.parseString(text);
			} catch (Exception e) {
				parseForm(text, r.params);
			}
		} else if (ct.contains("x-www-form-urlencoded") || text.contains("=")) {
			parseForm(text, r.params);
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- state helpers (callers hold the lock)

	/** A table of the state (created empty when data.json has none). */
	static JsonArray T(String name) {
		if (!db.has(name) || !db.get(name).isJsonArray()) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	static List<JsonObject> rows(String table, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : T(table)) {
			if (p.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static JsonObject row(String table, String key, String value) {
		for (JsonElement e : T(table)) {
			if (value != null && value.equals(S(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds a row; gives it the next number under idKey when it has none. */
	static JsonObject add(String table, String idKey, JsonObject o) {
		if (idKey != null && !o.has(idKey)) {
			long max = 0;
			for (JsonElement e : T(table)) {
				try {
					max = Math.max(max, Long.parseLong(S(e.getAsJsonObject(), idKey)));
				} catch (NumberFormatException ex) {
					// non-numeric id
				}
			}
			o.addProperty(idKey, String.valueOf(max + 1));
		}
		T(table).add(o);
		return o;
	}

	static void remove(String table, JsonObject o) {
		T(table).remove(o);
	}

	/** A field as text ("" when absent or null). */
	static String S(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static String code6() {
		return String.valueOf(100000 + RND.nextInt(900000));
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
			}
		}
		return o;
	}

	static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** Keeps an uploaded file and returns the URL it is served at. */
	static String keep(Object[] file) {
		String name = String.valueOf(file[1]);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "/Uploads/" + Long.toHexString(System.nanoTime()) + ext;
		uploads.put(path, (byte[]) file[2]);
		return "http://203.0.113.10" + path;
	}
}
