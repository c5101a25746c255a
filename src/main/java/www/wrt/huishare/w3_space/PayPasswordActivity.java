/*
 * Offers a menu for changing or recovering the payment password: the modify row opens
 * SetOrModifyPayPasswordActivity with action "modify", the forget row opens CceeActivity, and back
 * closes the screen.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;

/*
 * 支付密码（修改，忘记支付密码）
 */
public class PayPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton iv_back;
	private RelativeLayout rl_modify, rl_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_pay_password);
		init();
	}

	private void init() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rl_modify = (RelativeLayout) findViewById(R.id.rl_modify);
		rl_modify.setOnClickListener(this);
		rl_forget = (RelativeLayout) findViewById(R.id.rl_forget);
		rl_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_modify:
			Intent intent = new Intent(this, SetOrModifyPayPasswordActivity.class);
			// The "modify" extra sets this entry apart from the "add" one that
			// PersonalCenterActivity sends when no payment password is stored.
			intent.putExtra("action", "modify");
			startActivity(intent);
			break;
		case R.id.rl_forget:
			// The intent declared in the rl_modify case is in scope for the whole switch, so it is
			// reassigned here rather than redeclared.
			intent = new Intent(this, CceeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
