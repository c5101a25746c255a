/*
 * Menu screen for membership cards with a back button and two actions. The loss button only shows
 * a toast saying that no card is bound, and the unbinding button opens ModifyPhoneActivity.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;

/**
 * 会员卡管理
 * 
 * @ClassName: VIPManagementActivity
 */

public class VIPManagementActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton iv_back;
	private VIPManagementActivity context;
	private Button bt_unbundling;
	private Button bt_loss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_vip_management);
		context = VIPManagementActivity.this;
		initViews();
		// Registers this instance in the static AppContext.activityList, which keeps a reference
		// to it after onCreate returns.
		AppContext.activityList.add(this);
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		bt_unbundling = (Button) findViewById(R.id.bt_unbundling);
		bt_loss = (Button) findViewById(R.id.bt_loss);
		
		iv_back.setOnClickListener(this);
		bt_unbundling.setOnClickListener(this);
		bt_loss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_loss:
			// No card lookup happens here; the same message is shown on every tap.
			Util.Toast(context, "您还没有绑定任何会员卡");
			break;
		case R.id.bt_unbundling:
			startActivity(new Intent(context, ModifyPhoneActivity.class));
			break;
		default:
			break;
		}
	}

}
