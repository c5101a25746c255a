/*
 * Drives AddHobbyActivity against the stub server. A fresh user is made, the activity's expandable
 * category list is loaded, and the add button of the first child is tapped. The server's hobbies
 * table is then read back to find the stored row. Each step waits through TestServer.settle, so
 * the background request and its main-looper callback have both run before the assertions read the
 * result.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.GuideSteps;

/** The hobby picker lists the merchant categories; adding a sub-category stores it as the user's hobby and closes. */
@RunWith(RobolectricTestRunner.class)
public class AddHobbyActivityTest {

	@Before
	public void setUp() {
		// Started before each test so every request the activity makes has a server to answer it.
		TestServer.start();
	}

	@Test
	public void addsSubCategoryAsHobby() throws Exception {
		// The id returned here is the one the stored hobby row must carry in user_id.
		String user = GuideSteps.newUser();
		AddHobbyActivity a = Robolectric.buildActivity(AddHobbyActivity.class).setup().get();
		TestServer.settle();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.hobby_lv);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		// Three groups are expected from the categories the stub server serves; the first child of
		// the first group is the sub-category added below.
		assertEquals(3, ad.getGroupCount());
		View child = ad.getChildView(0, 0, false, null, lv);
		assertEquals("火锅", ((TextView) child.findViewById(R.id.textTitle)).getText().toString());
		child.findViewById(R.id.add_img).performClick();
		TestServer.settle();
		assertTrue(a.isFinishing());
		boolean found = false;
		// All rows are scanned, so other rows in the table do not matter; found stays true once
		// any row matches the user, the title and type_id 11.
		JSONArray rows = new JSONArray(StubServer.table("hobbies"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			found |= user.equals(o.optString("user_id")) && "火锅".equals(o.optString("title")) && "11".equals(o.optString("type_id"));
		}
		assertTrue(found);
	}
}
