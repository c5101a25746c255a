/*
 * Opens the guide home with the TestServer running and waits twice for its requests. It then taps
 * the weather strip and builds the forecast screen from the intent that was started. The fields
 * for today and the number of following days in the list are compared with the server's weather
 * data. The guide controller is kept in a field so tearDown can destroy it after each test.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w0_guide.GuideActivity;

/** The forecast opened from the guide home's weather strip shows today's weather and the following days. */
@RunWith(RobolectricTestRunner.class)
public class WeartherActivityTest {

	/** The guide page is destroyed after each test so GuideActivity.handler_test does not reach it later. */
	private ActivityController<GuideActivity> guide;

	/**
	 * The server must be up before GuideActivity is built, because the guide requests its data
	 * during setup().
	 */
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		// Destroying the guide stops its handler from running into later tests. Because guide is
		// assigned inside the test, tearDown relies on the test getting past buildActivity.
		guide.destroy();
	}

	@Test
	public void showsTodayAndFollowingDays() throws Exception {
		guide = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity g = guide.get();
		TestServer.settle();
		// A second settle lets requests that were sent in reply to the first round finish too.
		TestServer.settle();
		g.findViewById(R.id.xianshi_tianqi).performClick();
		// The forecast is built from the exact intent the guide started, with its extras included.
		Intent next = Shadows.shadowOf(g).getNextStartedActivity();
		WeartherActivity w = Robolectric.buildActivity(WeartherActivity.class, next).setup().get();
		assertEquals("周三", text(w, R.id.week));
		assertEquals("29℃", text(w, R.id.temperature));
		assertEquals("多云", text(w, R.id.weather_conditions));
		assertEquals("32 ~ 26℃", text(w, R.id.temperature_variation));
		assertEquals("穿衣    热", text(w, R.id.zs));
		ListView days = (ListView) w.findViewById(R.id.weather_lv);
		// The list holds the days after today, and the server data gives two of them.
		assertEquals(2, days.getAdapter().getCount());
	}

	private static String text(WeartherActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
