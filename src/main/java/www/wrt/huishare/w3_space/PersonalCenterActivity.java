/*
 * Shows the signed-in user's profile, read from the shared user preferences, and routes each row
 * to its editing screen. onCreate binds the views and click listeners once, while onResume calls
 * initData every time the screen comes to the foreground. As a result, values saved to the
 * preferences while another screen was open appear on return. The payment-password row chooses
 * between setting and managing the password, depending on whether one is stored.
 */
package www.wrt.huishare.w3_space;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.utils.Util;

/*
 * 进入个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton iv_back;
	private TextView tv_nickname, tv_mobile, tv_date, tv_name, tv_level;
	private RelativeLayout ll_member_manager, rl_nickname, rl_mobile,
			rl_password, rl_paypassword, rl_email;
	private PersonalCenterActivity context;
	/**
	 * Set by initData in onResume, which runs before any click can arrive, so onClick can read it
	 * without a null check.
	 */
	private SharedPreferences userdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_personal_center);
		context = this;
		initViews();
		AppContext.activityList.add(this);
	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	private void initViews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		rl_paypassword = (RelativeLayout) findViewById(R.id.rl_paypassword);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);

		rl_nickname.setOnClickListener(this);
		rl_mobile.setOnClickListener(this);
		rl_password.setOnClickListener(this);
		rl_paypassword.setOnClickListener(this);
		rl_email.setOnClickListener(this);

		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		ll_member_manager = (RelativeLayout) findViewById(R.id.rl_member_manager);
		ll_member_manager.setOnClickListener(this);
	}

	private void initData() {
		userdata = Util.getSharedUser(context);
		tv_nickname.setText(userdata.getString("nickname", null));
		String mobile = userdata.getString("user_name", null);// 手机
		// Masks the mobile number: for the 11-character "12345678901", begin is substring(0, 3) =
		// "123" and end is substring(7, 11) = "8901", shown as "123****8901". A stored user_name
		// shorter than 8 characters makes substring throw StringIndexOutOfBoundsException, and a
		// missing one causes a NullPointerException.
		String mobile_begin = mobile.substring(0, mobile.length() - 8);
		String mobile_end = mobile.substring(mobile.length() - 4, mobile.length());
		tv_mobile.setText(mobile_begin + "****" + mobile_end);
		String user_rank = userdata.getString("user_rank", null);
		// Only ranks "1" and "2" get labels; any other value, including none, leaves tv_level with
		// its current text.
		if ("1".equals(user_rank)) {
			tv_level.setText("普通");
		} else if ("2".equals(user_rank)) {
			tv_level.setText("VIP会员");
		}
		tv_name.setText(userdata.getString("true_name", null));
		tv_date.setText(userdata.getString("reg_time", null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_nickname:
			startActivity(new Intent(context, ModifyNicknameActivity.class));
			break;
		case R.id.rl_mobile:
			startActivity(new Intent(context, ModifyPhoneActivity.class));
			break;
		case R.id.rl_password:
			startActivity(new Intent(context, ModifyPasswordActivity.class));
			break;
		case R.id.rl_paypassword:// 支付密码不存在，转去设置页面，存在则转去修改页面
			String pay_password = userdata.getString("pay_password", null);
			// A missing or empty pay_password opens the set screen in "add" mode; any stored value
			// leads to the payment-password menu instead.
			if (pay_password == null || pay_password.isEmpty()) {
				Intent intent = new Intent(context, SetOrModifyPayPasswordActivity.class);
				intent.putExtra("action", "add");// 表示添加
				startActivity(intent);
			} else {
				startActivity(new Intent(context, PayPasswordActivity.class));
			}
			break;
		case R.id.rl_email:
			startActivity(new Intent(context, ModifyEmailActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Finishes this screen before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
