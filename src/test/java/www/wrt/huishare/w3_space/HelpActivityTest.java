/*
 * Opens the help screen from my space without logging in and taps the VIP topic. The in-app
 * browser must show the topic's title and be asked to load the matching help page.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.theshy.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void aHelpTopicOpensItsPageInTheInAppBrowser() throws Exception {
		// No SpaceUser is created, so the help pages must be reachable without a login.
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(space, R.id.ll_sybz);
		HelpActivity help = follow(space, HelpActivity.class).get();
		click(help, R.id.ll_sqvip);
		UrlForAdvertisingActivity page = follow(help, UrlForAdvertisingActivity.class).get();
		assertEquals("如何申请成为VIP", text(page, R.id.tv_title));
		// getLastLoadedUrl gives the address the WebView was last asked to load, so this checks
		// the request, not a rendered page.
		assertEquals("http://203.0.113.10/mobile.php?s=help/vip",
				Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
