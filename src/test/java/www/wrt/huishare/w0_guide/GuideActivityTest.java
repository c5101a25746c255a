/*
 * Robolectric test of the guide home screen, with the location fed in through system properties
 * and the data coming from TestServer. One test builds the screen, lets pending work settle, and
 * checks the weather texts and the saved position. It then opens the districts popup and reads its
 * grid, and finally follows the category and weather taps to the activities they start. The
 * controller is kept in a field so tearDown can destroy the screen after the test.
 */
package www.wrt.huishare.w0_guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.WeartherActivity;
import www.wrt.huishare.entity.DistrictsInfoModel;
import www.wrt.huishare.utils.Util;

/** The guide home locates the user, shows that city's weather, stores the position, lists the city's districts and opens a category. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/** The guide page is destroyed after each test so GuideActivity.handler_test does not reach it later. */
	private ActivityController<GuideActivity> guide;

	@Before
	public void setUp() {
		// The server is started before each test so every request the screen makes during setup
		// has something to answer it.
		TestServer.start();
		// System properties are global to the JVM, so they are set here before the activity is
		// built and cleared in tearDown so later tests never see this location.
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.lat", "22.54");
		System.setProperty("baidu.location.lng", "113.93");
	}

	@After
	public void tearDown() {
		guide.destroy();
		System.clearProperty("baidu.location.city");
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
	}

	@Test
	public void showsWeatherDistrictsAndOpensCategory() throws Exception {
		guide = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity g = guide.get();
		// settle is called twice before the weather is read; the assertions below depend on both
		// rounds having run.
		TestServer.settle();
		TestServer.settle();
		assertEquals("多云", text(g, R.id.tv_duoyu));
		assertEquals("32 ~ 26℃", text(g, R.id.tv_wendu));
		assertEquals("穿衣  热", text(g, R.id.tv_shiyi));
		// Util.getSharedTude holds the stored position: the city id the server gave for the city
		// name, and the latitude exactly as set in setUp ("22.54").
		SharedPreferences tude = Util.getSharedTude(g);
		assertEquals("440300", tude.getString("cityId", ""));
		assertEquals("22.54", tude.getString("latitude", ""));

		g.findViewById(R.id.rt_districts).performClick();
		TestServer.settle();
		// The district grid lives in a PopupWindow, not in the activity's view tree, so it is
		// reached through the application's latest popup.
		GridView districts = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_city);
		assertEquals(2, districts.getAdapter().getCount());
		assertEquals("南山区", ((DistrictsInfoModel) districts.getAdapter().getItem(0)).getRegion_name());
		View cell = districts.getAdapter().getView(0, null, districts); // no district chosen yet
		// An unselected district cell is drawn in opaque grey, 0xFF888888 in ARGB form.
		assertEquals(0xFF888888, ((TextView) cell.findViewById(R.id.pop_districts)).getCurrentTextColor());
		g.findViewById(R.id.rl_meishi).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call for the weather
		// tap sees only the intent started after this one.
		Intent next = Shadows.shadowOf(g).getNextStartedActivity();
		assertEquals(MerchantActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("typeid"));
		assertEquals("美食", next.getStringExtra("typename"));

		g.findViewById(R.id.xianshi_tianqi).performClick();
		assertEquals(WeartherActivity.class.getName(), Shadows.shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads a TextView of the screen by id; a ClassCastException here means the id does not refer
	 * to a TextView.
	 */
	private static String text(GuideActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
