package www.wrt.huishare.theshy;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Test shadow for the ActivityGroup screens (PropertyServicesReleaseActivity): Robolectric's ActivityThread cannot
 * launch an embedded activity, so each id's activity is built by Robolectric and resumed (not made visible: its
 * window's view goes into the group's layout, as on a device).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, Activity> activities = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity a = activities.get(id);
		if (a == null || !a.getClass().getName().equals(intent.getComponent().getClassName())) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			a = Robolectric.buildActivity(cls, new Intent(intent)).create().start().postCreate(null).resume().get();
			activities.put(id, a);
		}
		current = a;
		return a.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}
}
