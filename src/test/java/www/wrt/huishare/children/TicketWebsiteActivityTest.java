/*
 * Checks that the flight-ticket screen loads its fixed page, and that the review-site screen loads
 * the weburl extra it is given. The second screen's web view client must also intercept the site
 * root, leaving the shop page as the last one loaded. The city picker is only built.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w0_guide.CitySelectionActivity;

/** The flight-ticket and Dianping pages load their addresses in the web view (the Dianping root is blocked); the city picker opens. */
@RunWith(RobolectricTestRunner.class)
public class TicketWebsiteActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void webPagesLoadTheirAddresses() {
		TicketWebsiteActivity t = Robolectric.buildActivity(TicketWebsiteActivity.class).setup().get();
		WebView tw = (WebView) t.findViewById(R.id.webview_help);
		// The ticket screen loads a fixed page and needs no intent extra.
		assertEquals("http://flights.ctrip.com/", Shadows.shadowOf(tw).getLastLoadedUrl());

		String shop = "http://m.dianping.com/shop/1";
		PublicCommentUrlActivity p = Robolectric.buildActivity(PublicCommentUrlActivity.class, new Intent().putExtra("weburl", shop)).setup().get();
		WebView pw = (WebView) p.findViewById(R.id.webview_help);
		assertEquals(shop, Shadows.shadowOf(pw).getLastLoadedUrl());
		// true means the client handles the site root itself; the unchanged last loaded URL on the
		// next line shows the root was not loaded.
		assertTrue(Shadows.shadowOf(pw).getWebViewClient().shouldOverrideUrlLoading(pw, "http://m.dianping.com/"));
		assertEquals(shop, Shadows.shadowOf(pw).getLastLoadedUrl());

		// Only checks that the city picker can be created, started and resumed without throwing.
		Robolectric.buildActivity(CitySelectionActivity.class).setup();
	}
}
