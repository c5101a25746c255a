/*
 * Exercises the WeChat share screen, opened for one door station through the deviceCode and name
 * extras. A valid share is sent to the server, which stores a row with a uuid and a sign, and the
 * last WXAPI log message must carry a page link built from both. Two more tests check the local
 * checks on end date and count, which toast without any server round trip. Each test binds unit
 * "1002", and the teardown unbinds it.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Sharing a door with a visitor by WeChat: the server signs the share, WeChat gets the page link. */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareActivityTest {
	/**
	 * Set by each test and unbound in tearDown.
	 */
	private IcUser user;

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
	}

	@Test
	public void shareIsSignedAndSentToWeChat() throws Exception {
		user = IcUser.create().bind("1002").login();
		Intent i = new Intent().putExtra("deviceCode", "00010001010010100000001").putExtra("name", "慧享园-1栋1单元主机");
		WeixinShareActivity a = Robolectric.buildActivity(WeixinShareActivity.class, i).setup().get();
		assertEquals("慧享园-1栋1单元主机", ((TextView) a.findViewById(R.id.tv_deviceName)).getText().toString());
		((EditText) a.findViewById(R.id.edt_count)).setText("3");
		a.findViewById(R.id.btn_share).performClick();
		TestServer.settle();
		assertEquals("发送微信成功！！！", ShadowToast.getTextOfLatestToast());

		// The server row is looked up by the account's phone. It stores the host name without the
		// community prefix, so "慧享园-1栋1单元主机" becomes "1栋1单元主机".
		JSONObject share = IcUser.serverRow("shares", "userName", user.phone);
		assertEquals("1栋1单元主机", share.getString("hostName"));
		assertEquals(3, share.getInt("count"));
		// Messages sent to WeChat are read from the log under tag WXAPI, and only the last one is
		// checked.
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
		String msg = sent.get(sent.size() - 1).msg;
		// The link must carry the uuid and sign exactly as the server stored them.
		assertTrue(msg, msg.contains("interim.jsp?uuid=" + share.getString("uuid") + "&sign=" + share.getString("sign")));
	}

	@Test
	public void endBeforeStartIsRefused() throws Exception {
		user = IcUser.create().bind("1002").login();
		Intent i = new Intent().putExtra("deviceCode", "00010001010010100000001").putExtra("name", "慧享园-1栋1单元主机");
		WeixinShareActivity a = Robolectric.buildActivity(WeixinShareActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.date_endTime)).setText("2016-01-01 00:00:00");
		a.findViewById(R.id.btn_share).performClick();
		// No settle is needed here: the toast is already shown when the click returns.
		assertEquals("结束日期不能小于等于当前日期，请再次选择", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyCountIsAskedFor() throws Exception {
		user = IcUser.create().bind("1002").login();
		Intent i = new Intent().putExtra("deviceCode", "00010001010010100000001").putExtra("name", "慧享园-1栋1单元主机");
		WeixinShareActivity a = Robolectric.buildActivity(WeixinShareActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.edt_count)).setText("");
		a.findViewById(R.id.btn_share).performClick();
		// An empty count is likewise refused on the click itself, before any request.
		assertEquals("请输入有效的次数", ShadowToast.getTextOfLatestToast());
	}
}
