/*
 * Opens a static advertising screen and registers it in the app-wide activity list.
 */
package www.wrt.huishare.w2_home;

import android.os.Bundle;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;

public class HomeAdvertisingActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.at_home_advertising);
	    AppContext.activityList.add(this);
	}
}
