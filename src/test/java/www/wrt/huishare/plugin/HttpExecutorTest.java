package www.wrt.huishare.plugin;

import static org.junit.Assert.assertEquals;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import www.wrt.huishare.TestServer;

/**
 * G5: the Apache HttpClient helper posts a form and reads the answer. Apache's DefaultHttpClient ignores the JVM proxy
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
		JSONObject answer = new JSONObject(EntityUtils.toString(result.getEntity(), "UTF-8"));
		assertEquals(1, answer.getInt("success"));
		assertEquals("张三", answer.getJSONObject("data").getString("nickname"));

		HttpResult page = HttpExecutor.executeGet("http://127.0.0.1:" + port + "/api.php?s=Home/ad&version=1&type=3", 10000);
		assertEquals(200, page.getStatusCode());
		assertEquals(1, new JSONObject(EntityUtils.toString(page.getEntity(), "UTF-8")).getInt("success"));
	}
}
