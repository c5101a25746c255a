/*
 * Checks the feedback screen reached from my space as a VIP user. Submitted text must show a
 * success message, land in the feedback table with the user's id and phone, and the screen must
 * finish once SpaceUi.later(2) has run. An empty submission must be refused with a toast.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.type;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
		SpaceUser u = SpaceUser.vip();
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(space, R.id.ll_yjfk);
		FeedBackActivity f = follow(space, FeedBackActivity.class).get();
		// The user's phone makes the content unique, so the feedback row lookup below finds this
		// submission.
		String content = "希望增加快递代收功能 " + u.phone;
		type(f, R.id.mine_info_edittext2, content);
		click(f, R.id.bt_submit);
		TestServer.settle();
		assertEquals("感谢您的反馈", SpaceUi.success());
		JSONObject stored = SpaceUser.row("feedback", "content", content);
		assertEquals(u.id, stored.getString("user_id"));
		assertEquals(u.phone, stored.getString("user_name"));
		// isFinishing is checked only after SpaceUi.later(2) has run the delayed work.
		SpaceUi.later(2);
		assertTrue(f.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		SpaceUser.vip();
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Submitting with nothing typed must only raise the refusal toast.
		click(f, R.id.bt_submit);
		assertEquals("反馈内容不能为空", SpaceUi.toast());
	}
}
