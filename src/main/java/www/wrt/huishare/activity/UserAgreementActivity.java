package www.wrt.huishare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import www.wrt.huishare.R;

/**
 * The user agreement, opened from the register screen; "agree" returns to it, which then ticks the
 * agreement box.
 */
public class UserAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_user_agreement);
		findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
