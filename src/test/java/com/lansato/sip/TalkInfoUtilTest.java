/*
 * Checks that TalkInfoUtil.updateDeviceCodeAndLocaion fills in a locally stored bound unit's
 * device code and location name from the server, and keeps its stored password. A fresh account is
 * created, bound to unit 1002 and logged in. A local row is then inserted with an empty code and
 * location, updated, and read back once background work has settled.
 */
package com.lansato.sip;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.sql.BindDeviceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.wrt.huishare.TestServer;

/** A bound unit's stored number and location are refreshed from tnserver/talkdevice/device. */
@RunWith(RobolectricTestRunner.class)
public class TalkInfoUtilTest {
	private IcUser user;

	@After
	public void tearDown() throws Exception {
		// Returns unit 1002 on the server so that later tests' users can bind it.
		user.unbind("1002");
	}

	@Test
	public void refreshesDeviceCodeAndLocation() throws Exception {
		user = IcUser.create().bind("1002").login();
		Context c = RuntimeEnvironment.getApplication();
		// The two empty strings are the fields the update must fill in; password 123456 is
		// asserted afterwards to show it stays unchanged.
		BindDeviceHelper.insert(c, user.phone, "1002", "123456", "", "");
		TalkInfoUtil.updateDeviceCodeAndLocaion(c, "1002", "123456");
		// The update answers asynchronously, so the local row is read only after pending
		// background work settles.
		TestServer.settle();
		BindDeviceHelper.BindDeviceInfoBean unit = BindDeviceHelper.query(c, user.phone, "1002");
		assertEquals("00010001010010100200401", unit.getDeviceCode());
		assertEquals("慧享园-1期1栋1单元204", unit.getLocationName());
		assertEquals("123456", unit.getPassword());
	}
}
