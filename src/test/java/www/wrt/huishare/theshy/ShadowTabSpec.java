package www.wrt.huishare.theshy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host shadow that lets the framework's TabHost.TabSpec code run in place of Robolectric's (see ShadowTabHost). */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
