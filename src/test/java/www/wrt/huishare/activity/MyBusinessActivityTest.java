/*
 * Builds MyBusinessActivity through Robolectric's full setup() lifecycle and checks that the
 * screen is not finishing; this test starts no TestServer.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBusinessActivityTest {

	@Test
	public void opensEmptyBusinessPage() {
		MyBusinessActivity activity = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
		assertFalse(activity.isFinishing());
	}
}
