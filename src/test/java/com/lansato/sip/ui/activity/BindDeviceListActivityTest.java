/*
 * Exercises the bound-unit list for a user already bound to 1002. Binding unit 1003 fails with a
 * wrong unit password and succeeds with 123456. Unbinding 1003 then needs the user's login
 * password. The list is refreshed by passing BindDeviceActivity's RESULT_OK back to the list
 * activity. After the unbind the test expects the logged-in flag cleared and MainActivity started,
 * while the server's talkBinds table keeps 1002 and drops 1003.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.MainActivity;

/** The bound indoor units: binding one more, unbinding with the login password. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceListActivityTest {
	private IcUser user;

	@Before
	public void setUp() throws Exception {
		user = IcUser.create().bind("1002").login();
	}

	/**
	 * Fills and submits the bind form on a new BindDeviceActivity built from the same intent each
	 * time. It settles the server answer before the caller reads the toast.
	 */
	private static BindDeviceActivity bind(Intent i, String name, String code, String password) throws Exception {
		BindDeviceActivity b = Robolectric.buildActivity(BindDeviceActivity.class, i).setup().get();
		((EditText) b.findViewById(R.id.name)).setText(name);
		((EditText) b.findViewById(R.id.code)).setText(code);
		((EditText) b.findViewById(R.id.password)).setText(password);
		b.findViewById(R.id.ok).performClick();
		TestServer.settle();
		return b;
	}

	/**
	 * Presses the positive button of the newest dialog and runs queued main-thread work, so the
	 * next dialog or toast exists before the test reads it.
	 */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindAnotherUnitThenUnbindIt() throws Exception {
		BindDeviceListActivity a = Robolectric.buildActivity(BindDeviceListActivity.class).setup().get();
		TestServer.settle();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		List<String> rows = IcViews.rows(list);
		// Row index 1 holds unit 1002 bound in setUp, shown as location then code; after the
		// second bind the list has three rows.
		assertEquals("慧享园-1期1栋1单元204 | 1002", rows.get(1));

		a.findViewById(R.id.title_btn_right).performClick();
		Intent add = Shadows.shadowOf(a).getNextStartedActivity();
		BindDeviceActivity b = bind(add, "书房分机", "1003", "000000");
		assertEquals("不允许绑定该设备", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
		b = bind(add, "书房分机", "1003", "123456");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(b).getResultCode());
		// Robolectric does not deliver activity results by itself, so the OK result is handed to
		// the list activity by hand, and the rows are re-read after settling.
		Shadows.shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
		TestServer.settle();
		rows = IcViews.rows(list);
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), rows.contains("慧享园-1期2栋1单元301 | 1003"));

		int at = rows.indexOf("慧享园-1期2栋1单元301 | 1003");
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// Confirms the unbind choice, which opens the password dialog filled in next.
		ok();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_password)).setText("wrong");
		ok();
		assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		ok();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_password)).setText(user.password);
		// The first press submits the correct password; the second confirms the further dialog
		// that follows it.
		ok();
		ok();
		TestServer.settle();
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		Context c = RuntimeEnvironment.getApplication();
		assertFalse(CloudConfig.getCloudConfig().getBoolean(c, "key_logined"));
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		String binds = IcUser.serverTable("talkBinds");
		// The text check relies on userName being written immediately before talkId in each
		// serialized row.
		assertTrue(binds.contains("\"userName\":\"" + user.phone + "\",\"talkId\":\"1002\""));
		assertFalse(binds.contains("\"userName\":\"" + user.phone + "\",\"talkId\":\"1003\""));
	}

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
	}
}
