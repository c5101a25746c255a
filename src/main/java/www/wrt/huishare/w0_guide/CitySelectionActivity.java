/*
 * Screen that only inflates the at_city_selection layout, with no listeners or logic beyond
 * BaseActivity.
 */
package www.wrt.huishare.w0_guide;

import android.os.Bundle;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;

public class CitySelectionActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_city_selection);
		
	}
}
