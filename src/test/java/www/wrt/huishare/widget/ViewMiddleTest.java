/*
 * Hosts a ViewMiddle in a bare Activity and waits for its categories to load. The test then picks
 * the second category and its second subcategory. It checks the name and type id the
 * OnSelectListener received and what getShowText reports.
 */
package www.wrt.huishare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w2_home.Neighbour;

/** The two-level category picker loads the merchant categories and reports the subcategory picked (name and type id). */
@RunWith(RobolectricTestRunner.class)
public class ViewMiddleTest {

	@Test
	public void aSubcategoryOfTheChosenCategoryIsReported() throws Exception {
		TestServer.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ViewMiddle picker = new ViewMiddle(host, "全部");
		host.setContentView(picker);
		// picked[0] gets the subcategory name and picked[1] its type id; an array lets the
		// anonymous listener write them.
		final String[] picked = new String[2];
		picker.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				picked[0] = showText;
			}

			@Override
			public void getPhoto(int showPhoto) {
				picked[1] = String.valueOf(showPhoto);
			}
		});
		// The categories arrive by request; settling fills both lists, and the subcategory list
		// starts with the first category's entries.
		TestServer.settle();
		ListView categories = (ListView) picker.findViewById(R.id.listView);
		ListView subcategories = (ListView) picker.findViewById(R.id.listView2);
		assertTrue(Neighbour.rows(categories), Neighbour.rows(categories).startsWith("美食 \n休闲娱乐 \n"));
		assertEquals("火锅 \n西餐 \n", Neighbour.rows(subcategories));

		// Position 1 is the second category, here 休闲娱乐. Clicking the adapter's view directly needs
		// no layout pass.
		categories.getAdapter().getView(1, null, categories).performClick();
		assertEquals("KTV \n电影院 \n", Neighbour.rows(subcategories));
		View cinema = subcategories.getAdapter().getView(1, null, subcategories);
		cinema.performClick();
		assertEquals("电影院", picked[0]);
		// The type id of the picked subcategory comes from the loaded category data and reaches
		// getPhoto as an int.
		assertEquals("22", picked[1]);
		assertEquals("电影院", picker.getShowText());
	}
}
