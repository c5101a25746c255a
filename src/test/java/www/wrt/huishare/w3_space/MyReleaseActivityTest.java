/*
 * Tests the my-release screen. The user posts one exchange item and replies to exchange post 1
 * through the survey/fetchAdd API. The exchange counters must then show one post and one reply,
 * while the activity counters show none. The exchange list page shows both. It opens the detail
 * page for the user's post by its fetch id and deletes the post on a long click, after which the
 * counters drop on resume.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.items;
import static www.wrt.huishare.w3_space.SpaceUi.row;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MySpaceActivity;
import www.wrt.huishare.w2_home.IdleExchangeDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MyReleaseActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void countsAndListsMyExchangePostsAndDeletesOne() throws Exception {
		SpaceUser u = SpaceUser.vip();
		// The last four digits of the phone make the title unique to this user, so the fetch row
		// can later be found by title alone.
		String title = "闲置婴儿车" + u.phone.substring(7);
		SpaceUser.api("s", "survey/fetchAdd", "userId", u.id, "villageId", "1", "title", title, "content", "八成新，可折叠。", "price", "200",
				"phone", u.phone, "passTime", "2030-01-01");
		// Sending pid without a title is what the joined list and the second counter later show as
		// this user's reply to post 1.
		SpaceUser.api("s", "survey/fetchAdd", "userId", u.id, "pid", "1", "content", "还在吗？");
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(space, R.id.ll_mdfb);
		ActivityController<MyReleaseActivity> mine = follow(space, MyReleaseActivity.class);
		TestServer.settle();
		assertEquals("发布：1   参与：1", text(mine.get(), R.id.tv_xzjh));
		assertEquals("发布：0   参与：0", text(mine.get(), R.id.tv_llhd));

		click(mine.get(), R.id.ll_xzjh);
		MyReleaseExchangeActivity list = follow(mine.get(), MyReleaseExchangeActivity.class).get();
		TestServer.settle();
		assertEquals("我的交换", text(list, R.id.tv_type_name));
		ListView posted = (ListView) list.findViewById(R.id.listview_merchantall);
		ListView joined = (ListView) list.findViewById(R.id.listview_merchantall2);
		assertEquals(1, items(posted));
		assertEquals(1, items(joined));
		assertEquals("九成新儿童自行车", text(row(joined, 0), R.id.name_good));
		View post = row(posted, 0);
		assertEquals(title, text(post, R.id.name_good));
		String fetchId = SpaceUser.row("fetch", "title", title).getString("id");
		post.findViewById(R.id.rl_good_item).performClick();
		assertEquals(fetchId, SpaceUi.started(list, IdleExchangeDetailsActivity.class).getStringExtra("fetchId"));

		post.findViewById(R.id.rl_good_item).performLongClick();
		SpaceUi.confirm();
		assertEquals("删除成功", SpaceUi.success());
		assertEquals(0, items(posted));
		assertNull(SpaceUser.row("fetch", "id", fetchId));
		// Pausing and resuming the my-release screen makes it fetch its counters again. The reply
		// count stays at 1 while the post count falls to 0.
		mine.pause().resume();
		TestServer.settle();
		assertEquals("发布：0   参与：1", text(mine.get(), R.id.tv_xzjh));
	}
}
