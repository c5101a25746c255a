package com.lansato.bledoor.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live door screen (BaseActivity adds and removes itself) so finishAll can close the
 * whole door part at once.
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
