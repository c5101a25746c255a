/*
 * Shows a menu of community bill types, and each row opens the screen for that charge. The back
 * button finishes the activity. The phone-recharge row instead opens a generic web-page activity
 * with a URL and a title passed as extras.
 */
package www.wrt.huishare.w2_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;

/**
 * 社区账单
 *
 */
public class CommunityBillsActivity extends BaseActivity implements View.OnClickListener {

	private CommunityBillsActivity context;
	private ImageButton iv_back;
	private LinearLayout ll_bills_glf;
	private LinearLayout ll_bills_sdmq;
	private LinearLayout ll_bills_tck;
	private LinearLayout ll_bills_wlf;
	private LinearLayout ll_bills_dhf;
	private LinearLayout ll_bills_yyf;
	private LinearLayout ll_bills_jskf;
	private LinearLayout ll_bills_sjcz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_community_bills);
		context = this;
		initviews();
		// Registers this activity in AppContext's shared activity list.
		AppContext.activityList.add(context);
	}

	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		ll_bills_glf=(LinearLayout)findViewById(R.id.ll_bills_glf);
		ll_bills_sdmq=(LinearLayout)findViewById(R.id.ll_bills_sdmq);
		ll_bills_tck=(LinearLayout)findViewById(R.id.ll_bills_tck);
		ll_bills_wlf=(LinearLayout)findViewById(R.id.ll_bills_wlf);
		ll_bills_dhf=(LinearLayout)findViewById(R.id.ll_bills_dhf);
		ll_bills_yyf=(LinearLayout)findViewById(R.id.ll_bills_yyf);
		ll_bills_jskf=(LinearLayout)findViewById(R.id.ll_bills_jskf);
		ll_bills_sjcz=(LinearLayout)findViewById(R.id.ll_bills_sjcz);
		// All nine views share this activity as their click listener, and onClick tells them apart
		// by view id.
		iv_back.setOnClickListener(this);
		ll_bills_glf.setOnClickListener(this);
		ll_bills_sdmq.setOnClickListener(this);
		ll_bills_tck.setOnClickListener(this);
		ll_bills_wlf.setOnClickListener(this);
		ll_bills_dhf.setOnClickListener(this);
		ll_bills_yyf.setOnClickListener(this);
		ll_bills_jskf.setOnClickListener(this);
		ll_bills_sjcz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				context.finish();
				break;
			case R.id.ll_bills_glf:
				// The glf row opens BillManagementFee2Activity, while the sdmq row below opens
				// BillManagementFeeActivity.
				startActivity(new Intent(context,BillManagementFee2Activity.class));
				break;
			case R.id.ll_bills_sdmq:
				startActivity(new Intent(context,BillManagementFeeActivity.class));
				break;
			case R.id.ll_bills_tck:
				startActivity(new Intent(context,ParkingCardMonthlyFeeActivity.class));
				break;
			case R.id.ll_bills_wlf:
				startActivity(new Intent(context,NetworkFeeActivity.class));
				break;
			case R.id.ll_bills_dhf:
				startActivity(new Intent(context,TelephoneChargesActivity.class));
				break;
			case R.id.ll_bills_yyf:
				startActivity(new Intent(context,SwimmingFeeActivity.class));
				break;
			case R.id.ll_bills_jskf:
				startActivity(new Intent(context,GymMembershipFeeActivity.class));
				break;
			case R.id.ll_bills_sjcz:
				// UrlForAdvertisingActivity receives the page address under "weburl" and the
				// screen title under "title".
				Intent intent = new Intent(context,UrlForAdvertisingActivity.class);
				intent.putExtra("weburl", "http://mpay.unionpay.com/recharge/");
				intent.putExtra("title", "手机充值");
				startActivity(intent);
				break;
			default:
				break;
			}
	}

}
