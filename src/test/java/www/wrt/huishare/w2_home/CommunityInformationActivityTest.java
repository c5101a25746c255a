/*
 * Robolectric tests of community news, reached from the home screen at a fixed screen size. The
 * first test reads the list, opens a notice, tries an empty reply and then a real one, and checks
 * the stored reply through the server API. The second drives the home search through repeated
 * keyword searches and a load-more before opening a result.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.Resident;

/** Community news from the home: list, detail, reply, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommunityInformationActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void readNewsAndReply() throws Exception {
		// A new resident is made for this test; their phone number goes into the reply text so the
		// reply cannot match text already on the server.
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_shequzixun).performClick();
		CommunityInformationActivity list = Resident.follow(home, CommunityInformationActivity.class);
		assertTrue(Resident.shows(list, "关于小区停水的通知"));
		assertTrue(Resident.shows(list, "端午节社区活动预告"));
		// A notice of another community does not appear in this resident's list.
		assertFalse(Resident.shows(list, "碧海花园电梯年检"));

		Resident.tapRow(list, "端午节社区活动预告", R.id.ll_title);
		CommunityInformationDetailsActivity detail = Resident.follow(list, CommunityInformationDetailsActivity.class);
		assertTrue(Resident.shows(detail, "包粽子活动"));

		detail.findViewById(R.id.ib_reply).performClick();
		// An empty reply is refused with a toast and nothing is sent.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

		((EditText) detail.findViewById(R.id.et_reply)).setText("我报名参加" + me.phone);
		detail.findViewById(R.id.ib_reply).performClick();
		Resident.settle();
		assertTrue(Resident.shows(detail, "我报名参加" + me.phone));
		// The reply is read back from the server's record of notice 2; the newest reply is the
		// last element of its "son" array and must carry the resident's user id.
		JSONArray son = Resident.api("s", "pro/noticeOne", "noticeId", "2").getJSONObject("data").getJSONArray("son");
		JSONObject last = son.getJSONObject(son.length() - 1);
		assertEquals("我报名参加" + me.phone, last.getString("content"));
		assertEquals(me.userId, last.getString("uid"));

		ListView replies = (ListView) detail.findViewById(R.id.listview_merchantall);
		int shown = replies.getAdapter().getCount();
		((View) detail.findViewById(R.id.widget_xlistview_footer_hint).getParent()).performClick();
		Resident.settle();
		assertEquals(shown, replies.getAdapter().getCount());
	}

	@Test
	public void searchNewsFromHome() throws Exception {
		Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_search).performClick();
		HomeSearchActivity search = Resident.follow(home, HomeSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("停水");
		search.findViewById(R.id.ib_search).performClick();
		Resident.settle();
		assertTrue(Resident.shows(search, "关于小区停水的通知"));
		assertFalse(Resident.shows(search, "端午节社区活动预告"));
		((View) search.findViewById(R.id.widget_xlistview_footer_hint).getParent()).performClick();
		Resident.settle();
		((EditText) search.findViewById(R.id.et_search)).setText("端午");
		search.findViewById(R.id.ib_search).performClick();
		Resident.settle();
		assertTrue(Resident.shows(search, "端午节社区活动预告"));
		((EditText) search.findViewById(R.id.et_search)).setText("停水");
		search.findViewById(R.id.ib_search).performClick();
		Resident.settle();
		Resident.tapRow(search, "关于小区停水的通知", R.id.ll_title);
		CommunityInformationDetailsActivity detail = Resident.follow(search, CommunityInformationDetailsActivity.class);
		assertTrue(Resident.shows(detail, "全小区停水"));
	}
}
