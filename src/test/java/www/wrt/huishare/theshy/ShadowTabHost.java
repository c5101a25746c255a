package www.wrt.huishare.theshy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadow for MainActivity's tabs: replaces Robolectric's own TabHost shadow (which keeps the specs and shows
 * nothing) with none, so the framework's addTab/setCurrentTab run and a tab's activity is put in the content frame
 * (through ShadowLocalActivityManager).
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
