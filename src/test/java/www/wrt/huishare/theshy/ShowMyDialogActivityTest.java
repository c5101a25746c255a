/*
 * Builds three small activities directly from hand-made intents. The call confirmation shows the
 * name and number from its extras behind labels. Confirming starts ACTION_CALL on a tel: URI and
 * finishes; cancelling finishes without starting anything. The parcel-tracking screen loads its
 * "express" extra into its WebView unchanged. The advertising page, started with no extras, shows
 * its 社区广告 text.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.w2_home.HomeAdvertisingActivity;
import www.wrt.huishare.w2_home.Neighbour;
import www.wrt.huishare.w3_space.ExpressInfoActivity;

/** The small screens no one starts — the call confirmation, the parcel-tracking page and the advertising page. */
@RunWith(RobolectricTestRunner.class)
public class ShowMyDialogActivityTest {

	@Test
	public void theCallIsPlacedOnlyWhenConfirmed() {
		// The same intent serves both the confirm instance and the cancel instance.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ShowMyDialogActivity.class).putExtra("name", "物业服务中心")
				.putExtra("tel", "075512345678");
		ShowMyDialogActivity confirm = Robolectric.buildActivity(ShowMyDialogActivity.class, start).setup().get();
		assertEquals("名称：物业服务中心", Neighbour.text(confirm, R.id.tv_name));
		assertEquals("电话：075512345678", Neighbour.text(confirm, R.id.tv_tel));
		confirm.findViewById(R.id.tv_bt_true).performClick();
		Intent call = Shadows.shadowOf(confirm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The data URI is "tel:" followed by the tel extra exactly as given, so "075512345678"
		// becomes "tel:075512345678".
		assertEquals(Uri.parse("tel:075512345678"), call.getData());
		assertTrue(confirm.isFinishing());

		// A second instance is needed because the first has already finished after confirming.
		ShowMyDialogActivity cancel = Robolectric.buildActivity(ShowMyDialogActivity.class, start).setup().get();
		cancel.findViewById(R.id.tv_bt_false).performClick();
		assertEquals(null, Shadows.shadowOf(cancel).getNextStartedActivity());
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void theParcelPageAndTheAdvertisingPageOpen() {
		String url = "http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000200030";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ExpressInfoActivity.class).putExtra("express", url);
		ExpressInfoActivity express = Robolectric.buildActivity(ExpressInfoActivity.class, start).setup().get();
		// The WebView's last load must equal the extra, with no rewriting of the URL.
		assertEquals(url, Shadows.shadowOf((WebView) express.findViewById(R.id.webview)).getLastLoadedUrl());

		// The page is built without an intent, so it must need no extras.
		HomeAdvertisingActivity ad = Robolectric.buildActivity(HomeAdvertisingActivity.class).setup().get();
		assertTrue(Neighbour.shows(ad, "社区广告"));
	}
}
