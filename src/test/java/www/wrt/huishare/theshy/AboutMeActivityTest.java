/*
 * Opens the about screen from the space screen and checks that it shows version 1.0 and that
 * tapping the image asks the server for an update. The server's answer is shown as the up-to-date
 * toast. The local server starts before the test, and SpaceUi.closeAll runs after it.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w3_space.SpaceUi;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void showsTheVersionAndChecksForANewOne() throws Exception {
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(space, R.id.ll_gywm);
		AboutMeActivity about = follow(space, AboutMeActivity.class).get();
		assertEquals("版本:1.0", text(about, R.id.iv_tv_get_version));
		click(about, R.id.iv_image);
		// settle lets the version check's answer arrive before the toast text is read.
		TestServer.settle();
		assertEquals("当前版本已是最新版本", SpaceUi.toast());
	}
}
