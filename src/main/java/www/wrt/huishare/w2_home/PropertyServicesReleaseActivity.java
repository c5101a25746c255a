/*
 * Hosts one of three release forms as an embedded activity through the ActivityGroup's local
 * activity manager, and places that activity's window view in the layout_news_main container under
 * a three-tab header. The "actionfb" extra (default 1) chooses the form at start. Tab clicks
 * switch it later by retargeting the single mIntent and starting it under a per-form id:
 * "baozang", "shenqing" or "jianyi". Edit extras received from the caller are copied into mIntent
 * for forms 1 and 3, so they stay attached to it across later tab switches.
 */
package www.wrt.huishare.w2_home;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;

public class PropertyServicesReleaseActivity extends ActivityGroup implements View.OnClickListener{

	private int action;

	private ImageButton iv_back;
	private RelativeLayout rl_weixiubaozang;
	private RelativeLayout rl_weixiushenqing;
	private RelativeLayout rl_toushujianyi;
	private TextView tv_weixiubaozang;
	private TextView tv_weixiushenqing;
	private TextView tv_toushujianyi;
	private TextView tv_title;
	private String title;
	/**
	 * Makes the embedded view fill the container; the same object is reused for each view added in
	 * onClick.
	 */
	private RelativeLayout.LayoutParams params = null;
	/**
	 * Window view of the currently embedded activity; set in onCreate and replaced on each tab
	 * click.
	 */
	private View mNewsMain = null;
	/**
	 * Shared by onCreate and onClick, and only its target class changes on a tab click. Extras put
	 * on it in onCreate therefore also reach any form chosen later: after opening form 1 with an
	 * id and clicking tab 2, form 2 receives that id too.
	 */
	private Intent mIntent;
	private RelativeLayout mNewsMainLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_property_services_release);	
		Intent intent = getIntent();
		mIntent = new Intent(); 
		action = intent.getIntExtra("actionfb", 1);
		// May be null when the caller gives no title; initView shows it as the header text.
		title = intent.getStringExtra("title");
		
		// These extras come from a caller that opens an existing entry for editing; when absent,
		// isUpdate is false and the strings and array are null, and they are forwarded as they
		// are.
		boolean isUpdate = intent.getBooleanExtra("isUpdate", false);
		String id = intent.getStringExtra("id");
		String title_content = intent.getStringExtra("title_content");
		String content = intent.getStringExtra("content");	
		String address = intent.getStringExtra("address");
		String[] images = intent.getStringArrayExtra("images");		
		
		// The embedded activity is started here, before initView, because initView adds its decor
		// view to the layout.
		switch (action) {
		case 1:		
			mIntent.setClass(PropertyServicesReleaseActivity.this, MaintenanceDisabilitiesReleaseActivity.class);
			mIntent.putExtra("isUpdate", isUpdate);
			mIntent.putExtra("id", id);
			mIntent.putExtra("title_content", title_content);
			mIntent.putExtra("content", content);
			// Only form 1 receives the address; form 3 gets the same fields without it, and form 2
			// gets none.
			mIntent.putExtra("address", address);
			mIntent.putExtra("images", images);	
			
			mNewsMain = getLocalActivityManager().startActivity("baozang", mIntent).getDecorView();
			break;
		case 2:	
			mIntent.setClass(PropertyServicesReleaseActivity.this, MaintenanceApplicationReleaseActivity.class);		
			mNewsMain = getLocalActivityManager().startActivity("shenqing", mIntent).getDecorView();
			break;
		case 3:
			mIntent.setClass(PropertyServicesReleaseActivity.this, MaintenanceAdviceReleaseActivity.class);	
			
			mIntent.putExtra("isUpdate", isUpdate);
			mIntent.putExtra("id", id);
			mIntent.putExtra("title_content", title_content);
			mIntent.putExtra("content", content);	
			mIntent.putExtra("images", images);	
		
			mNewsMain = getLocalActivityManager().startActivity("jianyi", mIntent).getDecorView();
			break;

		default:
			break;
		}
		
		initView();
		AppContext.activityList.add(this);
	}

	
	
	private void initView() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PropertyServicesReleaseActivity.this.finish();				
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_typename);
		tv_title.setText(title);
		rl_weixiubaozang = (RelativeLayout) findViewById(R.id.rl_weixiubaozang);
		rl_weixiushenqing = (RelativeLayout) findViewById(R.id.rl_weixiushenqing);
		rl_toushujianyi = (RelativeLayout) findViewById(R.id.rl_toushujianyi);
		tv_weixiubaozang = (TextView) findViewById(R.id.tv_weixiubaozang);
		tv_weixiushenqing = (TextView) findViewById(R.id.tv_weixiushenqing);
		tv_toushujianyi= (TextView) findViewById(R.id.tv_toushujianyi);

		rl_weixiubaozang.setOnClickListener(this);
		rl_weixiushenqing.setOnClickListener(this);
		rl_toushujianyi.setOnClickListener(this);
		
		// Only the selected tab is coloured here; the other two keep their layout colour until a
		// tab is clicked.
		switch (action) {
		case 1:
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.theme_bar));
			break;
		case 2:
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.theme_bar));
			break;
		case 3:
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.theme_bar));
			break;

		default:
			break;
		}
				
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// 把内嵌 Activity 的窗口视图放进内容区
		mNewsMainLayout = (RelativeLayout) findViewById(R.id.layout_news_main);	
		
		// Attaches the window view produced in onCreate, sized to fill the container through
		// params.
		mNewsMainLayout.addView(mNewsMain, params);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_weixiubaozang:			
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.theme_bar));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			mIntent.setClass(PropertyServicesReleaseActivity.this, MaintenanceDisabilitiesReleaseActivity.class);
			mNewsMain = getLocalActivityManager().startActivity("baozang", mIntent).getDecorView();
			break;
		case R.id.rl_weixiushenqing:			
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			mIntent.setClass(PropertyServicesReleaseActivity.this, MaintenanceApplicationReleaseActivity.class);		
			mNewsMain = getLocalActivityManager().startActivity("shenqing", mIntent).getDecorView();
			break;
		case R.id.rl_toushujianyi:
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.theme_bar));
			mIntent.setClass(PropertyServicesReleaseActivity.this, MaintenanceAdviceReleaseActivity.class);		
			mNewsMain = getLocalActivityManager().startActivity("jianyi", mIntent).getDecorView();
			break;

		default:
			break;
		}
		// Clearing first detaches the previous form's view; a view can have only one parent, so
		// re-adding a window view that is still attached would throw.
		mNewsMainLayout.removeAllViews();
		mNewsMainLayout.addView(mNewsMain, params);
	}

	

}
