/*
 * Shows one of three property-service panels in the fl_content container and tracks which one is
 * selected, so the release button can open the matching form. The intent's "action" extra picks
 * the starting panel in onCreate, and afterwards each tab row's click picks it. Both paths follow
 * the same steps: begin a FragmentTransaction into the shared ft field, call setSelected to queue
 * removal of every held fragment, call one show method to add the chosen fragment, then commit.
 * setSelected and the show methods therefore only work while such a transaction is open in ft.
 */
package www.wrt.huishare.w2_home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.fragment.MaintenanceAdviceFragment;
import www.wrt.huishare.fragment.MaintenanceApplicationFragment;
import www.wrt.huishare.fragment.MaintenanceDisabilitiesFragment;

public class PropertyServicesActivity extends BaseActivity implements View.OnClickListener{

	private int action;
	private Button bt_release;
	private ImageButton iv_back;
	private RelativeLayout rl_weixiubaozang;
	private RelativeLayout rl_weixiushenqing;
	private RelativeLayout rl_toushujianyi;
	private TextView tv_weixiubaozang;
	private TextView tv_weixiushenqing;
	private TextView tv_toushujianyi;
	public FragmentManager fm = getSupportFragmentManager();
	public FragmentTransaction ft;
	private MaintenanceDisabilitiesFragment houseFragment;
	private MaintenanceApplicationFragment areaFragment;
	private MaintenanceAdviceFragment adviceFragment;
	/**
	 * Selected tab number from 1 to 3, forwarded as the "actionfb" extra by the release button; it
	 * stays 1 when "action" is outside 1 to 3, since no case then runs.
	 */
	private int actionfb = 1;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_property_services);	 
		// A missing extra means the first panel; a value such as 4 falls to the default branch in
		// showFrament, so no panel is added.
		action = getIntent().getIntExtra("action", 1);
		
		// initView has to run first, because showFrament colours the tab TextViews that initView
		// looks up.
		initView();
		showFrament();
		AppContext.activityList.add(this);
	}

	private void showFrament() {
		ft = fm.beginTransaction();
		// A fragment already sitting in fl_content, such as one the FragmentManager re-attached
		// from saved state, is removed so the new panel is not stacked on top of it.
		Fragment restored = fm.findFragmentById(R.id.fl_content);
		if (restored != null) {
			ft.remove(restored);
		}
		switch (action) {
		case 1:
			actionfb = 1;
			// The selected tab's label takes the theme colour and the other two go grey; onClick
			// repeats the same three-way colouring.
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.theme_bar));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			setSelected();
			showHouseFrament();
			break;
		case 2:
			actionfb = 2;
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			setSelected();	
			showAreaFrament();
			break;
		case 3:
			actionfb = 3;
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.theme_bar));
			setSelected();
			showTouFrament();
			break;

		default:
			break;
		}
		// Commit also runs in the default branch, where the transaction holds at most the removal
		// above.
		ft.commit();

	}

	private void initView() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PropertyServicesActivity.this.finish();				
			}
		});
		bt_release = (Button) findViewById(R.id.bt_release);
		bt_release.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The release screen reads this as its own "actionfb" extra to choose which form
				// to embed.
				Intent intent = new Intent(PropertyServicesActivity.this,PropertyServicesReleaseActivity.class);
				intent.putExtra("actionfb", actionfb);
				startActivity(intent);				
			}
		});
		rl_weixiubaozang = (RelativeLayout) findViewById(R.id.rl_weixiubaozang);
		rl_weixiushenqing = (RelativeLayout) findViewById(R.id.rl_weixiushenqing);
		rl_toushujianyi = (RelativeLayout) findViewById(R.id.rl_toushujianyi);
		tv_weixiubaozang = (TextView) findViewById(R.id.tv_weixiubaozang);
		tv_weixiushenqing = (TextView) findViewById(R.id.tv_weixiushenqing);
		tv_toushujianyi= (TextView) findViewById(R.id.tv_toushujianyi);

		rl_weixiubaozang.setOnClickListener(this);
		rl_weixiushenqing.setOnClickListener(this);
		rl_toushujianyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The transaction is begun before the branches because setSelected and the show methods
		// queue their changes on ft.
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.rl_weixiubaozang:
			actionfb = 1;
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.theme_bar));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			setSelected();
			showHouseFrament();
			break;
		case R.id.rl_weixiushenqing:
			actionfb = 2;
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			setSelected();	
			showAreaFrament();
			break;
		case R.id.rl_toushujianyi:
			actionfb = 3;
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));		
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.theme_bar));
			setSelected();
			showTouFrament();
			break;

		default:
			break;
		}
		ft.commit();		
	}

	/**
	 * Queues removal of every fragment held in the three fields and clears them, so each switch
	 * starts from an empty container and the next show method takes its add branch with a new
	 * instance; nothing from the previous panel instance is kept.
	 */
	protected void setSelected() {
		if (houseFragment != null) {
			ft.remove(houseFragment);
			houseFragment = null;
		}
		if(areaFragment!=null){
			ft.remove(areaFragment);
			areaFragment=null;
		}
		if(adviceFragment!=null){
			ft.remove(adviceFragment);
			adviceFragment=null;
		}
	}

	private void showHouseFrament() {
		// After setSelected this field is null, so a fresh fragment is created and added to
		// fl_content; the show branch applies only while a fragment is still held.
		if(houseFragment==null){
			houseFragment = new MaintenanceDisabilitiesFragment();
			ft.add(R.id.fl_content, houseFragment);
		}else{
			ft.show(houseFragment);
		}
		
	}

	private void showAreaFrament() {
		if(areaFragment ==null){
			areaFragment = new MaintenanceApplicationFragment();	
			ft.add(R.id.fl_content, areaFragment);
		}else{
			ft.show(areaFragment);
		}
		
	}
	private void showTouFrament() {
		if(adviceFragment==null){
			adviceFragment = new MaintenanceAdviceFragment();
			ft.add(R.id.fl_content, adviceFragment);
		}else{
			ft.show(adviceFragment);
		}
		
	}

}
