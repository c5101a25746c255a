/*
 * Opens the merchant map for city 440300, picks the first top category and then its first
 * sub-category from the popup, and counts the map's markers that carry a Business extra. Exactly
 * one such merchant is expected. The test then calls the map's marker click listener and taps the
 * view added last to the MapView, which should start MerchantDetailActivity with merchant id 1.
 * The overlays and the listener are read by reflection from fields of the BaiduMap object.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.entity.BusinessModel;

/** Picking a sub-category on the merchant map puts a marker on each of the city's merchants of it; a marker's card opens the merchant. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyMapShowActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void categoryPickShowsMerchantMarkers() throws Exception {
		ClassifyMapShowActivity m = Robolectric.buildActivity(ClassifyMapShowActivity.class, new Intent().putExtra("cityId", "440300")).setup().get();
		TestServer.settle();
		m.findViewById(R.id.tx_claasify).performClick();
		// The category popup is the latest popup window the application shadow recorded after the
		// tap.
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView one = (ListView) pop.getContentView().findViewById(R.id.classify_one_menu);
		one.performItemClick(one.getAdapter().getView(0, null, one), 0, 0);
		// The second list is looked up only after the first pick, since its rows follow that pick.
		ListView two = (ListView) pop.getContentView().findViewById(R.id.classify_two_menu);
		two.performItemClick(two.getAdapter().getView(0, null, two), 0, 0);
		TestServer.settle();

		MapView mv = (MapView) m.findViewById(R.id.bmapView);
		BaiduMap map = mv.getMap();
		Marker shop = null;
		int count = 0;
		// Other overlays, and markers without extra info, are skipped; only markers with a
		// Business key count as merchants.
		for (Object o : (List<?>) field(map, "overlays")) {
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null && ((Marker) o).getExtraInfo().containsKey("Business")) {
				shop = (Marker) o;
				count++;
			}
		}
		assertEquals(1, count);
		assertEquals("老码头火锅", ((BusinessModel) shop.getExtraInfo().getSerializable("Business")).getName());
		((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(shop);
		((ViewGroup) mv).getChildAt(((ViewGroup) mv).getChildCount() - 1).performClick();
		// The two lines above fire the listener the activity set on the map and then tap the
		// MapView's last child, taken to be the card that click added; the intent it started is
		// read here.
		Intent next = Shadows.shadowOf(m).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MerchantDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("merchantid"));
	}

	/**
	 * Looks only at fields declared on the object's own runtime class, so a field declared in a
	 * superclass raises NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
