/*
 * Exercises the two HTTP helper classes against local servers. The first test posts a login form
 * and sends a GET through HttpExecutor to TestServer's port, then parses the JSON bodies. The
 * second runs a throwaway com.sun HttpServer that records each request's Cookie header and always
 * sets a session cookie. It checks that a second request from each helper carries that cookie back
 * as name=value. The session in AppContext is cleared before each helper's round and again in the
 * finally block, so one helper's cookie cannot satisfy the other's check or leak into later tests.
 */
package www.wrt.huishare.plugin;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.TestServer;

/**
 * The Apache HttpClient helper posts a form and reads the answer. Apache's DefaultHttpClient ignores the JVM proxy
 * settings, so the request names the stand-in server's own address instead of the app's host.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

	@Test
	public void aFormIsPostedAndTheAnswerRead() throws Exception {
		int port = TestServer.start();
		Map<String, String> form = new HashMap<String, String>();
		form.put("phone", "13800000001");
		form.put("password", "123456");
		HttpResult result = HttpExecutor.executePost("http://127.0.0.1:" + port + "/api.php?s=User/login&version=1",
				HttpExecutor.createHttpEntity(form), 10000);
		assertEquals(200, result.getStatusCode());
		// The body is decoded as UTF-8 so the Chinese nickname compares equal to the expected
		// text.
		JSONObject answer = new JSONObject(EntityUtils.toString(result.getEntity(), "UTF-8"));
		assertEquals(1, answer.getInt("success"));
		assertEquals("张三", answer.getJSONObject("data").getString("nickname"));

		HttpResult page = HttpExecutor.executeGet("http://127.0.0.1:" + port + "/api.php?s=Home/ad&version=1&type=3", 10000);
		assertEquals(200, page.getStatusCode());
		assertEquals(1, new JSONObject(EntityUtils.toString(page.getEntity(), "UTF-8")).getInt("success"));
	}

	/** A session cookie the server sets is sent back as it came, by both the Apache and the HttpURLConnection helper. */
	@Test
	public void theSessionCookieIsSentBackAsTheServerSetIt() throws Exception {
		final AtomicReference<String> cookie = new AtomicReference<String>();
		// Binding to port 0 lets the system choose a free port, which is read back from getAddress
		// when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only the latest request's Cookie header is kept, null when none was sent, so each
			// assertion sees the header of the second call in its round.
			cookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
			// Every response sets the same cookie with a Path attribute; the assertions expect
			// only JSESSIONID=abc123, so the attribute must not be sent back.
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/");
			byte[] body = "{\"success\":1}".getBytes("UTF-8");
			// The declared length is the byte count of the UTF-8 body, not its character count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?s=User/login&version=1";
			AppContext.setSessionid(null);
			// The first post receives the cookie and the second must send it; each body is read to
			// the end before the next request is made.
			EntityUtils.toString(HttpExecutor.executePost(url, HttpExecutor.createHttpEntity(new HashMap<String, String>()), 10000).getEntity());
			EntityUtils.toString(HttpExecutor.executePost(url, HttpExecutor.createHttpEntity(new HashMap<String, String>()), 10000).getEntity());
			assertEquals("JSESSIONID=abc123", cookie.get());

			// Clearing the session again means the HttpURLConnection helper has to pick up the
			// cookie from its own first response rather than from the Apache round.
			AppContext.setSessionid(null);
			assertEquals("{\"success\":1}", HttpHelper.executePost(url, new HashMap<String, String>(), 10000));
			assertEquals("{\"success\":1}", HttpHelper.executePost(url, new HashMap<String, String>(), 10000));
			assertEquals("JSESSIONID=abc123", cookie.get());
		} finally {
			// stop(0) closes the server at once without waiting for open exchanges.
			server.stop(0);
			AppContext.setSessionid(null);
		}
	}
}
