/*
 * Activity that only runs the base creation step and sets no layout.
 */
package www.wrt.huishare.activity;

import android.app.Activity;
import android.os.Bundle;

public class MyBusinessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
