package com.lansato.sip.icfeat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import www.wrt.huishare.TestServer;

/** Reads what list rows show, as the user sees them. */
public final class IcViews {
	private IcViews() {
	}

	/** The texts of each row of the list, joined by " | " per row (the adapter's own row views). */
	public static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, parent)));
		}
		return out;
	}

	/** Shows a fragment in a plain FragmentActivity. */
	public static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The next screen the activity started, waiting (up to ~5 s) for background answers that start it. */
	public static Intent nextStarted(Activity a) throws InterruptedException {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		for (int n = 0; i == null && n < 5; n++) {
			TestServer.settle();
			i = Shadows.shadowOf(a).getNextStartedActivity();
		}
		return i;
	}

	/** Picks row i of the list shown in the latest dialog. */
	public static void pickInDialog(int listId, int i) {
		AdapterView<?> list = (AdapterView<?>) ShadowAlertDialog.getLatestAlertDialog().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** All visible text under a view. */
	public static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
