/*
 * Hosts three bill screens (electricity, water, gas) inside one layout and switches between them
 * like tabs. Each child screen is a full activity started through the ActivityGroup's local
 * activity manager. Its window decor view is placed in layout_news_main. The three header rows act
 * as the tab bar: a click recolours the labels, changes the type title, retargets the one shared
 * Intent and swaps the embedded view. The host adds itself to AppContext.activityList when it is
 * created.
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

public class BillManagementFeeActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * These three rows are the tab buttons, and every click on them goes to onClick below.
	 */
	private RelativeLayout rl_weixiubaozang, rl_weixiushenqing, rl_toushujianyi;
	/**
	 * Match-parent params, built once here and reused each time a child's decor view is put into
	 * the container, so the child always fills it.
	 */
	private RelativeLayout.LayoutParams params = null;
	/**
	 * One Intent is shared by all tabs, and setClass retargets it before each start.
	 */
	private Intent mIntent = null;
	/**
	 * Decor view of the child currently shown; onClick replaces it before re-adding it to the
	 * container.
	 */
	private View mNewsMain = null;
	private RelativeLayout mNewsMainLayout = null;
	private ImageButton iv_back;
	private TextView tv_weixiubaozang, tv_weixiushenqing, tv_toushujianyi, tv_typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_bill_management);
		initView();
		AppContext.activityList.add(this);
	}

	private void initView() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		rl_weixiubaozang = (RelativeLayout) findViewById(R.id.rl_weixiubaozang);
		rl_weixiushenqing = (RelativeLayout) findViewById(R.id.rl_weixiushenqing);
		rl_toushujianyi = (RelativeLayout) findViewById(R.id.rl_toushujianyi);
		tv_weixiubaozang = (TextView) findViewById(R.id.tv_weixiubaozang);
		tv_weixiushenqing = (TextView) findViewById(R.id.tv_weixiushenqing);
		tv_toushujianyi = (TextView) findViewById(R.id.tv_toushujianyi);
		rl_weixiubaozang.setOnClickListener(this);
		rl_weixiushenqing.setOnClickListener(this);
		rl_toushujianyi.setOnClickListener(this);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The first tab starts highlighted to match the electricity child that is loaded right
		// below.
		tv_weixiubaozang.setTextColor(getResources().getColor(R.color.theme_bar));

		mIntent = new Intent(BillManagementFeeActivity.this,BillManagementElectricityActivity.class);
		// 利用ActivityGroup加载子Activity，取其界面嵌入当前布局
		mNewsMain = getLocalActivityManager().startActivity("baozang", mIntent).getDecorView();
		tv_typename.setText("电费");
		params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mNewsMainLayout = (RelativeLayout) findViewById(R.id.layout_news_main);
		// Only the initial child is added here; onClick takes care of removing and replacing it
		// later.
		mNewsMainLayout.addView(mNewsMain, params);
	}

	@Override
	public void onClick(View v) {
		// Each case sets only the chosen label to theme_bar, sets the other two to textgray, and
		// starts its child under its own id ("baozang", "shenqing" or "jianyi").
		switch (v.getId()) {
		case R.id.rl_weixiubaozang:
			tv_typename.setText("电费");
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			mIntent.setClass(BillManagementFeeActivity.this, BillManagementElectricityActivity.class);

			mNewsMain = getLocalActivityManager().startActivity("baozang", mIntent).getDecorView();
			break;
		case R.id.rl_weixiushenqing:
			tv_typename.setText("水费");
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.theme_bar));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.textgray));
			mIntent.setClass(BillManagementFeeActivity.this, BillManagementWaterActivity.class);
			mNewsMain = getLocalActivityManager().startActivity("shenqing", mIntent).getDecorView();
			break;
		case R.id.rl_toushujianyi:
			tv_typename.setText("煤气费");
			tv_weixiubaozang.setTextColor(getResources().getColor(R.color.textgray));
			tv_weixiushenqing.setTextColor(getResources().getColor(R.color.textgray));
			tv_toushujianyi.setTextColor(getResources().getColor(R.color.theme_bar));
			mIntent.setClass(BillManagementFeeActivity.this, BillManagementGasActivity.class);
			mNewsMain = getLocalActivityManager().startActivity("jianyi", mIntent).getDecorView();
			break;

		}
		// 替换显示当前选中的子Activity界面
		mNewsMainLayout.removeAllViews();
		// The container is cleared first so only one child view is shown at a time; an unmatched
		// id re-adds the previous child unchanged.
		mNewsMainLayout.addView(mNewsMain, params);
	}
}
