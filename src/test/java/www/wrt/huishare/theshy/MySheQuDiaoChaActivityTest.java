/*
 * Exercises the community-survey flow end to end for a freshly registered, logged-in resident. The
 * first test reads the resident's surveys from the survey/index API and checks the home badge
 * against their count. It then opens the survey list from the home screen, taps one survey's row,
 * casts a vote straight against the survey page's URL, and expects the list's participant count to
 * have grown by one after a pause and resume. The second test opens the CommunityCurveyActivity
 * list and checks that its participate button launches the same kind of survey page.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.UrlForAdvertisingActivity;

/** Community surveys from the home: the unvoted badge, the list, the survey page and the vote it takes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MySheQuDiaoChaActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void openSurveyAndVote() throws Exception {
		Resident me = Resident.newLoggedIn();
		// The expected surveys come from the API itself, using the new user's id, so the
		// assertions follow whatever the server holds rather than fixed counts.
		JSONArray surveys = Resident.api("s", "survey/index", "propertyId", "1", "vid", "1", "userId", me.userId).getJSONArray("data");
		MyHomeActivity home = Resident.openHome();
		// The badge must show the survey count as plain decimal text; three surveys means "3".
		assertEquals(String.valueOf(surveys.length()), ((TextView) home.findViewById(R.id.tv_dot_sqdc)).getText().toString());

		home.findViewById(R.id.rl_shequtiaocha).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		// The activity is built from the intent the home screen started, so any extras the home
		// put on it reach the list.
		ActivityController<MySheQuDiaoChaActivity> controller = Robolectric.buildActivity(MySheQuDiaoChaActivity.class, intent).setup();
		MySheQuDiaoChaActivity list = controller.get();
		Resident.settle();
		// The loop keeps the last matching index; if no survey has the title, index stays -1 and
		// getJSONObject(-1) throws, failing the test.
		int index = -1;
		for (int i = 0; i < surveys.length(); i++) {
			if (surveys.getJSONObject(i).getString("title").equals("小区绿化改造意见征集")) {
				index = i;
			}
		}
		JSONObject survey = surveys.getJSONObject(index);
		assertTrue(Resident.shows(list, "小区绿化改造意见征集"));
		assertTrue(Resident.shows(list, "参与人数 " + survey.getString("number")));

		ListView rows = (ListView) list.findViewById(R.id.listview_merchantall);
		// The API index serves as both the list position and the child index, so the list must
		// keep the API's order and have that row laid out.
		rows.performItemClick(rows.getChildAt(index), index, index);
		Intent page = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(UrlForAdvertisingActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("weburl");
		// The URL is passed as the failure message; for survey id "5" and user "42" it must end
		// with "mobile.php?id=5&uid=42".
		assertTrue(url, url.endsWith("mobile.php?id=" + survey.getString("id") + "&uid=" + me.userId));
		// the survey page's "满意" link, as the in-app page would follow it
		Resident.fetch(url + "&vote=best", "GET");

		// The test relies on the list reloading when the activity resumes; pausing, resuming and
		// settling is all that stands between the vote and the count check.
		controller.pause().resume();
		Resident.settle();
		// The count is one above the earlier value, for example 12 before the vote and "参与人数 13"
		// after it.
		assertTrue(Resident.shows(list, "参与人数 " + (survey.getInt("number") + 1)));
	}

	/** The survey list of "my releases" (CommunityCurveyActivity) opens a survey from its 参与调查 button. */
	@Test
	public void participateFromTheSurveyList() throws Exception {
		Resident me = Resident.newLoggedIn();
		www.wrt.huishare.w2_home.CommunityCurveyActivity list =
				Robolectric.buildActivity(www.wrt.huishare.w2_home.CommunityCurveyActivity.class).setup().get();
		Resident.settle();
		assertTrue(Resident.shows(list, "物业服务满意度调查"));
		android.view.View row = Resident.find(list.getWindow().getDecorView(), "物业服务满意度调查");
		// This walks up from the title's TextView until an ancestor holds the participate button,
		// which is the row. If no ancestor has the button, the walk ends in an exception.
		while (row.findViewById(R.id.bt_participate) == null) {
			row = (android.view.View) row.getParent();
		}
		row.findViewById(R.id.bt_participate).performClick();
		Intent page = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(UrlForAdvertisingActivity.class.getName(), page.getComponent().getClassName());
		// The survey with this title is expected to carry id 1 in the server's data.
		assertTrue(page.getStringExtra("weburl").endsWith("mobile.php?id=1&uid=" + me.userId));
	}
}
