/*
 * Checks that door pushes delivered through Umeng's PushAgent make MyPushIntentService refresh
 * data and post a notification whose tap opens the matching tab. For each of four push kinds the
 * test first changes server state, then calls push(). push() builds the message, finds
 * MyPushIntentService among the started services and runs it. It then reads the newest
 * notification, checks its text and the msg extra of its tap intent, and starts the tabs with that
 * intent. rows() reads the authorisation list under one filter.
 */
package com.lansato.bledoor.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.lansato.bledoor.DoorTests;
import com.lansato.bledoor.ui.MainFragmentTabs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

import com.umeng.message.PushAgent;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

	/**
	 * The Robolectric application, set in setUp and used for PushAgent, services and
	 * notifications.
	 */
	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Door pushes to one user: each fetches what changed, and its notification opens the tab that shows it — the property
	 * office's grant (auth/mgr_add), a visitor's request (authApply/apply), an owner's grant (auth/owner_add), an accepted
	 * friend request (friendApply/accept).
	 */
	@Test
	public void doorPushesRefreshTheirListAndOpenTheirTab() throws Exception {
		String owner = DoorTests.owner("7栋1单元101");
		String visitor = DoorTests.doorUser();
		String me = DoorTests.doorUser();
		DoorTests.phone();

		// Registers the session user, by its stored user_id, as owner at 7栋1单元102 through
		// member/vip, with name and address URL-encoded. The mgr_add push then has to bring in the
		// property office's grant.
		DoorTests.post("http://203.0.113.10/api.php?s=member/vip&version=1&userId=" + Util.getSharedUser(app).getString("user_id", "")
				+ "&name=" + URLEncoder.encode("业主", "UTF-8") + "&village=1&address=" + URLEncoder.encode("7栋1单元102", "UTF-8"));
		assertTrue(rows(push("auth", "mgr_add", 0, "auth"), R.id.rb2).get(0).contains("慧享园物业(管理员)"));

		// Times are sent as millisecond strings: the visit starts 600000 ms (10 minutes) from now
		// and ends 7200000 ms (2 hours) from now.
		long now = System.currentTimeMillis();
		DoorTests.cloud(1, "bluetooth/door/owner_auth_apply", new JSONObject().put("username", visitor).put("password", DoorTests.PASSWORD)
				.put("ownerUsername", me).put("startTime", String.valueOf(now + 600000)).put("endTime", String.valueOf(now + 7200000))
				.put("numberOfPeople", "1").put("remark", "来取快递").put("addr", "").put("addrType", "1"));
		// An apply push must carry msg 4 and the request must show under rb4.
		assertTrue(rows(push("authApply", "apply", 4, "auth"), R.id.rb4).get(0).contains(visitor));

		DoorTests.grant(owner, me);
		// An owner's grant push carries msg 2 and the grant shows under received (rb6) as
		// effective.
		List<String> received = rows(push("auth", "owner_add", 2, "auth"), R.id.rb6);
		assertTrue(received.toString(), received.get(0).contains(owner) && received.get(0).contains("已生效"));

		DoorTests.cloud(1, "friend/apply", new JSONObject().put("username", me).put("password", DoorTests.PASSWORD).put("friendUsername", owner));
		// The friend request's id is read back from the strangers record sent by me, and the
		// owner's reply with result "1" accepts it.
		String id = DoorTests.row("strangers", "from", me).getString("id");
		DoorTests.cloud(1, "friend/apply/reply", new JSONObject().put("username", owner).put("password", DoorTests.PASSWORD).put("id", id)
				.put("applyUsername", me).put("result", "1"));
		// An accept push carries msg 7 and opens the friends tab, whose list must hold only the
		// owner.
		List<String> friends = DoorTests.rows((ListView) push("friendApply", "accept", 7, "friends").findViewById(R.id.listView));
		assertTrue(friends.toString(), friends.size() == 1 && friends.get(0).contains(owner));
	}

	/**
	 * Delivers a door push the way Umeng does (the registered push service gets the raw message), lets it fetch, then opens
	 * its notification: the door screen it starts carries msg and shows the given tab.
	 */
	private MainFragmentTabs push(String pushType, String type, int msg, String tab) throws Exception {
		// The notification text is "pushType/type", so the notification can be matched to this
		// push below.
		JSONObject body = new JSONObject().put("display_type", "notification")
				.put("body", new JSONObject().put("ticker", "门禁消息").put("title", "门禁消息").put("text", pushType + "/" + type))
				.put("extra", new JSONObject().put("pushType", pushType).put("type", type));
		// deliver must return true, meaning the push agent accepted the message.
		assertTrue(PushAgent.getInstance(app).deliver(body.toString()));
		Intent started = shadowOf(app).getNextStartedService();
		// Other services may be started along the way, so started services are skipped until the
		// push service appears.
		while (!MyPushIntentService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		// handleIntent runs on the test thread, so the service's work is started before the
		// settles below.
		Robolectric.buildIntentService(MyPushIntentService.class, started).create().handleIntent();
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notes = shadowOf(manager).getAllNotifications();
		// The newest notification is the one this push raised; cancelAll further down keeps the
		// next push from reading an old one.
		Notification note = notes.get(notes.size() - 1);
		assertEquals(pushType + "/" + type, shadowOf(note).getContentText().toString());
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(msg, open.getIntExtra("msg", -1));
		manager.cancelAll();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, open);
		TestServer.settle();
		// The tab tag checked is the one this push kind must land on.
		assertEquals(tab, ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		return tabs;
	}

	/** The rows of the authorisations tab under one filter (rb1 全部, rb2 有效, rb3 失效, rb4 待审核, rb5 发出, rb6 收到). */
	private static List<String> rows(MainFragmentTabs tabs, int filter) throws Exception {
		// Click the filter, wait for the server, then read the list rows.
		tabs.findViewById(filter).performClick();
		TestServer.settle();
		return DoorTests.rows((ListView) tabs.findViewById(R.id.listView));
	}
}
